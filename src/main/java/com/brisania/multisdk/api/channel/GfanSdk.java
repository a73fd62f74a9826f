/*
 * Implements SDKInterface over the Gfan channel SDK. The constructor initialises GfanPay. Login
 * opens GfanUCenter with a GfanLoginCallback, which checks the user with the game server and saves
 * the token and pass code in SdkConfig. Pay depends on that saved state: with a non-zero amount it
 * posts an order signed from the pass code and token, and GfanOrderHandler then picks the payment
 * route. With an amount of zero it first asks SdkConfig for the amount through
 * PayAfterOrderListener, which calls pay again. The Context given to login, logout and
 * changeAccount is cast to Activity.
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
import com.mappn.sdk.pay.GfanPay;
import com.mappn.sdk.statitistics.GfanPayAgent;
import com.mappn.sdk.uc.GfanUCenter;
import com.sdk8849game.EEFN;

public class GfanSdk implements SDKInterface {

	private Context context;
	private InitBean initBean;
	
	public GfanSdk(Context context, InitBean initBean) {
		this.context=context;
		this.initBean=initBean;
		EEFN.sendLog("调用初始化,adkey:"+initBean.getFgAdKey()+" i:"+initBean.getFgAppid()+" k:"+initBean.getFgAppKey());
		GfanPay pay = GfanPay.getInstance(context);
		pay.init();
		EEFN.sendLog("初始化完成");
	}
	@Override
	public void changeAccount(Context context, EEFN_Listener listener) {
		// The channel logout runs before the new login, with no login extras.
		GfanUCenter.logout((Activity)context);
		login(context,listener,null);
	}

	@Override
	public void login(Context context, EEFN_Listener listener,LoginExtras loginExtras) {
		EEFN.sendLog("调用登录接口");
		GfanUCenter.login((Activity)context, new GfanLoginCallback(this,context,listener));
	}

	@Override
	public void logout(Context context, EEFN_Listener listener) {
		Bundle data=new Bundle();
		// Success is reported before the channel logout runs, and it does not depend on that
		// logout.
		listener.onSuccess(data);
		GfanUCenter.logout((Activity)context);		
	}

	@Override
	public void onResume() {
		try {
			// This uses the Context stored by the constructor, cast to Activity. Any exception,
			// including a failed cast, is swallowed.
			GfanPayAgent.onResume((Activity)context);
		} catch (Exception e) {
			// ignored
		}
	}

	@Override
	public void onStop() {
	}
	
	@Override
	public void pay(Context context, String orderId, int money,
			String extraData, EEFN_Listener listener) {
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
			// The sign applies hash twice to the pass code and token joined by an underscore. For
			// example, pass code P and token T give hash(hash("P_T")).
			String code=SdkConfig.hash(SdkConfig.hash(SdkConfig.getPassCode(context)+"_"+SdkConfig.getToken(context)));
			params.put("sign",code);
			params.put("money",money+"");
			params.put("sid",orderId);
    		// orderId goes out as sid and is also given to GfanOrderHandler as its productId.
    		HttpClient.post("http://app.sdkserver.example:9000/sdk/order/create.php",
    	            params, new GfanOrderHandler(this,listener,context,extraData,orderId));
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
