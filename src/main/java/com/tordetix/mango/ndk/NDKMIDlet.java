package com.tordetix.mango.ndk;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The game's MIDlet: it sets the NDKCanvas current and runs the canvas loop on a thread until destroyed. */
public class NDKMIDlet extends MIDlet {

    public static Display display;
    /**
     * Volatile because destroyApp writes it on the MIDlet thread while the canvas thread started
     * below reads it.
     */
    public static volatile boolean running;

    protected void startApp() {
        display = Display.getDisplay(this);
        NDKCanvas canvas = new NDKCanvas();
        display.setCurrent(canvas);
        running = true;
        new Thread(canvas, "NDKCanvas").start();
    }

    protected void destroyApp(boolean unconditional) {
        running = false;
    }
}
