package com.tordetix.mango.mzcityex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.tordetix.mango.GameStart;
import com.tordetix.mango.example.MidpTestRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;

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

    private void assertAlarm(ShadowAlarmManager.ScheduledAlarm alarm, long delay, long interval) {
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        assertEquals(SystemClock.elapsedRealtime() + delay, alarm.triggerAtTime, 1500);
        assertEquals(interval, alarm.interval);
    }

    @Test
    public void mzcityexAlarmsAreSetForTheDateAndCancelledByTag() throws Exception {
        game.start();
        long when = (System.currentTimeMillis() / 1000 + 90) * 1000;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = format.format(new Date(when));
        LocalNotificationService.addLocalNotifycation(date, "once", 3);
        LocalNotificationService.addLocalNotifycation(format.format(new Date(when + 3600000)), "every two days", 4, 2);
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms().getScheduledAlarms();
        assertEquals(2, set.size());
        assertAlarm(set.get(0), 90000, 0);
        assertAlarm(set.get(1), 90000 + 3600000, 2 * 24 * 3600 * 1000L);

        LocalNotificationService.removeLocalNotifycation(0, 3);
        assertEquals(2 * 24 * 3600 * 1000L, alarms().getScheduledAlarms().get(0).interval);
        assertEquals(1, alarms().getScheduledAlarms().size());
        LocalNotificationService.addLocalNotifycation(date, "last", 99);
        LocalNotificationService.removeLocalNotifycation(1, 0);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void nitianexAlarmsAreSetAndCancelled() throws Exception {
        game.start();
        com.tordetix.mango.nitianex.LocalNotificationService.sendNotification(game.activity, 5, "once", 1, 1000);
        com.tordetix.mango.nitianex.LocalNotificationService.sendNotification(game.activity, 6, "often", 1, 2000, 60000);
        assertAlarm(alarms().getScheduledAlarms().get(0), 1000, 0);
        assertAlarm(alarms().getScheduledAlarms().get(1), 2000, 60000);

        com.tordetix.mango.nitianex.LocalNotificationService.cancelNotification(game.activity, 5);
        assertEquals(60000, alarms().getScheduledAlarms().get(0).interval);
        assertEquals(1, alarms().getScheduledAlarms().size());
        com.tordetix.mango.nitianex.LocalNotificationService.cancelAllNotifications(game.activity);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void aFiredAlarmNotifiesOnlyWhileTheAppIsInactive() throws Exception {
        game.start();
        NotificationManager manager = (NotificationManager) game.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        LocalNotificationService.sendNotification(game.activity, 7, "while active", 1, 0);
        fire();
        assertEquals(0, shadowOf(manager).size());

        game.controller.pause();
        LocalNotificationService.sendNotification(game.activity, 7, "harvest ready", 2, 0);
        fire();
        com.tordetix.mango.nitianex.LocalNotificationService.sendNotification(game.activity, 8, "come back", 1, 0);
        fire();
        assertEquals(2, shadowOf(manager).size());
        assertNotification(shadowOf(manager).getNotification(7), "harvest ready", 2);
        assertNotification(shadowOf(manager).getNotification(8), "come back", 1);
    }

    private void fire() {
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertNotification(Notification notification, String text, int badge) {
        assertEquals("MZCity", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.icon, notification.icon);
        assertEquals(badge, notification.number);
        assertEquals(MzcityActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
