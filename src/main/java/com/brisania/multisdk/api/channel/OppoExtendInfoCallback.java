package com.brisania.multisdk.api.channel;

import com.nearme.gamecenter.open.api.ApiCallback;
import com.sdk8849game.EEFN;

class OppoExtendInfoCallback implements ApiCallback {
    final OppoChannel owner;

    OppoExtendInfoCallback(OppoChannel oppoChannel) {
        owner = oppoChannel;
    }

    @Override
    public void onFailure(String s, int i) {
        EEFN.sendLog("oppo提交角色信息失败 -> " + s + " code -> " + i);
    }

    @Override
    public void onSuccess(String s, int i) {
        EEFN.sendLog("oppo提交角色信息成功 -> " + s + " code -> " + i);
    }
}
