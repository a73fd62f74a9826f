/*
 * Adapts the com.sdk8849game EEFN_Listener to the com.brisania.multisdk.api listener. Failures
 * pass through with the same code and message, and onFinish is reported as onSuccess with the same
 * Bundle.
 */
package com.brisania.multisdk.api.channel;

import android.os.Bundle;

import com.sdk8849game.EEFN_Listener;

class ListenerForwarder implements EEFN_Listener {
    private final com.brisania.multisdk.api.EEFN_Listener listener;
    final PayChannel owner;

    ListenerForwarder(PayChannel owner, com.brisania.multisdk.api.EEFN_Listener listener) {
        this.owner = owner;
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
