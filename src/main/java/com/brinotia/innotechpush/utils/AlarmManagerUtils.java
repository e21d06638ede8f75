/*
 * Schedules and cancels a heartbeat alarm that fires a broadcast scoped to the app's own package.
 * Each call to setHeartAlarm schedules one firing, not a repeating alarm.
 */
package com.brinotia.innotechpush.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AlarmManagerUtils {

    /**
     * The default is 4 * 60 * 1000 = 240000 ms, four minutes. It is static and shared, and a
     * change affects only alarms set afterwards.
     */
    private static int HEART_INTERVAL = 4 * 60 * 1000; // 发送心跳包间隔时间

    public static void setHeartInterval(int interval) {
        HEART_INTERVAL = interval;
    }

    /**
     * 设置闹钟
     *
     * @param context
     */
    public static void setHeartAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Appending the package name gives each app its own action string, so two apps using this
        // code don't trigger each other's heartbeat.
        final Intent intent = new Intent("com.brinotia.sdk.action.refreshls" + context.getPackageName());
        //限定在本应用包名内
        intent.setPackage(context.getPackageName());
        // The fixed request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every
        // call, so a new alarm replaces a pending one instead of adding a second.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Wall-clock milliseconds, matching the RTC_WAKEUP alarm type used below.
        long triggerAtTime = System.currentTimeMillis() + HEART_INTERVAL;
        if (alarmManager != null) {
            // 6.0以后用setExactAndAllowWhileIdle代替setExact
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Lets the alarm fire even while the device is idle in Doze.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
            }
        }
    }

    /**
     * 取消 setHeartAlarm 设置的闹钟
     */
    public static void cancelHeartAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Action, package and request code must match setHeartAlarm exactly, or the PendingIntent
        // won't match and cancel removes nothing.
        final Intent intent = new Intent("com.brinotia.sdk.action.refreshls" + context.getPackageName());
        intent.setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }
}
