/*
 * Builds a WandouPay from the init bean's app id and key, then answers each pay call in one of two
 * ways: with money 0 it first asks SdkConfig for the amount, and otherwise it creates the order
 * through MumayiChannel.createOrder. A PayOrderHandler, tied to WdjActivity, receives the order
 * result.
 */
package com.brisania.multisdk.api.channel;

import android.content.Context;

import com.brisania.multisdk.WdjActivity;
import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.InitBean;
import com.brisania.multisdk.api.SdkConfig;
import com.sdk8849game.EEFN;
import com.wandoujia.sdk.plugin.paydef.WandouPay;

/**
 * 豌豆荚支付: 在SdkHub创建订单, 类型0由WdjActivity用豌豆荚支付, 其他类型用游戏自身支付.
 */
public class WdjPay extends PayOnlyChannel {

    /**
     * Static and shared by every instance, so each construction replaces the payer for the whole
     * process.
     */
    public static WandouPay payer;
    /**
     * Overwritten on each pay call, so only the listener of the most recent payment is held.
     */
    public static EEFN_Listener listener;

    public WdjPay(Context context, InitBean initBean) {
        EEFN.sendLog("调用初始化,adkey:" + initBean.getFgAdKey() + " i:" + initBean.getFgAppid());
        payer = new WandouPay(initBean.getAppid(), initBean.getAppkey());
    }

    @Override
    public void pay(Context context, String sid, int money, String object, EEFN_Listener listener) {
        EEFN.sendLog("调用支付接口");
        WdjPay.listener = listener;
        if (money == 0) {
            // No amount given yet: obtain it first, the callback calls pay again
            SdkConfig.requestPayAmount(context, new PayAfterLoginCallback(this, context, sid, object, listener));
            return;
        }
        // Any non-zero money, negative included, goes straight to order creation.
        MumayiChannel.createOrder(context, sid, money, object, new PayOrderHandler(this, listener, context, object, sid, WdjActivity.class));
    }
}
