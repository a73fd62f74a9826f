/*
 * Feeds the amount lookup back into pay: success calls pay again with the original sid, object and
 * listener, and failure is forwarded unchanged.
 */
package com.brisania.multisdk.api.channel;

import android.content.Context;
import android.os.Bundle;

import com.brisania.multisdk.api.EEFN_Listener;

class PayRetryListener implements EEFN_Listener {
    final HuaweiSdk sdk;
    private final Context context;
    private final String payObject;
    private final EEFN_Listener listener;
    private final String sid;

    PayRetryListener(HuaweiSdk sdk, Context context, String sid,String payObject, EEFN_Listener listener) {
        this.sdk=sdk;
        this.context=context;
        this.sid=sid;
        this.payObject=payObject;
        this.listener=listener;
    }

    @Override public void onFailture(int code, String msg) {
        listener.onFailture(code,msg);
    }

    @Override public void onSuccess(Bundle bundle) {
        // If money is missing, getInt returns 0, and a zero amount makes pay request the amount
        // again.
        int money=bundle.getInt("money");
        sdk.pay(context,sid,money,payObject,listener);
    }
}
