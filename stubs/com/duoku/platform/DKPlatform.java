/*
 * Stand-in for the Duoku platform SDK (billing, not rebuilt): the pay center answers the callback
 * with a JSON (state_code, message, cp_order_id): unpaid, unless a test's own call has set paid.
 */
package com.duoku.platform;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class DKPlatform {

    /** Set by a test's own call only. */
    public static boolean paid = false;

    private static final DKPlatform instance = new DKPlatform();

    public static DKPlatform getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String appKey) {
    }

    public void invokePayCenterActivity(Context context, String cpOrderId, String productName, int money, IDKSDKCallBack callback) {
        try {
            callback.onResponse(new JSONObject()
                    .put("state_code", paid ? DkErrorCode.BDG_RECHARGE_SUCCESS : DkErrorCode.BDG_RECHARGE_FAIL)
                    .put("message", paid ? "paid" : "unpaid")
                    .put("cp_order_id", cpOrderId).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
