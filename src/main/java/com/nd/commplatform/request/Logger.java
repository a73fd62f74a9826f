/*
 * Writes info and error lines to Android's Log under the caller's tag.
 */
package com.nd.commplatform.request;

import android.content.Context;
import android.util.Log;

/** The requests' log. */
public class Logger {
    public static void info(String tag, String msg, Context context) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg, Context context) {
        Log.e(tag, msg);
    }
}
