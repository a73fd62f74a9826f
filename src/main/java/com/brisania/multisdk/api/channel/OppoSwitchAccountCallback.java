/*
 * Serves as the callback for the sprite and game-center calls OppoChannel makes on resume. Failure
 * is only logged; success fetches user info again on the channel's context for its
 * accountListener.
 */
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
    public void onFailure(String content, int code) {
        EEFN.sendLog("oppo切换账号失败 -> " + content + " code -> " + code);
    }

    @Override
    public void onSuccess(String content, int code) {
        EEFN.sendLog("oppo切换账号成功 -> " + content + " code -> " + code);
        owner.requestUserInfo((Activity) owner.context, owner.accountListener);
    }
}
