/* Stand-in for the Oppo game-center SDK's settings (outside code that can't be had): the app's key and secret and the SDK's statics. */
package com.nearme.gamecenter.open.api;

public abstract class GameCenterSettings {

    public static boolean isDebugModel;
    public static boolean isOritationPort;
    public static String rate;

    public final String appKey;
    public final String appSecret;

    public GameCenterSettings(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public abstract void onForceReLogin();

    public abstract void onForceUpgradeCancel();
}
