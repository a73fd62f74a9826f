/*
 * Receives login results from the payment-center library for MumayiChannel. When the bundle's
 * login_state is success, verifyLogin is scheduled 300 ms later on the main looper through
 * DelayedLoginVerifyHandler. Any other state, or a missing one, is reported as failure 203 to the
 * static sdkListener, and a null bundle is ignored. Logout is only logged.
 */
package com.brisania.multisdk.api.channel;

import android.os.Bundle;

import com.mumayi.paymentcenter.business.dao.onLoginListener;
import com.sdk8849game.EEFN;

class MumayiLoginListener implements onLoginListener {
    final MumayiChannel owner;

    MumayiLoginListener(MumayiChannel mumayiChannel) {
        owner = mumayiChannel;
    }

    public void onLoginFinish(Bundle bundle) {
        if (bundle != null) {
            EEFN.sendLog("木蚂蚁登录回调 -> " + bundle.toString());
            String loginState = bundle.getString("login_state");
            // The null check covers a missing login_state key, which getString returns as null.
            if (loginState != null && loginState.equals("success")) {
                EEFN.sendLog("木蚂蚁登录成功");
                // Verify with the server shortly after, on the main thread
                DelayedLoginVerifyHandler verifyHandler = new DelayedLoginVerifyHandler(this, owner.context.getMainLooper(), bundle);
                verifyHandler.sendEmptyMessageDelayed(0, 300);
            } else {
                MumayiChannel.sdkListener.onFailture(203, "登录失败, 请稍候重试.");
            }
        }
    }

    public void onLoginOut(String username) {
        EEFN.sendLog("木蚂蚁用户注销成功 -> " + username);
    }
}
