/*
 * Creates an anonymous MzcityApplicationParent for itself in onCreate and runs its preCreate then
 * postCreate. It tracks foreground state in Platform.isActive across resume and pause, and lets
 * the application claim Back first.
 */
package com.tordetix.mango.mzcityex;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tordetix.android.Platform;

/** The app's start: it creates the game application and hands it the activity's life and Back key. */
public class MzcityActivity extends Activity {

    private MzcityApplicationParent app;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        app = new MzcityApplicationParent(this) {
        };
        app.preCreate(icicle);
        app.postCreate(icicle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume and cleared after super.onPause, so the flag is true only
        // between those two callbacks.
        Platform.isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Platform.isActive = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the application returns false, Back falls through to the Activity's default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && app.onKeyBackDown()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
