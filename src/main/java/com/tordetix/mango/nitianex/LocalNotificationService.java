/*
 * Schedules local notifications with AlarmManager and posts them when the alarm broadcast arrives.
 * sendNotification packs an ID, text and badge count into an Intent aimed at this receiver and
 * registers a one-shot or repeating alarm. The alarm's PendingIntent uses the message ID as its
 * request code. onReceive, skipped while Platform.isActive is true, turns those extras into a
 * notification that opens the package's first declared activity. cancelNotification rebuilds a
 * matching PendingIntent to cancel the alarm for one ID.
 */
package com.tordetix.mango.nitianex;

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

public class LocalNotificationService extends BroadcastReceiver {   

    @Override
    public void onReceive(Context context, Intent intent) {   
        //判断当前软件是否在前台运行，如果在前台就不需要通知栏信息  
    	if(Platform.isActive) 
    		return;

        //读取该推送消息的ID和内容  
        int messageID = intent.getIntExtra("MessageID", 0);
        // Missing extras default to ID 0 and badge 1; the content may be null.
        String messageContent = intent.getStringExtra("MessageContent");
        int messageBadge = intent.getIntExtra("MessageBadge", 1);
        //取得该软件的图标和名称  
        ApplicationInfo appInfo = context.getApplicationContext().getApplicationInfo();
        String appName = context.getResources().getString(appInfo.labelRes);
        int appIcon = appInfo.icon;

        //取得要启动的Activity类
        Class activityClass = null;
		PackageManager pm = context.getPackageManager();
		String pkgName = appInfo.packageName;
        try{
	    	PackageInfo pi = pm.getPackageInfo(  
	    			pkgName,PackageManager.GET_ACTIVITIES); 
	    	// The first activity in the package info is the launch target. A name starting with
	    	// "." is relative to the package, so ".Main" in package a.b becomes "a.b.Main". Any
	    	// failure here, such as an empty activity list, returns without posting.
	    	String activityName = pi.activities[0].name;
	    	if(activityName.startsWith(".")){
	    		activityName = pkgName + activityName;
	    	}
	    	activityClass = Class.forName(activityName);		
    	}catch (Exception ex){
    		return;
    	}
        Intent myIntent = new Intent(context, activityClass);   
        // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the activity forward
        // instead of stacking a new one.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);         
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification(appIcon, messageContent, System.currentTimeMillis());

        notification.defaults = Notification.DEFAULT_ALL;  
        //点击后自动清除
        notification.flags |= Notification.FLAG_AUTO_CANCEL; 
        //设置通知的参数  
        notification.setLatestEventInfo(context, appName, messageContent, pendingNotificationIntent);   
        //显示消息个数
        notification.number = messageBadge;
        //发送通知
        NotificationManager nMR = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);   
        // Because the notification is posted under the message ID, a later notification with the
        // same ID replaces the earlier one.
        nMR.notify(messageID, notification);   
    }

    public static void sendNotification(Context context, int messageID, String messageContent, int badge, long delay){
        Intent intent = new Intent(context, LocalNotificationService.class);  
        //包装需要发送广播的Intent  
        intent.putExtra("MessageID", messageID);  
        intent.putExtra("MessageContent", messageContent);  
        intent.putExtra("MessageBadge", badge);
        // Using the message ID as the request code keeps each ID's alarm distinct.
        // FLAG_UPDATE_CURRENT makes a repeat call with the same ID replace the extras, and set()
        // replaces the earlier alarm for that PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, messageID, intent, PendingIntent.FLAG_UPDATE_CURRENT);   
        //通过AlarmManger定时发送pendingIntent的广播。   
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
        // delay is in milliseconds on the elapsed-realtime clock, which keeps running during
        // sleep, and the alarm wakes the device.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, pendingIntent);
    }  

    public static void sendNotification(Context context, int messageID, String messageContent, int badge, long delay, long interval){
        Intent intent = new Intent(context, LocalNotificationService.class);  
        //包装需要发送广播的Intent  
        intent.putExtra("MessageID", messageID);  
        intent.putExtra("MessageContent", messageContent);  
        intent.putExtra("MessageBadge", badge);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, messageID, intent, PendingIntent.FLAG_UPDATE_CURRENT);   
        //通过AlarmManger定时重复发送pendingIntent的广播。   
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
        // interval is the repeat period in milliseconds after the first firing.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, interval, pendingIntent);
    }

    public static void cancelNotification(Context context, int messageID){
    	Intent intent = new Intent(context, LocalNotificationService.class);
        // PendingIntent matching ignores extras, so an Intent with the same target and request
        // code identifies the alarm that sendNotification set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, messageID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //取消AlarmManger中该ID对应的定时广播。   
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
        am.cancel(pendingIntent);
    }

    public static void cancelAllNotifications(Context context){
    	// Only IDs 0 to 99 are cancelled; alarms scheduled under other IDs remain.
    	for(int i=0; i<100; i++){
    		cancelNotification(context, i);
    	}
    }

}
