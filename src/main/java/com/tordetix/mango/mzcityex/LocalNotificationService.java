/*
 * Schedules local notifications as AlarmManager alarms that broadcast back to this receiver, which
 * then posts a status-bar notification. The static scheduling methods put the ID, text and badge
 * count into intent extras and use the message ID as the PendingIntent request code, so each ID
 * has its own alarm that a later call can replace or cancel. The date-string entry points parse a
 * "yyyy-MM-dd HH:mm:ss" time, turn it into a delay from now and pass it to the same scheduling
 * methods, using NDKApplication.context, which must be set before they are called.
 */
package com.tordetix.mango.mzcityex;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.tordetix.android.Platform;
import com.tordetix.mango.ndk.NDKApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocalNotificationService extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        // A notification is posted only while Platform.isActive is false; otherwise the broadcast
        // is dropped and nothing is shown, though a repeating alarm still fires again at its next
        // interval.
        if(Platform.isActive == false)
        {
            // These keys must match the ones written by sendNotification; a missing ID defaults to
            // 0 and a missing badge defaults to 1.
            int messageID = intent.getIntExtra("MessageID", 0);                
            String messageContent = intent.getStringExtra("MessageContent");                
            int messageBadge = intent.getIntExtra("MessageBadge", 1);
            
            ApplicationInfo appInf = context.getApplicationContext().getApplicationInfo();
            String appName = context.getResources().getString(appInf.labelRes);
            int appIcon = appInf.icon;
            PackageManager pckMngr = context.getPackageManager();
            String packageName = appInf.packageName;
            Class activityClass = null;
            try {
                String activityName;
                // The tap target is the first activity listed for the package, and a relative name
                // is made absolute, e.g. ".Main" in package "a.b" becomes "a.b.Main"; any failure
                // here returns without posting anything.
                PackageInfo pi = pckMngr.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                activityName = pi.activities[0].name;
                if (activityName.startsWith(".")) 
                {
                    activityName =  packageName + activityName;
                }
                activityClass = Class.forName(activityName);
            } catch(Exception e) {
                return;
            }
        
            Intent notificationIntent = new Intent(context, activityClass);
            // With CLEAR_TOP and SINGLE_TOP, a tap brings an existing instance of the activity
            // forward instead of stacking a new one on top.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification(appIcon, messageContent, System.currentTimeMillis());
            notification.defaults = Notification.DEFAULT_ALL;
            // DEFAULT_ALL uses the default sound, vibration and lights, and AUTO_CANCEL removes
            // the notification once it is tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.setLatestEventInfo(context, appName, messageContent, pendingIntent);
            notification.number = messageBadge;

            NotificationManager nmgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with an ID that is already showing replaces that notification.
            nmgr.notify(messageID, notification);
        }
    }
    
    public static void sendNotification(Context context, int messageID, String messageContent, int messageBadge, long timeInMillis)
    {
        Intent myIntent = new Intent(context, LocalNotificationService.class);
        myIntent.putExtra("MessageID", messageID);
        myIntent.putExtra("MessageContent", messageContent);
        myIntent.putExtra("MessageBadge", messageBadge);

        // Rescheduling the same ID replaces the earlier alarm and its extras. The trigger counts
        // from elapsedRealtime, so wall-clock changes don't move it, and a negative delay puts it
        // in the past, so it fires at once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, messageID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);    
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeInMillis, pendingIntent);
    }
    
    public static void sendNotification(Context context, int messageID, String messageContent, int messageBadge, long start, long interval)
    {
        Intent myIntent = new Intent(context, LocalNotificationService.class);
        myIntent.putExtra("MessageID", messageID);
        myIntent.putExtra("MessageContent", messageContent);
        myIntent.putExtra("MessageBadge", messageBadge);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, messageID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);    
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first trigger is start ms from now, and later ones follow every interval ms.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + start, interval, pendingIntent);
    }

    public static void cancelNotification(Context context, int messageID)
    {
        Intent myIntent = new Intent(context, LocalNotificationService.class);
        
        // PendingIntent matching ignores extras, so this bare intent with the same request code
        // matches the scheduled alarm. Only the alarm is removed; a notification already shown
        // stays.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, messageID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);    
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
    
    public static void cancelAllNotifications(Context context)
    {
        // Only IDs 0 through 99 are cancelled, so alarms scheduled with any other ID remain.
        for(int i=0; i<100; ++i)
        {
            cancelNotification(context, i);
        }
    }
	
	
	public static void addLocalNotifycation(String date, String messageContent, int tag)
    {
        try
        {
            // The date is parsed in the device's default time zone. A time one hour ahead gives a
            // delay of 3600000 ms, while a parse failure is printed and nothing is scheduled.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dt = sdf.parse(date);
            long when = dt.getTime();
            
			sendNotification(NDKApplication.context, tag, messageContent, 1, when - System.currentTimeMillis());			
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
	}
	
	
	public static void addLocalNotifycation(String date, String messageContent, int tag, int intervalForDay)
    {
        try
        {
            // A zero interval schedules a one-shot alarm.
            if(intervalForDay == 0)
        	{
            	addLocalNotifycation(date, messageContent, tag);
        	}
            else
        	{
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dt = sdf.parse(date);
                long when = dt.getTime();
                
                // The 24L keeps the product in long arithmetic: 7 days gives 604800000 ms, while
                // with int arithmetic 25 days (2160000000) would already overflow.
                long interval = intervalForDay * 24L * 60 * 60 * 1000;
                sendNotification(NDKApplication.context, tag, messageContent, 1, when - System.currentTimeMillis(), interval);
        	}
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
	}
	
	
	public static void removeLocalNotifycation(int isAll, int tag)
    {
        try
        {
        	// A nonzero isAll cancels IDs 0 to 99; otherwise only the given tag is cancelled.
        	if(isAll != 0)
        	{
        		cancelAllNotifications(NDKApplication.context);
        	}
        	else
        	{
        		cancelNotification(NDKApplication.context, tag);
        	}
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
	}
}
