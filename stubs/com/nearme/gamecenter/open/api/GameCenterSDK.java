/*
 * Stand-in for the Oppo game-center SDK (sign-in and billing services, not rebuilt): doLogin signs in
 * the account named in `account`, or fails when none is set; doGetUserInfo answers the signed-in user
 * as JSON; the sprite shown is the callback kept in `sprite`; doPay answers unpaid, unless a test's own
 * call has set paid. The settings, the last pay and the last extend info are kept.
 */
package com.nearme.gamecenter.open.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterSDK {

    public static String account = "oppo_player";

    /** Set by a test's own call only. */
    public static boolean paid = false;

    public static GameCenterSettings settings;
    public static ApiCallback sprite;
    public static String lastExtendInfo;
    public static int lastAmount;
    public static String lastProduct;

    private static final GameCenterSDK instance = new GameCenterSDK();
    private String user;

    public static void init(GameCenterSettings gameCenterSettings, Context context) {
        settings = gameCenterSettings;
    }

    public static void setmCurrentContext(Context context) {
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    public void doLogin(ApiCallback callback, Activity activity) {
        user = account;
        if (user == null) {
            callback.onFailure("login failed", 1001);
        } else {
            callback.onSuccess("login success", 1000);
        }
    }

    public void doGetUserInfo(ApiCallback callback, Activity activity) {
        try {
            if (user == null) {
                callback.onFailure("not logged in", 1001);
                return;
            }
            callback.onSuccess(new JSONObject().put("id", String.valueOf(Math.abs(user.hashCode())))
                    .put("nickname", user).toString(), 1000);
        } catch (JSONException e) {
            callback.onFailure(e.getMessage(), 1001);
        }
    }

    public void doShowSprite(ApiCallback callback, Activity activity) {
        sprite = callback;
    }

    /** Opens the game center's own page: nothing to show here. */
    public void doShowGameCenter(ApiCallback callback, Activity activity) {
    }

    public void doDismissSprite(Activity activity) {
        sprite = null;
    }

    public void doSubmitExtendInfo(ApiCallback callback, String extendInfo, Activity activity) {
        lastExtendInfo = extendInfo;
        callback.onSuccess("submitted", 1000);
    }

    /** amount in fen */
    public void doPay(String orderId, int amount, String productName, ApiCallback callback, Activity activity) {
        lastAmount = amount;
        lastProduct = productName;
        if (paid) {
            callback.onSuccess(orderId, 1000);
        } else {
            callback.onFailure("unpaid", 1004);
        }
    }
}
