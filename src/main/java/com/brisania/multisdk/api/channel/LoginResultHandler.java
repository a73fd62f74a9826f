/*
 * Handles the playhub reply to a login check on the looper passed in. A message with what 1
 * carries JSON text; state 1 saves the token, user name and decoded pass code in SdkConfig and
 * passes token, userid and username to sdk.listener. Any other state, and any parse error, becomes
 * a 203 failure. A message with what -1 reports a network error.
 */
package com.brisania.multisdk.api.channel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brisania.multisdk.api.SdkConfig;
import com.brisania.multisdk.util.ConfigValueDecoder;
import com.sdk8849game.EEFN;

import org.json.JSONObject;

class LoginResultHandler extends Handler {
    final HuaweiSdk sdk;

    LoginResultHandler(HuaweiSdk huaweiSdk, Looper looper) {
        super(looper);
        sdk = huaweiSdk;
    }

    @Override public void dispatchMessage(Message msg) {
        // The base dispatch runs first, so any callback or handleMessage finishes before the
        // parsing below.
        super.dispatchMessage(msg);

        // Logged before what is checked, so msg.obj must be non-null for every message, including
        // -1.
        EEFN.sendLog("resp -> "+ConfigValueDecoder.decode(msg.obj.toString()));


        JSONObject resp;

        switch(msg.what) {
            case 1:
                try {
                    resp = new JSONObject(msg.obj.toString());

                    //保存token和username

                    if(resp.getInt("state")==1){

                        JSONObject data=resp.getJSONObject("data");

                        String token=data.getString("token");

                        SdkConfig.saveToken(sdk.context, token);

                        String uid=data.getString("userid");

                        String username=data.getString("username");
                        SdkConfig.saveUserName(sdk.context,username);
                        String pasCode=data.getString("pass_code");

                        // Saved in decoded form; pay hashes this saved pass code together with the
                        // token to build its sign.
                        SdkConfig.savePassCode(sdk.context,ConfigValueDecoder.decode(pasCode));

                        Bundle bundle=new Bundle();

                        bundle.putString("token",token);
                        bundle.putString("userid",uid);
                        bundle.putString("username",username);

                        // The login listener receives these three keys; SdkConfig keeps the token
                        // and name for later requests.
                        sdk.listener.onSuccess(bundle);

                    }else{

                        sdk.listener.onFailture(203, resp.getString("message"));
                        EEFN.sendLog("登录回调监听：playhub服务器返回错误信息："+resp.getString("message"));

                    }



                }catch (Exception e)
                {
                    EEFN.sendLog("appclient post error: "+e.getMessage());
                    sdk.listener.onFailture(203, "登录出错");
                }
                break;

            case -1:
                sdk.listener.onFailture(203, "网络错误，请稍后重试");
                EEFN.sendLog("登录回调监听：跟playhub服务器交互网络错误");
                break;

        }
    }
}
