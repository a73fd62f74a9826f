/*
 * Runs one Mumayi payment from start to result. onCreate reads a "json" intent extra and parses
 * its "data" field into a PayBean, then starts the payment through MumayiChannel.userCenter with
 * the product name, the amount as text and the change id. onActivityResult maps the result for
 * request 100 onto the static MumayiChannel.sdkListener that the channel shares with this
 * activity. Any exception while parsing or starting reports failure 203 and closes the activity at
 * once.
 */
package com.brisania.multisdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brisania.multisdk.api.PayBean;
import com.brisania.multisdk.api.channel.MumayiChannel;
import com.google.gson.Gson;
import com.sdk8849game.EEFN;

import org.json.JSONObject;

public class MumayiActivity extends Activity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with non-null data is handled. Result 1 is success and 0 is failure;
        // any other code reports nothing but still finishes.
        if (100 == requestCode && data != null) {
            if (1 == resultCode) {
                EEFN.sendLog("木蚂蚁支付成功.");
                PaySuccess();
            } else if (0 == resultCode) {
                EEFN.sendLog("木蚂蚁支付失败.");
                EEFN.sendLog("eefnListener == null ? "
                        + (MumayiChannel.sdkListener == null));
                if (MumayiChannel.sdkListener != null) {
                    MumayiChannel.sdkListener.onFailture(203, "支付失败");
                }
            }
            finish();
        }
    }

    /**
     * Success carries an empty Bundle and is dropped when no listener is set.
     */
    private void PaySuccess() {
        Bundle bundle = new Bundle();
        if (MumayiChannel.sdkListener != null) {
            MumayiChannel.sdkListener.onSuccess(bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            String jsonStr = intent.getStringExtra("json");
            JSONObject jsonObject = new JSONObject(jsonStr);
            String dataStr = jsonObject.getString("data");
            Gson gson = new Gson();
            PayBean payBean = gson.fromJson(dataStr, PayBean.class);
            // getMoney() + "" passes the amount as its decimal text, e.g. 6 becomes "6".
            MumayiChannel.userCenter.pay(MumayiActivity.this, payBean.getProductName(), payBean.getMoney() + "", payBean.getChange_id());
        } catch (Exception e) {
            e.printStackTrace();
            if (MumayiChannel.sdkListener != null) {
                MumayiChannel.sdkListener.onFailture(203, "支付失败");
            }
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EEFN.sendLog("销毁MumayiActivity");
    }
}
