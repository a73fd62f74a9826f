/*
 * Shows the app's launcher icon as an image and publishes itself in the static instance. close
 * clears that reference at once and removes the view from its parent through Platform.invoke.
 */
package com.tordetix.mango.ndk;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordetix.android.Platform;

/** The logo shown while the native core starts; the canvas loop closes it. */
public class LogoView extends ImageView {

    public static LogoView instance;

    public LogoView(Context context) {
        super(context);
        setImageResource(context.getApplicationInfo().icon);
        instance = this;
    }

    public void close() {
        instance = null;
        // Removal is posted through Platform.invoke, while instance was already cleared on the
        // calling thread.
        Platform.invoke(new Runnable() {
            public void run() {
                ViewGroup parent = (ViewGroup) getParent();
                // A view that was never attached, or was already removed, has no parent and is
                // left alone.
                if (parent != null) {
                    parent.removeView(LogoView.this);
                }
            }
        });
    }
}
