/* Stand-in for the Mumayi payment center's entry (sign-in and billing, not rebuilt): keeps the login listener. */
package com.mumayi.paymentcenter.ui;

import android.content.Context;

import com.mumayi.paymentcenter.business.dao.onLoginListener;

public class PaymentCenterInstance {

    private static final PaymentCenterInstance instance = new PaymentCenterInstance();

    static onLoginListener loginListener;

    public static PaymentCenterInstance getInstance(Context context) {
        return instance;
    }

    public void initial(String appKey, String gameName) {
    }

    public void setSkin(int skin) {
    }

    public void setTestMode(boolean testMode) {
    }

    public void setListeners(onLoginListener listener) {
        loginListener = listener;
    }

    public PaymentUsercenterContro getUsercenterApi() {
        return new PaymentUsercenterContro();
    }
}
