/*
 * Receives the Oppo game center's answer to a role data submission and only logs its content and
 * code through EEFN.sendLog; nothing reaches the game.
 */
package com.brisania.multisdk.api.channel;

import com.nearme.gamecenter.open.api.ApiCallback;
import com.sdk8849game.EEFN;

class OppoExtendInfoCallback implements ApiCallback {
    final OppoChannel owner;

    OppoExtendInfoCallback(OppoChannel oppoChannel) {
        owner = oppoChannel;
    }

    @Override
    public void onFailure(String content, int code) {
        EEFN.sendLog("oppo提交角色信息失败 -> " + content + " code -> " + code);
    }

    @Override
    public void onSuccess(String content, int code) {
        EEFN.sendLog("oppo提交角色信息成功 -> " + content + " code -> " + code);
    }
}
