/*
 * Passes the Wandoujia payment result to the static WdjPay.listener: -1 with a retry message on
 * error, or an empty Bundle on success. In both cases it then finishes the WdjActivity that
 * started the payment.
 */
package com.brisania.multisdk;

import android.os.Bundle;

import com.brisania.multisdk.api.channel.WdjPay;
import com.wandoujia.sdk.plugin.paydef.PayCallBack;
import com.wandoujia.sdk.plugin.paydef.User;
import com.wandoujia.sdk.plugin.paydef.WandouOrder;

/**
 * 豌豆荚支付回调.
 */
class WdjPayCallback implements PayCallBack {

    WdjPayCallback(WdjActivity activity) {
        this.activity = activity;
    }

    /**
     * This is the activity closed once either result arrives.
     */
    final WdjActivity activity;

    @Override
    public void onError(User user, WandouOrder order) {
        WdjPay.listener.onFailture(-1, "支付失败，请稍后重试");
        activity.finish();
    }

    @Override
    public void onSuccess(User user, WandouOrder order) {
        WdjPay.listener.onSuccess(new Bundle());
        activity.finish();
    }
}
