/*
 * Connects the game to a game-center SDK. The constructor writes debug, portrait and rate into
 * static GameCenterSettings fields, calls init and reports success at once. Login runs doLogin;
 * OppoLoginCallback then requests user info and sets loggedIn, which onResume needs before it
 * shows the floating sprite and game center, while logout and onStop dismiss the sprite. Payment
 * builds the same signed order as MumayiChannel.createOrder plus a version field, and asks
 * SdkConfig for an amount first when zero is passed.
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
import com.nearme.gamecenter.open.api.ApiCallback;
import com.nearme.gamecenter.open.api.GameCenterSDK;
import com.nearme.gamecenter.open.api.GameCenterSettings;
import com.sdk8849game.EEFN;

public class OppoChannel  implements SDKInterface {
    private InitBean initBean;

    /**
     * Shared callback for the sprite and game-center calls in onResume; on success it reads user
     * info again for accountListener.
     */
    ApiCallback apiCallback = new OppoSwitchAccountCallback(this);
    /**
     * Set through setAccountListener; receives the user info fetched after an account switch.
     */
    EEFN_Listener accountListener;
    /**
     * Several SDK calls cast this to Activity, and those casts throw ClassCastException when the
     * constructor was given a different Context.
     */
    Context context;
    /**
     * True after a successful login and false after logout; onResume shows the sprite only while
     * it is true.
     */
    boolean loggedIn = false;

    public OppoChannel(Context activity, InitBean initBean, EEFN_Listener listener) {
        this.context = activity;
        this.initBean = initBean;
        GameCenterSettings gameCenterSettings = new OppoGameCenterSettings(this, initBean.getAppid(), initBean.getAppkey());
        EEFN.sendLog("调用初始化,adkey:" + initBean.getFgAdKey() + " i:" + initBean.getFgAppid());
        EEFN.sendLog("初始化信息：key:" + initBean.getAppid());
        // Debug is on only when getDebug returns 1; a landScape of 0 selects portrait and any
        // other value landscape.
        GameCenterSettings.isDebugModel = initBean.getDebug() == 1;
        GameCenterSettings.isOritationPort = initBean.getLandScape() == 0;
        GameCenterSettings.rate = initBean.getRate();
        GameCenterSDK.init(gameCenterSettings, activity);
        listener.onSuccess(new Bundle());
    }

    public void requestUserInfo(final Activity context, final EEFN_Listener listener) {
        // Sets the activity the SDK works with, then passes the listener on to
        // OppoUserInfoCallback through doGetUserInfo.
        GameCenterSDK.setmCurrentContext(context);
        GameCenterSDK.getInstance().doGetUserInfo(new OppoUserInfoCallback(this, context, listener), context);
    }

    @Override
    public void changeAccount(Context context, EEFN_Listener listener) {
    }

    @Override
    public void login(Context context, EEFN_Listener listener, LoginExtras extra) {
        EEFN.sendLog("调用登录接口");
        try {
            // A non-Activity context makes the cast throw; that exception, like any thrown by
            // doLogin, is reported as failure 201.
            GameCenterSDK.getInstance().doLogin(new OppoLoginCallback(this, context, listener), (Activity) context);
        } catch (Exception e) {
            EEFN.sendLog("调用登录接口:登录出现异常:" + e.getMessage());
            listener.onFailture(201, "登录失败，请重新登录");
        }
    }

    @Override
    public void logout(Context context, EEFN_Listener listener) {
        GameCenterSDK.getInstance().doDismissSprite((Activity) context);
        // Clearing loggedIn keeps onResume from showing the sprite again.
        loggedIn = false;
        listener.onSuccess(new Bundle());
    }

    @Override
    public void onResume() {
        // context is the one given to the constructor; login and pay in this class do not replace
        // it.
        if (context != null) {
            GameCenterSDK.setmCurrentContext(context);
            if (loggedIn) {
                GameCenterSDK.getInstance().doShowSprite(apiCallback, (Activity) context);
                GameCenterSDK.getInstance().doShowGameCenter(apiCallback, (Activity) context);
            }
        }
    }

    @Override
    public void onStop() {
        try {
            EEFN.sendLog("隐藏浮标");
            // Exceptions, such as one from the Activity cast, are dropped so onStop never throws.
            GameCenterSDK.getInstance().doDismissSprite((Activity) context);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void pay(final Context context, final String sid, final int money, final String payObject, final EEFN_Listener listener) {
        EEFN.sendLog("调用支付接口");
        // Example: money 0 with an answer holding money 600 brings pay back here with 600, which
        // takes the else branch.
        if (money == 0) {
            // No amount given yet: obtain it first, the callback calls pay again
            SdkConfig.requestPayAmount(context, new OppoPayLoginCallback(this, context, sid, payObject, listener));
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("app_id", SdkConfig.getAppId(context));
            requestParams.put("token", SdkConfig.getToken(context));
            requestParams.put("object", payObject);
            // Same key as MumayiChannel.createOrder: pass code, underscore, token.
            String key = SdkConfig.getPassCode(context) + "_" + SdkConfig.getToken(context);
            // Sign is the key hashed twice
            String sign = SdkConfig.hash(SdkConfig.hash(key));
            requestParams.put("sign", sign);
            requestParams.put("money", money + "");
            requestParams.put("sid", sid);
            // This field is the only difference from the request createOrder builds.
            requestParams.put("oppoversion", "165");
            EEFN.sendLog("调用支付接口:提交登录信息到SdkHub:" + ConfigValueDecoder.decode(requestParams.toString()));
            // OppoPayOrderHandler interprets the server answer for this channel.
            HttpClient.post("http://sdk-server.example:9000/sdk/order/create.php", requestParams, new OppoPayOrderHandler(this, listener, context, payObject, sid));
        }
    }

    @Override
    public void setCurrentContext(Context context) {
    }

    @Override
    public void submitExtendData(String data_type, String roleId, String roleLevel, int zoneId, String zoneName) {
        try {
            // Parameters are used by position: zoneName is sent as service, roleId as role and
            // roleLevel as grade, while data_type and zoneId are not sent.
            String extra = "gameId=" + this.initBean.getAppid() + "&service=" + zoneName + "&role=" + roleId + "&grade=" + roleLevel;
            // Errors, including a failed Activity cast, are logged and not reported to any
            // listener.
            GameCenterSDK.getInstance().doSubmitExtendInfo(new OppoExtendInfoCallback(this), extra, (Activity) context);
        } catch (Exception e) {
            EEFN.sendLog("提交角色信息出错 -> " + e.getMessage());
        }
    }

    @Override
    public void setAccountListener(EEFN_Listener listener) {
        this.accountListener = listener;
    }
}
