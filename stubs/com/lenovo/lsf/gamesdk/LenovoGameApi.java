/*
 * Stand-in for the Lenovo game SDK (sign-in and billing services, not rebuilt): doAutoLogin signs in
 * the account named in `account` with a fresh lpsust, or fails when no account is set; doPay answers
 * unpaid, unless a test's own call has set paid. The last pay is kept.
 */
package com.lenovo.lsf.gamesdk;

import android.app.Activity;

import java.util.UUID;

public class LenovoGameApi {

    public interface IAuthResult {
        void onFinished(boolean success, String lpsust);
    }

    public interface IPayResult {
        void onPayResult(boolean success, String resultInfo);
    }

    public static String account = "lenovo_player";

    /** Set by a test's own call only. */
    public static boolean paid = false;

    public static int lastPrice;
    public static String lastProduct;

    public static void doInit(Activity activity, String appId) {
    }

    public static void doAutoLogin(Activity activity, IAuthResult callback) {
        callback.onFinished(account != null, account == null ? null : UUID.randomUUID().toString());
    }

    /** price in fen */
    public static void doPay(Activity activity, String orderId, int price, String productName, IPayResult callback) {
        lastPrice = price;
        lastProduct = productName;
        callback.onPayResult(paid, paid ? orderId : "unpaid");
    }
}
