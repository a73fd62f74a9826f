/*
 * Duoku payment channel with no login of its own. The constructor initialises DKPlatform, pay
 * creates an order through MumayiChannel.createOrder, and payOrder sends the server's answer
 * either to Duoku's pay center or to the game's own payment SDK. Failures detected in payOrder
 * reach the listener as code 203.
 */
package com.brisania.multisdk.api.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.InitBean;
import com.brisania.multisdk.api.PayBean;
import com.brisania.multisdk.api.SdkConfig;
import com.duoku.platform.DKPlatform;
import com.google.gson.Gson;
import com.sdk8849game.EEFN;

import org.json.JSONObject;

/**
 * 百度多酷支付: 在SdkHub创建订单, 类型0用多酷支付, 其他类型用游戏自身支付.
 */
public class PayChannel extends PayOnlyChannel {

    public PayChannel(Context context, InitBean initBean) {
        EEFN.sendLog("调用初始化,adkey:" + initBean.getFgAdKey() + " i:" + initBean.getFgAppid());
        DKPlatform.getInstance().init(context, initBean.getAppid(), initBean.getAppkey());
    }

    @Override
    public void pay(final Context context, final String sid, int money, final String object, final EEFN_Listener listener) {
        EEFN.sendLog("调用支付接口");
        // Only exactly 0 asks; any other amount, negative included, goes straight to the order.
        if (money == 0) {
            // No amount given yet: obtain it first, the callback calls pay again
            SdkConfig.requestPayAmount(context, new PayAfterLoginCallback(this, context, sid, object, listener));
            return;
        }
        // The no-argument Handler binds to the calling thread's Looper, so pay must run on a
        // thread that has one, and payOrder then runs on that thread.
        MumayiChannel.createOrder(context, sid, money, object, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                payOrder(msg, context, sid, object, listener);
            }
        });
    }

    /** Pays the order the SDK server answered: type 0 through Duoku, any other through the own SDK. */
    final void payOrder(Message msg, Context context, String sid, String object, EEFN_Listener listener) {
        // what 1 marks a received answer; anything else is reported as a network error.
        if (msg.what != 1) {
            listener.onFailture(203, "网络错误，请稍后重试");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(msg.obj.toString());
            // A state other than 1 passes the server's own message to the listener.
            if (jsonObject.getInt("state") != 1) {
                listener.onFailture(203, jsonObject.getString("message"));
                return;
            }
            PayBean payBean = new Gson().fromJson(jsonObject.getString("data"), PayBean.class);
            // Type 0 goes to Duoku with money unscaled, unlike the Lenovo and Oppo handlers' ×100;
            // other types pay through the game's SDK with the stored app id and pass code.
            if (payBean.getType() == 0) {
                DKPlatform.getInstance().invokePayCenterActivity(context, payBean.getChange_id(), payBean.getProductName(),
                        payBean.getMoney(), new DuokuPayCallback(this, listener));
            } else {
                new com.sdk8849game.eefn.EEFN(context, SdkConfig.getAppId(context), SdkConfig.getPassCode(context))
                        .gamePay(payBean.getMoney(), object, sid, new ListenerForwarder(this, listener));
            }
        } catch (Exception e) {
            // JSON errors and exceptions thrown while starting either payment all end here as one
            // generic 203.
            listener.onFailture(203, "支付失败，请稍后重试");
        }
    }
}
