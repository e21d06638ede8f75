/*
 * An IntentService that reads a parcelled list of AlarmTask from its intent, logs each task's time
 * and picks a random local message from the configuration. enqueueWork starts it with startService
 * and swallows any exception thrown by that start. getAlermTip returns a random entry of
 * ParameterConfig.localMsg, or null when the config or the list is missing or empty.
 * onHandleIntent calls it for each task with a time but discards the result.
 */
package com.qualavel.duoduo.alarm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import common.support.model.config.ParameterConfig;
import common.support.model.response.LocalMsgContent;
import common.support.utils.ConfigUtils;
import common.support.utils.Logger;

import java.util.List;
import java.util.Random;

public class AlarmService extends IntentService {
    private List<AlarmTask> alarmTaskList;

    public AlarmService() {
        super(AlarmService.class.getName());
    }

    public static void enqueueWork(Context context, Intent work) {
        try {
            context.startService(work);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("Alarm", "Alarm Service Destroy");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        // The tasks come from the ALARM_TASK_KEY extra, which AlarmTask's Parcelable support makes
        // possible.
        alarmTaskList = intent.getParcelableArrayListExtra(
                "ALARM_TASK_KEY");
        for (AlarmTask alarmTask : alarmTaskList) {
            if (alarmTask.alarmTime.length() > 0) {
                try {
                    // For example, 08:30 splits into two parts and logs 08:30:00; a time with no
                    // colon makes times[1] throw, and the empty catch drops it.
                    String[] times = alarmTask.alarmTime.split(":");
                    Logger.d("AlarmService open", "time:" + times[0] + ":" + times[1] + ":" +
                            (times.length < 3 ? "00" : times[2]));
                    AlarmService.getAlermTip();
                } catch (Exception e) {
                }
            }
        }
    }

    public static LocalMsgContent getAlermTip() {
        LocalMsgContent localMsgContent = null;
        ParameterConfig parameterConfig = ConfigUtils.getConfig();
        if (parameterConfig != null) {
            List<LocalMsgContent> list = parameterConfig.localMsg;
            if (list != null && !list.isEmpty()) {
                // nextInt(size) yields 0 to size-1, so any entry can be chosen.
                return list.get(new Random().nextInt(list.size()));
            }
        }
        return localMsgContent;
    }
}
