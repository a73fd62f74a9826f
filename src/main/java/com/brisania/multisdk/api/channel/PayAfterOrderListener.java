/*
 * Resumes a payment once its amount is known. A channel's pay passes this listener to
 * SdkConfig.requestPayAmount when money is 0. On success it reads the int money from the Bundle
 * and calls the same sdk's pay with the original order id, extra data and listener. Failures pass
 * straight through to that listener.
 */
package com.brisania.multisdk.api.channel;

import android.content.Context;
import android.os.Bundle;

import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.SDKInterface;

class PayAfterOrderListener implements EEFN_Listener{

    private final String sid;
    
    private final String extraData;
    
    private final EEFN_Listener listener;
    
    private final Context context;

    final SDKInterface sdk;

    PayAfterOrderListener(SDKInterface sdk,Context context,String sid,String extraData, EEFN_Listener listener){
    	this.sdk = sdk;
    	this.context = context;
        this.sid = sid;
        this.extraData=extraData;
        this.listener = listener;
    }
    @Override
    public void onFailture(int code, String msg) {
        listener.onFailture(code, msg);
    }
    @Override
    public void onSuccess(Bundle data) {
    	// Bundle.getInt gives 0 when the key is missing, and pay treats 0 as an unknown amount, so
    	// a reply without money starts another amount lookup.
    	int money= data.getInt("money");
    	sdk.pay(context, sid, money, extraData, listener);
    }
}
