/*
 * Runs the server login check on the looper it is given: each message dispatched to it first gets
 * normal handling, then its stored bundle goes to the channel's verifyLogin.
 */
package com.brisania.multisdk.api.channel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DelayedLoginVerifyHandler extends Handler {
    final MumayiLoginListener owner;
    private final Bundle bundle;

    DelayedLoginVerifyHandler(MumayiLoginListener mumayiLoginListener, Looper looper, Bundle bundle) {
        super(looper);
        owner = mumayiLoginListener;
        this.bundle = bundle;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        // owner.owner reaches the MumayiChannel through the login listener that created this
        // handler.
        owner.owner.verifyLogin(this.bundle);
    }
}
