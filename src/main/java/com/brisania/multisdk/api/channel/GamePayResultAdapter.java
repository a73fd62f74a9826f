/*
 * Adapts the sdk8849game listener that EEFN.gamePay calls back to this package's listener, for
 * GfanOrderHandler's non-channel pay path. Failures pass through unchanged, and onFinish becomes
 * onSuccess with the same Bundle.
 */
package com.brisania.multisdk.api.channel;

import android.os.Bundle;

import com.sdk8849game.EEFN_Listener;

class GamePayResultAdapter implements EEFN_Listener{

	private final com.brisania.multisdk.api.EEFN_Listener listener;

	final GfanOrderHandler handler;
    
    GamePayResultAdapter(GfanOrderHandler handler,com.brisania.multisdk.api.EEFN_Listener listener){
    	this.handler = handler;
        this.listener = listener;
    }

	@Override
	public void onFailture(int code, String msg) {
		listener.onFailture(code, msg);
	}

	@Override
	public void onFinish(Bundle data) {
		listener.onSuccess(data);
	}
	
}
