/*
 * Counts its own runs in shared preferences and posts the input reminder push once the count
 * reaches 2, unless the keyboard is both enabled and default. Runs below that count schedule the
 * next run, so with no stored value the check happens on the third run. On N and later each run is
 * one-shot; on older releases the job is periodic and keeps firing, but past 2 a run only raises
 * the counter.
 */
package com.qualavel.duoduo.ui.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.os.Build;

import com.qualavel.duoduo.utils.KeyboardSettingUtils;

import common.support.base.BaseApp;
import common.support.utils.BasePermissionUtils;
import common.support.utils.SPUtils;

public class JobUnInputService extends JobService {

    public static final String unInputKey = "key_un_input";

    @Override
    public boolean onStartJob(JobParameters params) {
        // A missing key defaults to -1, so the first run stores 0, the second 1 and the third 2.
        int setCount = SPUtils.getInt(BaseApp.getContext(),unInputKey,-1);
        int now = setCount + 1;
        SPUtils.put(BaseApp.getContext(),unInputKey,now);
        if (now == 2) {
            boolean inList = BasePermissionUtils.checkInList(this);
            boolean isDefault = BasePermissionUtils.checkIsDefault(this);
            if (!inList || !isDefault) {
                KeyboardSettingUtils.sendInputMessage(this);
            }
        }
        if (now < 2) {
            scheduleJob();
        }

        // False means the work finished here and needs no jobFinished call.
        return false;
    }
    private void scheduleJob() {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        if (null==jobScheduler) {
            return;
        }
        // Cancelling the same id first keeps at most one pending job.
        jobScheduler.cancel(KeyboardSettingUtils.inputType);
        JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(KeyboardSettingUtils.inputType, new ComponentName(this, JobUnInputService.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            jobInfoBuilder.setMinimumLatency(KeyboardSettingUtils.inputIntervalMs); // wait at least
            jobInfoBuilder.setBackoffCriteria(KeyboardSettingUtils.inputIntervalMs, JobInfo.BACKOFF_POLICY_LINEAR); //retry interval
        } else {
            jobInfoBuilder.setPeriodic(KeyboardSettingUtils.inputIntervalMs);
        }

        jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        jobInfoBuilder.setRequiresDeviceIdle(false);
        jobScheduler.schedule(jobInfoBuilder.build());
    }
    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

}
