/*
 * Works like the input reminder job but uses its own counter key, job id and delay, and sends the
 * setting reminder. Each run raises the stored count, and while the count is below 2 the job
 * reschedules itself. At exactly 2 it checks whether the keyboard is listed and default, and sends
 * the push if either check fails.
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

public class JobUnSettingService extends JobService {

    public static final String unSettingKey = "key_un_setting";

    @Override
    public boolean onStartJob(JobParameters params) {

        int setCount = SPUtils.getInt(BaseApp.getContext(),unSettingKey,-1);
        int now = setCount + 1;
        SPUtils.put(BaseApp.getContext(),unSettingKey,now);
        // Only the run that lands on 2 sends; later runs see larger counts and neither send nor
        // reschedule.
        if (now == 2) {
            boolean inList = BasePermissionUtils.checkInList(this);
            boolean isDefault = BasePermissionUtils.checkIsDefault(this);
            if (!inList || !isDefault) {
                KeyboardSettingUtils.sendSettingMessage(this);
            }
        }
        if (now < 2) {
            scheduleJob();
        }

        return false;
    }
    private void scheduleJob() {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        if (null==jobScheduler) {
            return;
        }
        jobScheduler.cancel(KeyboardSettingUtils.settingType);
        JobInfo.Builder jobInfoBuilder = new JobInfo.Builder(KeyboardSettingUtils.settingType, new ComponentName(this, JobUnSettingService.class));
        // N and later get a one-shot job delayed by settingIntervalMs; older releases use a
        // periodic job with that interval instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            jobInfoBuilder.setMinimumLatency(KeyboardSettingUtils.settingIntervalMs); // wait at least
            jobInfoBuilder.setBackoffCriteria(KeyboardSettingUtils.settingIntervalMs, JobInfo.BACKOFF_POLICY_LINEAR); //retry interval
        } else {
            jobInfoBuilder.setPeriodic(KeyboardSettingUtils.settingIntervalMs);
        }

        jobInfoBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        jobInfoBuilder.setRequiresDeviceIdle(false);
        jobScheduler.schedule(jobInfoBuilder.build());
    }
    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the system not to retry a job it stopped.
        return false;
    }

}
