/*
 * Receives the result of the Gfan channel's own login and, on success, has the game server check
 * it. The user's uid and token are posted together with the app id, device id and ad key from
 * SdkConfig. A ChannelLoginResultHandler, created with the no-argument Handler constructor and so
 * tied to the current thread's looper, handles the reply and reports to the listener. A
 * channel-side error reports code 201 at once, with no server call.
 */
package com.brisania.multisdk.api.channel;

import android.content.Context;

import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.SdkConfig;
import com.brisania.multisdk.net.HttpClient;
import com.brisania.multisdk.net.RequestParams;
import com.brisania.multisdk.util.ConfigValueDecoder;
import com.mappn.sdk.uc.GfanUCCallback;
import com.mappn.sdk.uc.User;
import com.sdk8849game.EEFN;

class GfanLoginCallback implements GfanUCCallback {
	
	private final EEFN_Listener listener;

	private final Context context;

	final GfanSdk gfanSdk;

	GfanLoginCallback(GfanSdk gfanSdk,Context context, EEFN_Listener listener) {
    	this.gfanSdk = gfanSdk;
	    this.context = context;
	    this.listener = listener;
	}
	
	@Override
	public void onError(int loginType) {
		listener.onFailture(201, "当前无登陆用户");
		EEFN.sendLog("登录回调监听：Jifeng自身登录失败，返回201给回调，jifeng logintype："+loginType);
	}

	@Override
	public void onSuccess(User user, int loginType) {
		RequestParams params=new RequestParams();
		params.put("app_id", SdkConfig.getAppId(context));
		params.put("device_id",SdkConfig.getDeviceId(context));
		params.put("ad_key",SdkConfig.getFgAdKey(context));	
		// Appending an empty string turns the uid into the text value RequestParams stores.
		params.put("uid",user.getUid()+"");	
		params.put("token",user.getToken());
		
		EEFN.sendLog("调用登录接口:提交登录信息到ExampleGame:"+ConfigValueDecoder.decode(params.toString()));
        HttpClient.post("http://app.sdkserver.example:9000/sdk/user/verify.php",
	            params, new ChannelLoginResultHandler(this,listener,context));
	}
}
