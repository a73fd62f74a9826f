package com.tordetix.mango;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tordetix.mango.mzcityex.MzcityActivity;
import com.tordetix.mango.ndk.NDKMIDlet;
import com.tordetix.mango.ndk.NDKMain;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import standin.ReportServer;

/**
 * Starts the game from its launcher activity with the report server stand-in running, and puts back
 * what a start changes for the whole JVM (the crash handler, the canvas loop).
 */
public class GameStart extends ExternalResource {

    public final ReportServer server = new ReportServer();
    public ActivityController<MzcityActivity> controller;
    public MzcityActivity activity;
    private Thread.UncaughtExceptionHandler handler;

    @Override
    protected void before() throws Throwable {
        // Kept so after() can put back the handler that the game installs on start.
        handler = Thread.getDefaultUncaughtExceptionHandler();
        server.start();
        // NDKMain state is static and would carry over between tests in the same JVM.
        NDKMain.ready = false;
        NDKMain.calls.clear();
        NDKMain.frames = 0;
        GlobalVar.pauseUIEvent = false;
    }

    /** Starts the app and waits for its two start reports. */
    public MzcityActivity start() throws Exception {
        controller = Robolectric.buildActivity(MzcityActivity.class).setup();
        activity = controller.get();
        // Returns only once both reports sent on start have arrived.
        await(() -> server.reports.size() >= 2);
        return activity;
    }

    @Override
    protected void after() {
        // Ends the canvas loop. Its thread is joined so it cannot run into the next test.
        NDKMIDlet.running = false;
        try {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("NDKCanvas".equals(thread.getName())) {
                    thread.join(5000);
                }
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        Thread.setDefaultUncaughtExceptionHandler(handler);
        server.stop();
    }

    /** Runs the main looper until the check holds. */
    public static void await(Callable<Boolean> check) throws Exception {
        // The check runs before each looper run, so a check that already holds returns at once.
        // Fails after 20 s.
        for (long end = System.currentTimeMillis() + 20000; !check.call(); Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
        }
    }
}
