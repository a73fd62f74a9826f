/*
 * Implements SDKInterface over the Lenovo game SDK. The constructor initialises LenovoGameApi with
 * the app id, and its Context is cast to Activity. Login runs auto-login with a
 * LenovoAuthCallback, which checks with the game server and saves the token and pass code in
 * SdkConfig. Pay builds the same signed order request as GfanSdk and gives the reply to
 * LenovoOrderHandler. When money is 0, pay first fetches the amount through PayAfterOrderListener,
 * which calls pay again. Logout only reports success and makes no call into the Lenovo SDK.
 */
package com.brisania.multisdk.api.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.InitBean;
import com.brisania.multisdk.api.LoginExtras;
import com.brisania.multisdk.api.SDKInterface;
import com.brisania.multisdk.api.SdkConfig;
import com.brisania.multisdk.net.HttpClient;
import com.brisania.multisdk.net.RequestParams;
import com.brisania.multisdk.util.ConfigValueDecoder;
import com.lenovo.lsf.gamesdk.LenovoGameApi;
import com.sdk8849game.EEFN;

public class LenovoSdk implements SDKInterface {

	private Context context;
	private EEFN_Listener listener;
	InitBean initBean;
	
	public LenovoSdk(Context context, InitBean initBean) {
		this.context=context;
		this.initBean=initBean;
		EEFN.sendLog("开始初始化联想SDK");
		LenovoGameApi.doInit((Activity) context,initBean.getAppid());
	}
	
	@Override
	public void changeAccount(Context context, EEFN_Listener listener) {
		// Switching account runs auto-login again, with no channel logout first and no login
		// extras.
		login(context,listener,null);
	}

	@Override
	public void login(Context context, EEFN_Listener listener, LoginExtras loginExtras) {
		EEFN.sendLog("调用登录");
		LenovoGameApi.doAutoLogin((Activity) context, new LenovoAuthCallback(this,context,listener));
	}

	@Override
	public void logout(Context context, EEFN_Listener listener) {
		Bundle data=new Bundle();
		listener.onSuccess(data);
	}
	
	@Override
	public void onResume() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void pay(Context context, String orderId, int money,
			String extraData, EEFN_Listener listener) {
		EEFN.sendLog("调用支付接口");
		// Each pay call overwrites the stored context and listener. The follow-up call from
		// PayAfterOrderListener sets them again to the same values.
		this.context=context;
		this.listener=listener;
		if(money==0)
    	{
    		// amount not given: look it up first, then pay again with it
    		SdkConfig.requestPayAmount(context, new PayAfterOrderListener(this,context,orderId,extraData,listener));
    	}else
    	{
    		RequestParams params=new RequestParams();
			params.put("app_id", SdkConfig.getAppId(context));
			params.put("token", SdkConfig.getToken(context));
			params.put("object", extraData);
			// The sign is hash applied twice to the pass code and token joined by an underscore,
			// so pass code P and token T give hash(hash("P_T")).
			String code=SdkConfig.hash(SdkConfig.hash(SdkConfig.getPassCode(context)+"_"+SdkConfig.getToken(context)));
			params.put("sign",code);
			params.put("money",money+"");
			params.put("sid",orderId);
			EEFN.sendLog("调用支付接口:提交支付信息到ExampleGame:"+ConfigValueDecoder.decode(params.toString()));
    		// LenovoOrderHandler receives extraData before orderId, and it handles the server
    		// reply.
    		HttpClient
			.post(
					"http://app.sdkserver.example:9000/sdk/order/create.php",
					params, new LenovoOrderHandler(this, listener,
									context, extraData,
									orderId));
    	}
	}
	
	@Override
	public void setAccountListener(EEFN_Listener listener) {
	}
	
	@Override
	public void submitExtendData(String userID, String userName,
			String userRoleName, int roleCTime, String userLevel) {
	}
	
	@Override
	public void setCurrentContext(Context context) {
	}

}
