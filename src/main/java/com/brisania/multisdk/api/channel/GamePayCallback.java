/*
 * Adapts the payment SDK's listener to the module's own listener: a failure is forwarded with its
 * code and message unchanged, and onFinish is reported as onSuccess with the same bundle.
 */
package com.brisania.multisdk.api.channel;

import android.os.Bundle;

import com.sdk8849game.EEFN_Listener;

class GamePayCallback implements EEFN_Listener {
    final PayOrderHandler owner;

    private final com.brisania.multisdk.api.EEFN_Listener listener;

    GamePayCallback(PayOrderHandler payOrderHandler, com.brisania.multisdk.api.EEFN_Listener listener) {
        owner = payOrderHandler;
        this.listener = listener;
    }

    @Override
    public void onFailture(int code, String message) {
        listener.onFailture(code, message);
    }

    @Override
    public void onFinish(Bundle bundle) {
        listener.onSuccess(bundle);
    }
}
