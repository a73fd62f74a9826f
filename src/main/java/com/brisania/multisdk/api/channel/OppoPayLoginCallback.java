/*
 * Resumes OppoChannel.pay once SdkConfig supplies the amount. Success reads money from the bundle
 * and calls pay again with the saved context, sid, pay object and listener, and failure is passed
 * through unchanged.
 */
package com.brisania.multisdk.api.channel;

import android.content.Context;
import android.os.Bundle;

import com.brisania.multisdk.api.EEFN_Listener;

class OppoPayLoginCallback implements EEFN_Listener {
    final OppoChannel owner;
    private final Context context;
    private final String sid;
    private final String payObject;
    private final EEFN_Listener listener;

    OppoPayLoginCallback(OppoChannel oppoChannel, Context context, String sid, String payObject, EEFN_Listener listener) {
        this.owner = oppoChannel;
        this.context = context;
        this.sid = sid;
        this.payObject = payObject;
        this.listener = listener;
    }


    @Override
    public void onFailture(int failType, String content) {
        listener.onFailture(failType, content);
    }

    @Override
    public void onSuccess(Bundle bundle) {
        // getInt gives 0 when money is missing, and pay then asks SdkConfig for the amount again.
        int money = bundle.getInt("money");
        owner.pay(context, sid, money, payObject, listener);
    }
}
