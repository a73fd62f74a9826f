package com.brisania.multisdk.api.channel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class LoginResultHandler3 extends Handler {
    final MumayiLoginListener owner;
    private final Bundle bundle;

    LoginResultHandler3(MumayiLoginListener mumayiLoginListener, Looper looper, Bundle bundle) {
        super(looper);
        owner = mumayiLoginListener;
        this.bundle = bundle;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        owner.owner.verifyLogin(this.bundle);
    }
}
