/* Stand-in for the buoy SDK's debug log (outside code): d writes to the Android log once setLog(true). */
package com.huawei.gamebox.buoy.sdk.util;

import android.util.Log;

public class DebugConfig {

    private static boolean log;

    public static void setLog(boolean on) {
        log = on;
    }

    public static void d(String tag, String message) {
        if (log) {
            Log.d(tag, message);
        }
    }
}
