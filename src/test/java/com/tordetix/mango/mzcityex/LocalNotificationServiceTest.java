/*
 * Checks the alarms that the mzcityex and nitianex LocalNotificationService classes schedule, read
 * through Robolectric's ShadowAlarmManager. It also checks that a fired alarm posts a notification
 * only while the activity is paused. Every test starts the game through the GameStart rule first,
 * because alarms() and the services use game.activity.
 */
package com.tordetix.mango.mzcityex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.tordetix.mango.GameStart;
import com.tordetix.mango.example.MidpTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Both notification services: mzcityex's and nitianex's. */
@RunWith(MidpTestRunner.class)
public class LocalNotificationServiceTest {

    @Rule
    public final GameStart game = new GameStart();

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) game.activity.getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarms set, by time: each one's delay from now and its interval. */
    private void assertAlarms(long... delayAndInterval) {
        // The arguments come in pairs, so an empty call asserts that no alarm is set.
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms().getScheduledAlarms();
        assertEquals(delayAndInterval.length / 2, set.size());
        for (int i = 0; i < set.size(); i++) {
            assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, set.get(i).type);
            // A tolerance of 1500 ms covers the time between scheduling and this read of
            // elapsedRealtime, and the whole-second resolution of the mzcityex date strings.
            assertEquals(SystemClock.elapsedRealtime() + delayAndInterval[2 * i], set.get(i).triggerAtTime, 1500);
            assertEquals(delayAndInterval[2 * i + 1], set.get(i).interval);
        }
    }

    @Test
    public void mzcityexAlarmsAreSetForTheDateAndCancelledByTag() throws Exception {
        game.start();
        // The time is cut to whole seconds because the date format has no milliseconds, so the
        // first alarm is exactly 90000 ms ahead. The second alarm is an hour later at 3690000 ms,
        // and its last argument 2 gives an interval of 2 * 24 * 3600000 = 172800000 ms.
        long when = (System.currentTimeMillis() / 1000 + 90) * 1000;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        LocalNotificationService.addLocalNotifycation(format.format(new Date(when)), "once", 3);
        LocalNotificationService.addLocalNotifycation(format.format(new Date(when + 3600000)), "often", 4, 2);
        assertAlarms(90000, 0, 3690000, 2 * 24 * 3600000L);
        // removeLocalNotifycation(0, 3) drops only the alarm that was added with 3 and leaves the
        // repeating one. (1, 0) then leaves no alarms.
        LocalNotificationService.removeLocalNotifycation(0, 3);
        assertAlarms(3690000, 2 * 24 * 3600000L);
        LocalNotificationService.removeLocalNotifycation(1, 0);
        assertAlarms();
    }

    @Test
    public void nitianexAlarmsAreSetAndCancelled() throws Exception {
        game.start();
        // Id 5 fires once after 1000 ms. Id 6 starts after 2000 ms and repeats every 60000 ms.
        // cancelNotification goes by id, and cancelAllNotifications clears both.
        com.tordetix.mango.nitianex.LocalNotificationService.sendNotification(game.activity, 5, "once", 1, 1000);
        com.tordetix.mango.nitianex.LocalNotificationService.sendNotification(game.activity, 6, "often", 1, 2000, 60000);
        assertAlarms(1000, 0, 2000, 60000);
        com.tordetix.mango.nitianex.LocalNotificationService.cancelNotification(game.activity, 5);
        assertAlarms(2000, 60000);
        com.tordetix.mango.nitianex.LocalNotificationService.cancelAllNotifications(game.activity);
        assertAlarms();
    }

    @Test
    public void aFiredAlarmNotifiesOnlyWhileTheAppIsInactive() throws Exception {
        game.start();
        ShadowNotificationManager posted = shadowOf(game.activity.getSystemService(android.app.NotificationManager.class));
        // While the activity is resumed, firing posts nothing. After pause() the same id 7 posts,
        // and so does the nitianex alarm for id 8, giving 2 notifications.
        LocalNotificationService.sendNotification(game.activity, 7, "while active", 1, 0);
        fire();
        assertEquals(0, posted.size());

        game.controller.pause();
        LocalNotificationService.sendNotification(game.activity, 7, "harvest ready", 2, 0);
        fire();
        com.tordetix.mango.nitianex.LocalNotificationService.sendNotification(game.activity, 8, "come back", 1, 0);
        fire();
        assertEquals(2, posted.size());
        assertNotification(posted.getNotification(7), "harvest ready", 2);
        assertNotification(posted.getNotification(8), "come back", 1);
    }

    private void fire() {
        // This fires the earliest scheduled alarm, then idles the looper so that the broadcast
        // handling posted to it runs.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each notification has the title MZCity, the given text, the app icon, the badge as its
     * number, and a content intent that opens MzcityActivity.
     */
    private static void assertNotification(Notification n, String text, int badge) {
        assertEquals("MZCity", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.icon, n.icon);
        assertEquals(badge, n.number);
        assertEquals(MzcityActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
