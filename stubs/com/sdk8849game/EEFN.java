/* Stand-in for the game platform's SDK log (outside code that can't be had): writes to the Android log. */
package com.sdk8849game;

import android.util.Log;

public class EEFN {

    public static void sendLog(String message) {
        Log.i("EEFN", message);
    }
}
