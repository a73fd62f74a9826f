/*
 * Stand-in for the Gfan sign-in SDK (a sign-in service, not rebuilt): login signs in the account
 * named in `account` with a fresh token, or reports an error when no account is set.
 */
package com.mappn.sdk.uc;

import android.app.Activity;

import java.util.UUID;

public class GfanUCenter {

    public static String account = "gfan_player";

    static User current;

    public static void login(Activity activity, GfanUCCallback callback) {
        if (account == null) {
            callback.onError(1);
            return;
        }
        current = new User(Math.abs((long) account.hashCode()), UUID.randomUUID().toString());
        callback.onSuccess(current, 1);
    }

    public static void logout(Activity activity) {
        current = null;
    }

    public static User currentUser() {
        return current;
    }
}
