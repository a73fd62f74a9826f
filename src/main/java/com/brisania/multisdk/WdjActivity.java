/*
 * Starts a Wandoujia payment. The PayBean comes from the "data" field of the "json" intent extra
 * and becomes a WandouOrder, which goes to WdjPay.payer with a WdjPayCallback bound to this
 * activity. That callback reports the result and finishes the activity. If building or starting
 * the order throws, code -1 goes to WdjPay.listener and the activity closes.
 */
package com.brisania.multisdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brisania.multisdk.api.PayBean;
import com.brisania.multisdk.api.channel.WdjPay;
import com.google.gson.Gson;
import com.sdk8849game.EEFN;
import com.wandoujia.sdk.plugin.paydef.WandouOrder;

import org.json.JSONObject;

public class WdjActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            String jsonStr = intent.getStringExtra("json");
            JSONObject jsonObject = new JSONObject(jsonStr);
            String dataStr = jsonObject.getString("data");
            Gson gson = new Gson();
            PayBean payBean = gson.fromJson(dataStr, PayBean.class);
            // The amount is scaled by 100, so money 6 becomes an order amount of 600.
            WandouOrder wandouOrder = new WandouOrder(payBean.getGameName(), payBean.getProductDescription(),
                    payBean.getMoney() * 100);
            // The PayBean change id is carried on the order as its out_trade_no.
            wandouOrder.setOut_trade_no(payBean.getChange_id());
            WdjPay.payer.pay(WdjActivity.this, wandouOrder, new WdjPayCallback(this));
        } catch (Exception e) {
            if (WdjPay.listener != null) {
                WdjPay.listener.onFailture(-1, "支付失败，请稍后重试");
            }
            finish();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EEFN.sendLog("销毁WdjActivity！！");
    }
}
