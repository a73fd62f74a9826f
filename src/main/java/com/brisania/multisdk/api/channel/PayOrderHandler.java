/*
 * Handles the SDK server's answer to an order created through MumayiChannel.createOrder. For what
 * 1, the state field of the JSON body decides the outcome. On state 1 the data field is parsed
 * into a PayBean and the order is paid either through the given pay activity or through the game's
 * own payment SDK, whose result GamePayCallback passes on. Any other state reports the server's
 * message as failure 203, and a what of -1 is reported as a network failure.
 */
package com.brisania.multisdk.api.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.PayBean;
import com.brisania.multisdk.api.SDKInterface;
import com.brisania.multisdk.api.SdkConfig;
import com.brisania.multisdk.util.ConfigValueDecoder;
import com.google.gson.Gson;
import com.sdk8849game.EEFN;

import org.json.JSONObject;

class PayOrderHandler extends Handler {
    final SDKInterface owner;

    private final EEFN_Listener listener;
    private final Context context;
    private final String payObject;
    private final String sid;
    /**
     * Activity started for order type 0; MumayiChannel passes MumayiActivity.
     */
    private final Class<?> payActivity;

    PayOrderHandler(SDKInterface channel, EEFN_Listener listener, Context context, String payObject, String sid, Class<?> payActivity) {
        owner = channel;
        this.listener = listener;
        this.context = context;
        this.payObject = payObject;
        this.sid = sid;
        this.payActivity = payActivity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        if (msg.obj != null) {
            EEFN.sendLog("调用支付接口:从SdkHub得到信息:" + ConfigValueDecoder.decode(msg.obj.toString()));
        }
        switch (msg.what) {
            case 1:
                try {
                    // A null obj, malformed JSON or a missing key throws inside the try and is
                    // reported as failure 203 with the retry message.
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    int state = jsonObject.getInt("state");
                    if (state == 1) {
                        // data is parsed again with Gson into a PayBean, which supplies the order
                        // type and the money.
                        String data = jsonObject.getString("data");
                        PayBean payBean = new Gson().fromJson(data, PayBean.class);
                        // Type 0 is paid through the channel's pay activity, any other through the own SDK
                        if (payBean.getType() == 0) {
                            Intent intent = new Intent(context, payActivity);
                            // The activity receives the whole server answer under the json extra,
                            // not only the data field.
                            intent.putExtra("json", msg.obj.toString());
                            context.startActivity(intent);
                            return;
                        }
                        // Other types pay through a new payment SDK object built from the saved
                        // app id and pass code, for the money the server returned and not the
                        // amount passed to pay.
                        new com.sdk8849game.eefn.EEFN(context, SdkConfig.getAppId(context), SdkConfig.getPassCode(context)).gamePay(payBean.getMoney(), payObject, sid, new GamePayCallback(this, listener));
                        return;
                    }
                    // Reached for any state other than 1, including 0.
                    listener.onFailture(203, jsonObject.getString("message"));
                    return;
                } catch (Exception e) {
                    listener.onFailture(203, "支付失败，请稍后重试");
                    return;
                }
            case -1:
                listener.onFailture(203, "网络错误，请稍后重试");
                return;
            default:
                return;
        }
    }
}
