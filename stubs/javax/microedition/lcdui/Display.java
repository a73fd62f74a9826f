/*
 * Stand-in for the J2ME runtime's display (the engine's, not rebuilt): one per MIDlet. show() puts
 * the current screen on the main activity as a view its touches go to; an Alert set current shows
 * as a plain dialog over it, its commands as buttons, and stays current until another screen is set.
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.view.View;

import com.tordetix.android.Platform;

import java.util.Map;
import java.util.WeakHashMap;

import javax.microedition.midlet.MIDlet;

public class Display {

    private static final Map<MIDlet, Display> displays = new WeakHashMap<MIDlet, Display>();

    private volatile Displayable current;

    public static synchronized Display getDisplay(MIDlet midlet) {
        Display display = displays.get(midlet);
        if (display == null) {
            display = new Display();
            displays.put(midlet, display);
        }
        return display;
    }

    public Displayable getCurrent() {
        return current;
    }

    public void setCurrent(final Displayable next) {
        // A null next clears current here, whereas MIDP's setCurrent(null) leaves the current
        // screen as it is.
        current = next;
        if (next instanceof Alert) {
            Platform.invoke(new Runnable() {
                public void run() {
                    ((Alert) next).show(Platform.mainActivity);
                }
            });
        }
    }

    public void show() {
        final Displayable screen = current;
        Platform.invoke(new Runnable() {
            public void run() {
                Activity activity = Platform.mainActivity;
                View view = new View(activity);
                if (screen instanceof View.OnTouchListener) {
                    view.setOnTouchListener((View.OnTouchListener) screen);
                }
                activity.setContentView(view);
                screen.shownOn = Display.this;
            }
        });
    }
}
