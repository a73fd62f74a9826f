/*
 * Stand-in for the engine's platform facts (not rebuilt): the screen size, the main activity,
 * whether it is in front, and running work on its UI thread.
 */
package com.tordetix.android;

import android.app.Activity;

public class Platform {

    public static int displayWidth;
    public static int displayHeight;
    public static Activity mainActivity;
    public static volatile boolean isActive;

    public static void invoke(Runnable task) {
        mainActivity.runOnUiThread(task);
    }
}
