/*
 * Turns the game server's reply to a channel login check into a call on the caller's listener. The
 * channel login callbacks post the check with an instance of this handler. The reply arrives as a
 * Message: what gives the network outcome and obj holds the JSON body. A state of 1 stores the
 * token, the user name and the decoded pass code in SdkConfig before reporting success, and later
 * pay calls sign their orders with these values. Every failure path reports code 203.
 */
package com.brisania.multisdk.api.channel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.SdkConfig;
import com.brisania.multisdk.util.ConfigValueDecoder;
import com.sdk8849game.EEFN;

import org.json.JSONObject;

class ChannelLoginResultHandler extends Handler {

	 private final EEFN_Listener listener;

	 private final Context context;

	final Object owner;
    
    ChannelLoginResultHandler(GfanLoginCallback owner,  EEFN_Listener listener,Context context) {
        this.owner = owner;
        this.listener = listener;
        this.context=context;
    }

    /**
     * An explicit Looper makes replies run on that looper's thread. LenovoAuthCallback passes the
     * main looper here.
     */
    ChannelLoginResultHandler(Object owner, Looper looper, EEFN_Listener listener, Context context) {
        super(looper);
        this.owner = owner;
        this.listener = listener;
        this.context = context;
    }
    
    @Override
    public void dispatchMessage(Message msg) {
    	// Any Handler callback or handleMessage runs first. The switch below then acts on the same
    	// message.
    	super.dispatchMessage(msg);
    	if(msg.obj!=null)EEFN.sendLog("调用登录接口:从ExampleGame得到信息:"+ConfigValueDecoder.decode(msg.obj.toString()));
    	switch (msg.what) {
    	case 1://成功
    	{
    		try {
    			// If what is 1 and obj is null, this line throws, and the catch reports the
    			// generic login failure.
    			JSONObject resultJson=new JSONObject(msg.obj.toString());
    			int state=resultJson.getInt("state");
				if(1==state)
				{
					JSONObject data=resultJson.getJSONObject("data");
	    			String token=data.getString("token");
	    			// The token saved here, together with the pass code below, is what the pay
	    			// methods later read from SdkConfig to build the order sign.
	    			SdkConfig.saveToken(context, token);//设置token
	    			String uid=data.getString("userid");
	    			String uname=data.getString("username");
	    			SdkConfig.saveUserName(context, uname);
	    			String passCode=data.getString("pass_code");
	    			// Only the pass code is decoded before it is stored. The token and the user
	    			// name are saved as received.
	    			passCode=ConfigValueDecoder.decode(passCode);
	    			SdkConfig.savePassCode(context, passCode);
	    			Bundle bundle=new Bundle();
	    			bundle.putString("token", token);
	    			bundle.putString("userid", uid);
	    			bundle.putString("username", uname);
    				listener.onSuccess(bundle);
				}else if(state==0)
				{
					listener.onFailture(203, resultJson.getString("message"));
    	    		EEFN.sendLog("登录回调监听：ExampleGame服务器返回错误信息："+resultJson.getString("message"));
				}    			
    		} catch (Exception e) {
    			listener.onFailture(203, "登录失败，请稍后重试");
    			EEFN.sendLog("登录回调监听：处理ExampleGame交互得到信息出现异常："+e.getMessage());
    		} 
    	}
    	break;
    	case -1://失败
    	{
    		listener.onFailture(203, "网络错误，请稍后重试");
    		EEFN.sendLog("登录回调监听：跟ExampleGame服务器交互网络错误");
    	}
    	break;
    	default:
        {
    		listener.onFailture(203, "登录失败，请稍后重试");
        }
    	break;
    	}
    }

}
