/*
 * Wraps AlarmManager to schedule and cancel broadcast alarms, and keeps the list of reminder times
 * shared with AlarmService. Each alarm is a PendingIntent for a receiver, identified by a request
 * code, so a cancel call matches a scheduled alarm only when it rebuilds the same code and the
 * same intent target. setAlarm turns an hour, minute, second and optional weekday into the next
 * trigger time through calMethod. startAlarmService builds AlarmTask entries from the configured
 * times, stores them in alarmTaskList and enqueues them for AlarmService. getAlarmTask,
 * setAlarmTaskStatus and resetAlarmTaskStatus then cycle through that list by its isRemind flags.
 */
package com.qualavel.duoduo.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;

import com.qualavel.duoduo.alarm.AlarmService;
import com.qualavel.duoduo.alarm.AlarmTask;

import common.support.model.config.ParameterConfig;
import common.support.model.response.LocalMsgContent;
import common.support.utils.ConfigUtils;
import common.support.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 系统闹钟管理器
 *
 */
public class AlarmManagerUtil {

    public static final String ALARM_ACTION = "com.example.alarm.clock";

    /**
     * Extra key under which startAlarmService passes the task list to AlarmService.
     */
    public static final String ALARM_TASK_KEY = "ALARM_TASK_KEY";

    /**
     * Replaced as a whole by startAlarmService and empty until then; the other static methods read
     * the entries or flip their isRemind flags.
     */
    public static List<AlarmTask> alarmTaskList = new ArrayList<>();

    public static AlarmManager getAlarmManager(Context context) {
        AlarmManager mAm = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        return mAm;
    }

    public static void sendAlarmBroadcast(Context context, int requestCode,
                                          int alarmType, long atTime, Class<?> cls) {
        AlarmManager mAm = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // With flags 0 and an explicit intent carrying no extras, an existing matching
        // PendingIntent is reused; set fires once at atTime, read according to alarmType.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, requestCode,
                new Intent(context, cls), 0);
        mAm.set(alarmType, atTime, mPendingIntent);
    }

    /**
     * 取消闹钟
     *
     * @param context
     * @param requestCode 闹钟的唯一标识
     * @param cls         BroadcastReceiver
     */
    public static void cancelAlarmBroadcast(Context context, int requestCode,
                                            Class<?> cls) {
        AlarmManager mAm = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // Rebuilding the same requestCode and receiver class gives an Intent equal to the one used
        // when scheduling, so cancel removes that alarm; a different code leaves it scheduled.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, requestCode,
                new Intent(context, cls), 0);
        mAm.cancel(mPendingIntent);
        Logger.d("取消定时服务成功", "@requestCode:" + requestCode);
    }

    /**
     * 设置定时通知
     *
     * @param context
     * @param requestCode     闹钟的唯一标识
     * @param alarmType       闹钟类型，比如AlarmManager.RTC_WAKEUP
     * @param startTimeMillis 定时开始时间
     * @param repeatTimeMills 定时循环的时间间隔
     * @param cls             BroadcastReceiver
     */
    public static void sendRepeatAlarmBroadcast(Context context,
                                                int requestCode, int alarmType, long startTimeMillis,
                                                long repeatTimeMills, Class<?> cls) {
        AlarmManager mAm = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and class, so calling again
        // with the same code reschedules rather than adding a second repeating alarm.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, requestCode,
                new Intent(context, cls), PendingIntent.FLAG_UPDATE_CURRENT);
        mAm.setRepeating(alarmType, startTimeMillis, repeatTimeMills,
                mPendingIntent);
        Logger.d("Alarm", "Alarm Service sendRepeatAlarmBroadcast requestCode:" + requestCode);
    }

    /*
     * 设置闹钟
     */
    public static void setAlarmTime(Context context, long timeInMillis,
                                    Intent intent) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // The request code comes from the intent's "id" extra (0 if absent); FLAG_CANCEL_CURRENT
        // discards any earlier matching PendingIntent so the new extras are delivered.
        PendingIntent sender = PendingIntent.getBroadcast(context,
                intent.getIntExtra("id", 0), intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // The long extra is narrowed to int; the daily value 86,400,000 and the weekly value
        // 604,800,000 from setAlarm both fit.
        int intervalMillis = (int) intent.getLongExtra("intervalMillis", 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Type 0 is AlarmManager.RTC_WAKEUP, and the third argument is a window length, so the
            // alarm may fire anywhere within intervalMillis after timeInMillis; below KitKat
            // nothing is scheduled.
            am.setWindow(0, timeInMillis, intervalMillis, sender);
        }
    }

    /**
     * 取消闹钟
     *
     * @param context
     */
    public static void cancelAlarm(Context context, String msg, int id) {
        // Only a PendingIntent created from an Intent with this same action and request code id
        // matches, so this call does not touch alarms built from an explicit receiver class.
        Intent intent = new Intent(msg);
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    /**
     * 添加闹钟
     *
     * @param context
     * @param cls        继承BroadcastReceiver的广播接收者
     * @param mId        闹钟的id，唯一标识
     * @param flag       重复类型，flag==1 每天重复，flag==2 每周重复
     */
    public static void setAlarm(Context context, int flag, String hour, String minute, String second, int mId, int week, LocalMsgContent content,
                                int soundOrVibrator, Class<?> cls) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        // Sets today's date at the given time, so the result may already be in the past; calMethod
        // moves it forward. Integer.parseInt throws NumberFormatException for non-numeric parts.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                Integer.parseInt(hour), Integer.parseInt(minute), Integer.parseInt(second));
        long intervalMs = 0;
        // Any flag other than 0, 1 or 2 leaves the interval at 0.
        if (flag == 0) {
            // 单次闹钟
            intervalMs = 0;
        } else if (flag == 1) {
            //每天循环
            intervalMs = 1000 * 60 * 60 * 24;
        } else if (flag == 2) {
            //每周循环
            intervalMs = 1000 * 60 * 60 * 24 * 7;
        }
        Intent intent = new Intent(context, cls);
        // The interval travels only as a long extra, which setAlarmTime reads back.
        intent.putExtra("intervalMillis", intervalMs);
        intent.putExtra("msg-content", content.content);
        intent.putExtra("msg-title", content.title);
        intent.putExtra("msg-subtitle", content.subTitle);
        intent.putExtra("time", hour + ":" + minute + ":" + second);
        intent.putExtra("id", mId);
        intent.putExtra("soundOrVibrator", soundOrVibrator);
        // Using mId as the request code together with FLAG_UPDATE_CURRENT means a second setAlarm
        // with the same mId replaces the extras and time of the existing alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, mId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // On KitKat and later the exact APIs fire once, so intervalMs takes effect only through
        // the intent extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calMethod(week, calendar.getTimeInMillis()), sender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, calMethod(week, calendar.getTimeInMillis()), sender);
        } else {
            // Below KitKat a one-time alarm uses the raw calendar time without calMethod, so a
            // time already past today fires right away.
            if (flag == 0) {
                am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
            } else {
                am.setRepeating(AlarmManager.RTC_WAKEUP,
                        calMethod(week, calendar.getTimeInMillis()), intervalMs, sender);
            }
        }
        Logger.d("Alarm", "Alarm Service sendRepeatAlarmBroadcast requestCode:" + mId);
    }

    /**
     * With week 0 there is no weekday, only today or tomorrow. For example, at 10:00 a 09:00
     * target gets 86,400,000 ms added and becomes tomorrow 09:00.
     */
    private static long calMethod(int week, long defaultMs) {
        if (week == 0) {
            return defaultMs > System.currentTimeMillis() ? defaultMs : defaultMs + 86400000L;
        }
        long now = System.currentTimeMillis();
        int dayForWeek;
        // DAY_OF_WEEK runs Sunday=1 through Saturday=7; the branches below remap it to Monday=1
        // through Sunday=7 so it compares with week.
        int weekCurrent = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (weekCurrent == Calendar.SUNDAY) {
            //星期日为7，其他依次减1
            weekCurrent = 7;
        } else if (weekCurrent == Calendar.MONDAY) {
            weekCurrent = 1;
        } else if (weekCurrent == Calendar.TUESDAY) {
            weekCurrent = 2;
        } else if (weekCurrent == Calendar.WEDNESDAY) {
            weekCurrent = 3;
        } else if (weekCurrent == Calendar.THURSDAY) {
            weekCurrent = 4;
        } else if (weekCurrent == Calendar.FRIDAY) {
            weekCurrent = 5;
        } else if (weekCurrent == Calendar.SATURDAY) {
            weekCurrent = 6;
        }

        // On the same weekday, a time still ahead stays today; otherwise it moves one week later.
        if (week == weekCurrent) {
            if (defaultMs > now) {
                dayForWeek = 0;
            } else {
                dayForWeek = 86400000 * 7;
            }
        } else if (week > weekCurrent) {
            // For example, Wednesday (3) to Friday (5) adds 2 days, which is 172,800,000 ms.
            int day = week - weekCurrent;
            dayForWeek = 24 * 3600 * 1000 * day;
        } else {
            // Wraps into the next week: Friday (5) to Tuesday (2) gives 2 - 5 + 7 = 4 days. The
            // largest offset is 7 days, 604,800,000 ms, which stays within int range.
            int day = week - weekCurrent + 7;
            dayForWeek = 24 * 3600 * 1000 * day;
        }
        return defaultMs + dayForWeek;
    }

    public static void startAlarmService(Context context) {
        Intent localIntent = new Intent(context, AlarmService.class);
        ParameterConfig config = ConfigUtils.getConfig();
        if (config == null) {
            return;
        }
        List<String> times = config.localMsgTime;
        if (times != null && !times.isEmpty()) {
            List<AlarmTask> alarmTaskList1 = new ArrayList<>(times.size());
            // Task ids step by 100 from 2000, so three configured times get 2100, 2200 and 2300.
            int taskId = 2000;
            for (int i = 0; i < times.size(); i++) {
                taskId += 100;
                AlarmTask task = new AlarmTask();
                task.alarmTime = times.get(i);
                task.taskId = taskId;
                alarmTaskList1.add(task);
            }
            // The cast holds because the list was created as an ArrayList. If the time list is
            // null or empty, the shared list keeps its old contents and nothing is enqueued.
            alarmTaskList = alarmTaskList1;
            localIntent.putParcelableArrayListExtra(ALARM_TASK_KEY, (ArrayList<? extends Parcelable>) alarmTaskList);
            AlarmService.enqueueWork(context, localIntent);
        }
    }


    public static AlarmTask getAlarmTask() {
        // Returns null only when the list is empty.
        if (alarmTaskList.size() == 0) {
            return null;
        }
        AlarmTask task = null;
        for (AlarmTask alarmTask : alarmTaskList) {
            if (!alarmTask.isRemind) {
                task = alarmTask;
                break;
            }
        }
        // Once every task has been reminded, all flags are cleared and the first task is returned,
        // so the cycle starts over.
        if (task == null) {
            resetAlarmTaskStatus();
        }
        return task == null ? alarmTaskList.get(0) : task;
    }

    public static void setAlarmTaskStatus(String alarmTime) {
        for (AlarmTask alarmTask : alarmTaskList) {
            // Only the first task with a matching time is flagged, so entries with duplicate times
            // after it stay unflagged.
            if (alarmTask.alarmTime.equals(alarmTime)) {
                alarmTask.isRemind = true;
                break;
            }
        }
    }

    public static void resetAlarmTaskStatus() {
        for (AlarmTask alarmTask : alarmTaskList) {
            alarmTask.isRemind = false;
        }
    }

}
