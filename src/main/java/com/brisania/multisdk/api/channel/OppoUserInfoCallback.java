/*
 * Handles the Oppo game center's user info answer during login. On success it checks the user with
 * the SDK server, posting the stored app id, device id and ad key together with the Oppo id and
 * nickname. ChannelLoginResultHandler, given the same listener, handles the server's answer. A
 * failure, or any exception while building the request, reaches the listener as code 201.
 */
package com.brisania.multisdk.api.channel;

import android.app.Activity;

import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.SdkConfig;
import com.brisania.multisdk.net.HttpClient;
import com.brisania.multisdk.net.RequestParams;
import com.brisania.multisdk.util.ConfigValueDecoder;
import com.nearme.gamecenter.open.api.ApiCallback;
import com.sdk8849game.EEFN;

import org.json.JSONObject;

class OppoUserInfoCallback implements ApiCallback {
    final OppoChannel owner;

    private final Activity context;
    private final EEFN_Listener listener;

    OppoUserInfoCallback(OppoChannel oppoChannel, Activity context, EEFN_Listener listener) {
        owner = oppoChannel;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onFailure(String content, int code) {
        EEFN.sendLog("oppo获取用户信息失败, code -> " + code + ", content -> " + content);
        listener.onFailture(201, "登录失败，请重新登录");
    }

    @Override
    public void onSuccess(String content, int code) {
        try {
            // Verify the Oppo user with the server
            JSONObject user = new JSONObject(content);
            RequestParams requestParams = new RequestParams();
            requestParams.put("app_id", SdkConfig.getAppId(context));
            // Creates and saves a device id on first use.
            requestParams.put("device_id", SdkConfig.getDeviceId(context));
            requestParams.put("ad_key", SdkConfig.getFgAdKey(context));
            // getString throws JSONException when id or nickname is missing, which the catch turns
            // into a 201 failure.
            requestParams.put("uid", user.getString("id"));
            requestParams.put("uname", user.getString("nickname"));
            EEFN.sendLog("调用登录接口:提交登录信息到SdkHub:" + ConfigValueDecoder.decode(requestParams.toString()));
            HttpClient.post("http://sdk-server.example:9000/sdk/user/verify.php", requestParams, new ChannelLoginResultHandler(this, context.getMainLooper(), listener, context));
        } catch (Exception e) {
            // Oppo's code is passed through; the exception message, possibly null, becomes the
            // logged content.
            onFailure(e.getMessage(), code);
        }
    }
}
