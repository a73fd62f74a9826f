package com.brisania.multisdk.api.channel;

import android.app.Activity;

import com.nearme.gamecenter.open.api.ApiCallback;
import com.sdk8849game.EEFN;

class OppoSwitchAccountCallback implements ApiCallback {
    final OppoChannel owner;

    OppoSwitchAccountCallback(OppoChannel oppoChannel) {
        owner = oppoChannel;
    }

    @Override
    public void onFailure(String s, int i) {
        EEFN.sendLog("oppo切换账号失败 -> " + s + " code -> " + i);
    }

    @Override
    public void onSuccess(String s, int i) {
        EEFN.sendLog("oppo切换账号成功 -> " + s + " code -> " + i);
        owner.requestUserInfo((Activity) owner.context, owner.accountListener);
    }
}
