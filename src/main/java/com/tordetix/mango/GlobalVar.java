package com.tordetix.mango;

import com.tordetix.android.Platform;

/** The game shell's shared switches. */
public class GlobalVar {

    /** While set, touches are consumed and dropped. */
    public static volatile boolean pauseUIEvent;

    /** The game plays an intro video; once it has ended the canvas loop starts the native core again. */
    public static volatile boolean hasVidioView;
    /**
     * These fields are volatile so that a write on one thread is seen by the canvas loop's thread.
     */
    public static volatile boolean bVidioPlayEnd;

    /** The screen size the game's UI is laid out for, e.g. "480x800". */
    public static String getUIModel() {
        // Read from Platform's fields at each call.
        return Platform.displayWidth + "x" + Platform.displayHeight;
    }
}
