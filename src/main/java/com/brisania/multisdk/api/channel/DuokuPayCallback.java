/*
 * Parses the JSON pay response from the Duoku SDK and reports it to the EEFN_Listener given at
 * construction. A state_code equal to DkErrorCode.BDG_RECHARGE_SUCCESS calls onSuccess with an
 * empty Bundle. Any other code is passed to onFailture with the response's own message. A parse
 * failure becomes code 203.
 */
package com.brisania.multisdk.api.channel;

import android.os.Bundle;

import com.duoku.platform.DkErrorCode;
import com.duoku.platform.IDKSDKCallBack;
import com.brisania.multisdk.api.EEFN_Listener;
import com.sdk8849game.EEFN;

import org.json.JSONObject;

class DuokuPayCallback extends IDKSDKCallBack {

    private final EEFN_Listener listener;
    final PayChannel owner;

    DuokuPayCallback(PayChannel owner, EEFN_Listener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // state_code and message are required. If either is missing, a JSONException is thrown
            // and the catch reports 203.
            int stateCode = jsonObject.getInt("state_code");
            String message = jsonObject.getString("message");
            String co = null;
            if (!jsonObject.isNull("cp_order_id")) {
                co = jsonObject.getString("cp_order_id");
            }
            // The raw response is logged before it is sent on, whatever the outcome.
            EEFN.sendLog("百度多酷支付结果: " + response);

            if (stateCode == DkErrorCode.BDG_RECHARGE_SUCCESS) {
                Bundle bundle = new Bundle();
                listener.onSuccess(bundle);
            } else {
                listener.onFailture(stateCode, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailture(203, "支付失败，请稍后重试");
        }
    }
}
