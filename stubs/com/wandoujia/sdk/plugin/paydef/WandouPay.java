/*
 * Stand-in for the Wandoujia pay SDK (billing, not rebuilt): pay answers unpaid, unless a test's own
 * call has set paid. The last order is kept.
 */
package com.wandoujia.sdk.plugin.paydef;

import android.app.Activity;

public class WandouPay {

    /** Set by a test's own call only. */
    public static boolean paid = false;

    public static WandouOrder lastOrder;

    public WandouPay(String appId, String appKey) {
    }

    public void pay(Activity activity, WandouOrder order, PayCallBack callback) {
        lastOrder = order;
        if (paid) {
            callback.onSuccess(new User(), order);
        } else {
            callback.onError(new User(), order);
        }
    }
}
