/*
 * Pays an Oppo order: channelPay hands the order to GameCenterSDK.doPay with this object as
 * callback, and the ApiCallback methods turn Oppo's answer into a listener call.
 */
package com.brisania.multisdk.api.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.brisania.multisdk.api.EEFN_Listener;
import com.brisania.multisdk.api.PayBean;
import com.nearme.gamecenter.open.api.ApiCallback;
import com.nearme.gamecenter.open.api.GameCenterSDK;
import com.sdk8849game.EEFN;

/** The order answer of an Oppo pay, as GfanOrderHandler's: type 0 pays through Oppo. */
class OppoPayOrderHandler extends GfanOrderHandler implements ApiCallback {

    OppoPayOrderHandler(OppoChannel oppoChannel, EEFN_Listener listener, Context context, String payObject, String sid) {
        super(oppoChannel, listener, context, payObject, sid);
    }

    /**
     * context is cast to Activity; money 30 is sent as 3000.
     */
    @Override
    void channelPay(PayBean payBean) {
        // Oppo amounts are in fen
        GameCenterSDK.getInstance().doPay(payBean.getChange_id(), payBean.getMoney() * 100, payBean.getProductName(), this, (Activity) context);
    }

    /**
     * Oppo's code and content go only to the log; the game gets 203 and a fixed message.
     */
    @Override
    public void onFailure(String content, int code) {
        EEFN.sendLog("oppo支付失败, code -> " + code + ", content -> " + content);
        listener.onFailture(203, "支付失败，请稍后重试");
    }

    /**
     * content and code are ignored; success carries an empty Bundle.
     */
    @Override
    public void onSuccess(String content, int code) {
        listener.onSuccess(new Bundle());
    }
}
