/*
 * Resumes a channel's pay once SdkConfig supplies the amount, and works for any SDKInterface.
 * Success calls pay again with the amount from the money key and the saved context, sid, pay
 * object and listener; failure is passed to the listener unchanged.
 */
package com.brisania.multisdk.api.channel;

import android.content.Context;
import android.os.Bundle;

import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.SDKInterface;

class PayAfterLoginCallback implements EEFN_Listener {
    final SDKInterface owner;
    private final Context context;
    private final String sid;
    private final String payObject;
    private final EEFN_Listener listener;

    PayAfterLoginCallback(SDKInterface channel, Context context, String sid, String payObject, EEFN_Listener listener) {
        owner = channel;
        this.context = context;
        this.sid = sid;
        this.payObject = payObject;
        this.listener = listener;
    }

    @Override
    public void onFailture(int code, String result) {
        listener.onFailture(code, result);
    }

    @Override
    public void onSuccess(Bundle bundle) {
        // A missing money key reads as 0, and pay then requests the amount again instead of
        // creating an order.
        int amount = bundle.getInt("money");
        owner.pay(context, sid, amount, payObject, listener);
    }
}
