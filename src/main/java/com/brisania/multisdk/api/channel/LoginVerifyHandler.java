/*
 * Handles the server's answer to the login check that MumayiChannel.verifyLogin posts. A message
 * with what 1 carries a JSON body, and its state field decides the outcome. On 1 the token, user
 * name and decoded pass code are saved through SdkConfig, and token, userid and username go to the
 * static sdkListener. On 0 the server's message is reported as failure 203. A what of -1 is
 * reported as a network error and any other what as a login failure, both with code 203.
 */
package com.brisania.multisdk.api.channel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brisania.multisdk.api.SdkConfig;
import com.brisania.multisdk.util.ConfigValueDecoder;
import com.sdk8849game.EEFN;

import org.json.JSONObject;

class LoginVerifyHandler extends Handler {
    final MumayiChannel owner;

    LoginVerifyHandler(MumayiChannel mumayiChannel) {
        owner = mumayiChannel;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Base handling runs first, so a callback or handleMessage set on the message still runs
        // before the answer is examined.
        super.dispatchMessage(msg);
        // obj is checked for null here only for the log; case 1 calls toString on it inside the
        // try, so a null body ends in the catch as a login failure.
        if (msg.obj != null) {
            EEFN.sendLog("resp -> " + ConfigValueDecoder.decode(msg.obj.toString()));
        }
        switch (msg.what) {
            case 1:
                try {
                    // A malformed body or a missing state, data, token, userid, username or
                    // pass_code key throws, and the catch turns that into failure 203 with the
                    // retry message.
                    JSONObject resp = new JSONObject(msg.obj.toString());
                    int state = resp.getInt("state");
                    if (state == 1) {
                        JSONObject data = resp.getJSONObject("data");
                        String token = data.getString("token");
                        // Token and pass code are saved before the listener is told, because
                        // createOrder later reads both from SdkConfig to build the payment sign.
                        SdkConfig.saveToken(owner.context, token);
                        String userId = data.getString("userid");
                        String username = data.getString("username");
                        SdkConfig.saveUserName(owner.context, username);
                        String passCode = data.getString("pass_code");
                        // The pass code is stored decoded, while userid is only passed on to the
                        // listener and not saved.
                        SdkConfig.savePassCode(owner.context, ConfigValueDecoder.decode(passCode));
                        Bundle bundle = new Bundle();
                        bundle.putString("token", token);
                        bundle.putString("userid", userId);
                        bundle.putString("username", username);
                        MumayiChannel.sdkListener.onSuccess(bundle);
                        return;
                    } else if (state == 0) {
                        MumayiChannel.sdkListener.onFailture(203, resp.getString("message"));
                        EEFN.sendLog("登录回调监听：SdkHub服务器返回错误信息：" + resp.getString("message"));
                        return;
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    MumayiChannel.sdkListener.onFailture(203, "登录失败，请稍后重试");
                    EEFN.sendLog("登录回调监听：处理SdkHub交互得到信息出现异常：" + e.getMessage());
                    return;
                }
            case -1:
                MumayiChannel.sdkListener.onFailture(203, "网络错误，请稍后重试");
                EEFN.sendLog("登录回调监听：跟SdkHub服务器交互网络错误");
                return;
            default:
                MumayiChannel.sdkListener.onFailture(203, "登录失败，请稍后重试");
                return;
        }
    }
}
