/* Stand-in for the Gfan statistics agent (outside code that can't be had): does nothing. */
package com.mappn.sdk.statitistics;

import android.app.Activity;

public class GfanPayAgent {

    public static void onResume(Activity activity) {
    }
}
