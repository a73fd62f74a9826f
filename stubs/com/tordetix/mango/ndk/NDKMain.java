/*
 * Stand-in for the game's native core (a game engine, not rebuilt): it records each call it is
 * given, in order, and counts the loop's frames.
 */
package com.tordetix.mango.ndk;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NDKMain {

    /** Set once the core is created; before it the canvas hands it nothing. */
    public static volatile boolean ready;

    public static final List<String> calls = new CopyOnWriteArrayList<String>();
    public static volatile int frames;

    public static void gmaincreate(int width, int height) {
        calls.add("gmaincreate " + width + "x" + height);
    }

    public static void gmaininitgl() {
        calls.add("gmaininitgl");
    }

    public static void gmainloop() {
        frames++;
    }

    public static void WndTouchEventProc(int x, int y, int type) {
        calls.add("touch " + type + " " + x + "," + y);
    }

    public static void MultiWndTouchEventProc(int[] id, float[] x, float[] y, int type) {
        calls.add("touch " + type + " " + Arrays.toString(id) + " " + Arrays.toString(x) + " " + Arrays.toString(y));
    }
}
