/*
 * Launches MzcityActivity under MidpTestRunner, with ReportServer started first, and drives it
 * through fixed steps. It waits for the startup reports and a frame, sends a touch, fires a
 * notification alarm while paused, then presses Back twice. waitFor polls a condition while idling
 * the main looper, and NDKMain and NDKMIDlet are read through static fields after each step. The
 * default uncaught exception handler is saved first and put back at the end.
 */
package com.tordetix.mango.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tordetix.mango.mzcityex.LocalNotificationService;
import com.tordetix.mango.mzcityex.MzcityActivity;
import com.tordetix.mango.ndk.NDKMIDlet;
import com.tordetix.mango.ndk.NDKMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import standin.ReportServer;

/**
 * Starts the game under Robolectric from its launcher activity and plays the host's part: a touch,
 * an alarm fired while the app is in the background, the Back key (answered Cancel, then OK). It
 * prints what came back: the reports the server stand-in received, the calls the native core
 * stand-in was given, the notification, the exit question. Not a test: it asserts nothing.
 */
@RunWith(MidpTestRunner.class)
public class GameExample {

    private final ReportServer server = new ReportServer();
    private MzcityActivity activity;

    @Test
    public void run() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        server.start();
        ActivityController<MzcityActivity> controller = Robolectric.buildActivity(MzcityActivity.class).setup();
        activity = controller.get();
        // Startup counts as done once the server holds at least two reports and the native core
        // has run a frame, or after 20 s.
        waitFor(() -> server.reports.size() >= 2 && NDKMain.frames > 0);
        System.out.println("reports received: " + server.reports);
        System.out.println("dumps received: " + server.dumps.size());

        // The first child of the content frame is the game's view.
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // One gesture: down at (100, 200) at 0 ms, move to (120, 210) at 40 ms, up there at 80 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 120, 210, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, 120, 210, 0));
        waitFor(() -> NDKMain.calls.size() >= 5);
        System.out.println("native core was given: " + NDKMain.calls + ", frames run: " + NDKMain.frames);

        // What the game core asks for through the shell: a reminder in a minute.
        String inAMinute = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 60000));
        LocalNotificationService.addLocalNotifycation(inAMinute, "Your harvest is ready", 1);
        // Paused before the alarm fires, so the notification is raised while the activity is in
        // the background; fireAlarm runs the next scheduled alarm at once instead of waiting the
        // minute.
        controller.pause();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Idling lets work the alarm posted to the main looper run before the notifications are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Notification n : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / "
                    + n.extras.getString(Notification.EXTRA_TEXT) + ", opens "
                    + shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        controller.resume();

        // Cancel first, then OK, so both answers to the exit question are shown.
        backAndAnswer(DialogInterface.BUTTON_NEGATIVE);
        backAndAnswer(DialogInterface.BUTTON_POSITIVE);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        server.stop();
    }

    /**
     * Presses Back, prints the dialog that appeared with both button labels, presses the given
     * button, idles the looper, then prints whether the game still runs and whether the activity
     * is finishing.
     */
    private void backAndAnswer(int button) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Back key: dialog \"" + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage()
                + "\" [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]; pressing "
                + dialog.getButton(button).getText());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  game running: " + NDKMIDlet.running + ", activity finishing: " + activity.isFinishing());
    }

    /**
     * Polls check until it is true or 20000 ms pass, idling the main looper and sleeping 10 ms
     * between tries; a timeout is not reported.
     */
    private static void waitFor(Callable<Boolean> check) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !check.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
