/*
 * Stand-in for the engine's Android side (not rebuilt): it holds the application and its activity,
 * and on preCreate takes the screen size Platform reports.
 */
package com.tordetix.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class MangoApplication {

    public static MangoApplication instance;
    public static Activity context;

    public MangoApplication(Activity main) {
        instance = this;
        context = main;
        Platform.mainActivity = main;
    }

    public void preCreate(Bundle icicle) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Platform.displayWidth = metrics.widthPixels;
        Platform.displayHeight = metrics.heightPixels;
    }

    /** Keeps the device awake after a touch: nothing to keep awake here. */
    public void wakeup() {
    }
}
