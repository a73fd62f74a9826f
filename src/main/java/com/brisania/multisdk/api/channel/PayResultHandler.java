/*
 * Passes what-1000 message strings to HuaweiSdk.handlePayResult and logs the message it returns;
 * other what values are ignored.
 */
package com.brisania.multisdk.api.channel;

import android.os.Handler;
import android.os.Message;

import com.sdk8849game.EEFN;

class PayResultHandler extends Handler {
	final HuaweiSdk sdk;

	PayResultHandler(HuaweiSdk huaweiSdk) {
		super();
		sdk = huaweiSdk;
	}

	@Override public void handleMessage(Message msg) {
		
		EEFN.sendLog("handleMessage = " + msg.what);
		
		switch(msg.what) {
		case 1000:
			// msg.obj must be a String, or the cast throws.
			String resp = (String) msg.obj; 
			
			String message = sdk.handlePayResult(resp);
			EEFN.sendLog("支付结果 -> "+message);
			
			break;
		}
	}
}
