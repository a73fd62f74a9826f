/*
 * Stand-in for the Mumayi user center (sign-in and billing, not rebuilt): go2Login signs in the account
 * named in `account` (none set: a failed login) and tells the login listener; pay stands in for the pay
 * screen opened for request code 100 and answers the activity's onActivityResult as Android would when
 * the screen closes: 0 (unpaid), unless a test's own call has set paid (1).
 */
package com.mumayi.paymentcenter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.UUID;

public class PaymentUsercenterContro {

    public static String account = "mumayi_player";

    /** Set by a test's own call only. */
    public static boolean paid = false;

    public void go2Login() {
        Bundle bundle = new Bundle();
        bundle.putString("login_state", account == null ? "fail" : "success");
        if (account != null) {
            bundle.putString("uname", account);
            bundle.putString("uid", account);
            bundle.putString("token", UUID.randomUUID().toString());
            bundle.putString("session", UUID.randomUUID().toString());
        }
        PaymentCenterInstance.loginListener.onLoginFinish(bundle);
    }

    public void pay(final Activity activity, String name, String money, String orderId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, 100, paid ? 1 : 0, new Intent());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    public void checkUserState(Context context) {
    }
}
