/*
 * Connects the game to a payment-center library. The constructor initialises the
 * PaymentCenterInstance with the app key, game name, skin and test mode, registers a
 * MumayiLoginListener and keeps the user-center controller. Login starts a background user fetch;
 * when the library reports success, the listener schedules verifyLogin, which posts the login data
 * to the SDK server and lets LoginVerifyHandler report to the static sdkListener. Payment first
 * obtains an amount when none is given, then createOrder posts a signed order and PayOrderHandler
 * chooses how to pay.
 */
package com.brisania.multisdk.api.channel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.brisania.multisdk.MumayiActivity;
import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.InitBean;
import com.brisania.multisdk.api.LoginExtras;
import com.brisania.multisdk.api.SDKInterface;
import com.brisania.multisdk.api.SdkConfig;
import com.brisania.multisdk.net.HttpClient;
import com.brisania.multisdk.net.RequestParams;
import com.brisania.multisdk.util.ConfigValueDecoder;
import com.mumayi.paymentcenter.business.dao.onLoginListener;
import com.mumayi.paymentcenter.business.dao.onTradeListener;
import com.mumayi.paymentcenter.business.factory.UserDataFactory;
import com.mumayi.paymentcenter.ui.PaymentCenterInstance;
import com.mumayi.paymentcenter.ui.PaymentUsercenterContro;
import com.mumayi.paymentcenter.util.PaymentUserInfoUtil;
import com.sdk8849game.EEFN;

public class MumayiChannel implements SDKInterface {
    private EEFN_Listener accountListener;

    private InitBean initBean;
    private PaymentCenterInstance paymentCenter = null;
    /**
     * Package-visible so the login, trade and fetch helpers can read the current context; login
     * and pay replace it with the context they receive.
     */
    Context context;
    /**
     * Built in a field initialiser with this, so it exists before the constructor registers it
     * with the payment center.
     */
    private onLoginListener loginListener = new MumayiLoginListener(this);
    onTradeListener tradeListener = new MumayiTradeListener(this);

    private void fetchUser() {
        // The user fetch runs on a new thread; an exception there is reported through sdkListener
        // instead of being thrown to the caller.
        new Thread(new UserInfoFetcher()).start();
    }

    public MumayiChannel(Context context, InitBean initBean, EEFN_Listener listener) {
        this.context = context;
        this.initBean = initBean;
        EEFN.sendLog("调用初始化,adkey:" + initBean.getFgAdKey() + " i:" + initBean.getFgAppid());
        EEFN.sendLog("初始化信息：gameName: " + initBean.getGameName());
        paymentCenter = PaymentCenterInstance.getInstance(context);
        paymentCenter.initial(initBean.getAppkey(), initBean.getGameName());
        paymentCenter.setSkin(2);
        paymentCenter.setTestMode(1 == initBean.getDebug());
        paymentCenter.setListeners(loginListener);
        userCenter = paymentCenter.getUsercenterApi();
        // Initialisation reports success right away with an empty bundle.
        listener.onSuccess(new Bundle());
    }

    @Override
    public void changeAccount(Context context, EEFN_Listener listener) {
        // The listener is stored before the login screen opens, so the result of the new login
        // reaches it.
        sdkListener = listener;
        // With a null listener logout calls nothing back, so only the new login's result is
        // reported.
        logout(context, null);
        userCenter.go2Login();
    }

    class UserInfoFetcher implements Runnable {
        @Override
        public void run() {
            try {
                // Without a context the fetch is skipped.
                if (MumayiChannel.this.context != null) {
                    UserDataFactory.createDataControllerFactory(MumayiChannel.this.context).getUser();
                }
            } catch (Exception e) {
                Log.e("MainActivity", e.getMessage(), e);
                sdkListener.onFailture(203, "登录失败, 请稍候重试.");
            }
        }
    }

    /**
     * Called on the main looper by DelayedLoginVerifyHandler with the bundle from the library's
     * login callback; uname, uid, token and session are forwarded as they are, together with app
     * id, device id and ad key read from SdkConfig.
     */
    final void verifyLogin(Bundle bundle) {
        EEFN.sendLog("bundle -> " + bundle.toString());
        RequestParams requestParams = new RequestParams();
        requestParams.put("app_id", SdkConfig.getAppId(context));
        requestParams.put("device_id", SdkConfig.getDeviceId(context));
        requestParams.put("ad_key", SdkConfig.getFgAdKey(context));
        String uname = bundle.getString("uname");
        requestParams.put("uname", uname);
        String uid = bundle.getString("uid");
        requestParams.put("uid", uid);
        String token = bundle.getString("token");
        requestParams.put("token", token);
        String session = bundle.getString("session");
        requestParams.put("session", session);
        EEFN.sendLog("调用登录接口:提交登录信息到SdkHub:" + ConfigValueDecoder.decode(requestParams.toString()));
        // The LoginVerifyHandler is created on the calling thread, the main thread when reached
        // through DelayedLoginVerifyHandler, so the messages it gets are handled on that thread's
        // looper.
        HttpClient.post("http://sdk-server.example:9000/sdk/user/verify.php", requestParams, new LoginVerifyHandler(this));
    }

    /**
     * Shared by every instance and the helper classes; login, pay and changeAccount each replace
     * it, so results go to the listener of the most recent of these calls.
     */
    public static EEFN_Listener sdkListener;
    /**
     * Set by the constructor from the payment center; MumayiTradeListener uses it after a
     * successful trade.
     */
    public static PaymentUsercenterContro userCenter = null;

    @Override
    public void login(Context context, EEFN_Listener listener, LoginExtras extra) {
        this.context = context;
        sdkListener = listener;
        PaymentUserInfoUtil pui = PaymentUserInfoUtil.getInstance(context);
        EEFN.sendLog("木蚂蚁loginType: " + pui.getUserLoginType());
        fetchUser();
    }

    @Override
    public void logout(Context context, EEFN_Listener listener) {
        if(listener!=null){
            listener.onSuccess(new Bundle());
        }
    }

    @Override
    public void pay(Context context, String sid, final int amount, String payObject, EEFN_Listener listener) {
        EEFN.sendLog("调用支付接口");
        this.context = context;
        sdkListener = listener;
        // Example: pay(ctx, sid, 0, obj, l) asks SdkConfig for the amount; if the answer bundle
        // holds money 600, PayAfterLoginCallback calls pay with 600 and this branch is passed.
        if (amount == 0) {
            // No amount given yet: obtain it first, the callback calls pay again
            SdkConfig.requestPayAmount(context, new PayAfterLoginCallback(this, context, sid, payObject, listener));
            return;
        }
        // MumayiActivity is the activity PayOrderHandler starts when the server answers with order
        // type 0.
        createOrder(context, sid, amount, payObject, new PayOrderHandler(this, listener, context, payObject, sid, MumayiActivity.class));
    }

    /** Creates the order on the SDK server; the handler gets its answer. */
    static void createOrder(Context context, String sid, int amount, String payObject, Handler handler) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("app_id", SdkConfig.getAppId(context));
        // Token and pass code are the ones LoginVerifyHandler saved, so an order depends on a
        // login that has already been verified.
        requestParams.put("token", SdkConfig.getToken(context));
        requestParams.put("object", payObject);
        // The sign key joins pass code and token with an underscore, for example pass code p and
        // token t give p_t, which is then hashed twice.
        String key = SdkConfig.getPassCode(context) + "_" + SdkConfig.getToken(context);
        // Sign is the key hashed twice
        String sign = SdkConfig.hash(SdkConfig.hash(key));
        requestParams.put("sign", sign);
        requestParams.put("money", amount + "");
        requestParams.put("sid", sid);
        EEFN.sendLog("调用支付接口:提交支付信息到SdkHub:" + ConfigValueDecoder.decode(requestParams.toString()));
        // The handler passed in interprets the answer; pay passes a PayOrderHandler.
        HttpClient.post("http://sdk-server.example:9000/sdk/order/create.php", requestParams, handler);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void setCurrentContext(Context context) {
    }

    @Override
    public void submitExtendData(String userID, String userName, String userRoleName, int roleCTime, String userLevel) {

    }

    @Override
    public void setAccountListener(EEFN_Listener listener) {
        this.accountListener = listener;
    }

}
