/*
 * Maps a trade result to the static sdkListener. Status 1 gives success with an empty bundle and
 * then a user-state check through userCenter, status 0 gives failure 203, and any other status
 * reports nothing.
 */
package com.brisania.multisdk.api.channel;

import android.content.Intent;
import android.os.Bundle;

import com.mumayi.paymentcenter.business.dao.onTradeListener;
import com.sdk8849game.EEFN;

class MumayiTradeListener implements onTradeListener {
    final MumayiChannel owner;

    MumayiTradeListener(MumayiChannel mumayiChannel) {
        owner = mumayiChannel;
    }

    public void onTradeFinish(String orderid, int status, Intent intent) {
        EEFN.sendLog("支付结果 -> (" + orderid + ", " + status + ")");
        if (status == 1) {
            MumayiChannel.sdkListener.onSuccess(new Bundle());
            // Uses the controller that the MumayiChannel constructor stored, with the channel's
            // current context.
            MumayiChannel.userCenter.checkUserState(owner.context);
        } else if (status == 0) {
            MumayiChannel.sdkListener.onFailture(203, "支付失败");
        }
    }
}
