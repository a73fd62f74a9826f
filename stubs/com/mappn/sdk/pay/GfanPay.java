/*
 * Stand-in for the Gfan pay SDK (a billing service, not rebuilt): pay answers unpaid, unless a
 * test's own call has set paid. The last order is kept.
 */
package com.mappn.sdk.pay;

import android.content.Context;

import com.mappn.sdk.pay.model.Order;
import com.mappn.sdk.uc.GfanUCenter;

public class GfanPay {

    /** Set by a test's own call only. */
    public static boolean paid = false;

    public static Order lastOrder;

    private static GfanPay instance;

    public static GfanPay getInstance(Context context) {
        if (instance == null) {
            instance = new GfanPay();
        }
        return instance;
    }

    public void init() {
    }

    public void pay(Order order, GfanPayCallback callback) {
        lastOrder = order;
        if (paid) {
            callback.onSuccess(GfanUCenter.currentUser(), order);
        } else {
            callback.onError(GfanUCenter.currentUser());
        }
    }
}
