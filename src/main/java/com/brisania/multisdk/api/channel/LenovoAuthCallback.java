/*
 * Receives the Lenovo auto-login result and, on success, has the game server check the lpsust
 * token. It posts the app id, device id, ad key and token to the verify endpoint. The reply goes
 * to a ChannelLoginResultHandler bound to the main looper, so it is handled on the main thread
 * whichever thread runs this callback. A failed login, or an exception thrown while posting,
 * reports code 203 to the listener without any server reply.
 */
package com.brisania.multisdk.api.channel;

import android.content.Context;

import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.SdkConfig;
import com.brisania.multisdk.net.HttpClient;
import com.brisania.multisdk.net.RequestParams;
import com.brisania.multisdk.util.ConfigValueDecoder;
import com.lenovo.lsf.gamesdk.LenovoGameApi;
import com.sdk8849game.EEFN;

class LenovoAuthCallback implements LenovoGameApi.IAuthResult {

	private final EEFN_Listener listener;

	private final Context context;

	final LenovoSdk lenovoSdk;

	LenovoAuthCallback(LenovoSdk lenovoSdk,Context context, EEFN_Listener listener) {
    	this.lenovoSdk = lenovoSdk;
	    this.context = context;
	    this.listener = listener;
	}
	
	@Override
	public void onFinished(boolean success, String lpsust) {
        if(success)
        {
        	EEFN.sendLog("联想登录成功");
        	// verify the login token with the game server
            RequestParams params=new RequestParams();
			params.put("app_id", SdkConfig.getAppId(context));
			params.put("device_id",SdkConfig.getDeviceId(context));
			params.put("ad_key",SdkConfig.getFgAdKey(context));	
			params.put("lpsust",lpsust);
			
			EEFN.sendLog("调用登录接口:提交登录信息到ExampleGame:"+ConfigValueDecoder.decode(params.toString()));
            try {
				// Only exceptions thrown by the post call itself are caught here. Errors in the
				// reply arrive through the handler.
				HttpClient
				  .post(
				            "http://app.sdkserver.example:9000/sdk/user/verify.php",
				            params,
				            new ChannelLoginResultHandler(this,context.getMainLooper(),listener,context));
			} catch (Exception e) {
		        EEFN.sendLog("appclient post error: " + e.getMessage());
		        listener.onFailture(203,"登录出错");
			}
        } else {
        	EEFN.sendLog("登录失败");
            listener.onFailture(203,"登录出错");
        }
	}
}
