/*
 * Checks the two keyboard reminder jobs, JobUnSettingService with id 10001 and JobUnInputService
 * with id 10002, by running each three times through runThreeTimes. Every run builds a new service
 * instance and calls onStartJob directly, so the run count that decides the third run must be kept
 * outside the instance. The first two runs must leave the job rescheduled under the same id with
 * no notification, and the third leaves nothing pending. The reminder's tap intent opens
 * MainActivity with the job id in its "type" extra. The keyboard being enabled and chosen
 * suppresses the reminder, and the manifest's boot receiver is resolved for BOOT_COMPLETED.
 */
package com.qualavel.duoduo.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.qualavel.duoduo.alarm.BootCompleteReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * The keyboard reminders: the scheduler runs each job, which reschedules itself twice and on its
 * third run reminds a user whose keyboard is not set up.
 */
@RunWith(RobolectricTestRunner.class)
public class JobUnSettingServiceTest {
    private Application app;
    private JobScheduler scheduler;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow scheduler records jobs the services schedule, so getPendingJob can read them
        // back.
        scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Test
    public void settingReminderComesOnTheThirdRun() {
        runThreeTimes(JobUnSettingService.class, 10001);
        Notification shown = onlyNotification();
        assertEquals("已下载的表情键盘还未生效，马上启用", shown.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent returns the intent wrapped by the notification's PendingIntent.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("com.qualavel.duoduo.ui.MainActivity", open.getComponent().getClassName());
        // The type extra matches the job id, 10001 here, so the main screen can tell which
        // reminder was tapped.
        assertEquals(10001, open.getIntExtra("type", 0));
    }

    @Test
    public void inputReminderComesOnTheThirdRun() {
        runThreeTimes(JobUnInputService.class, 10002);
        Notification shown = onlyNotification();
        assertEquals("您的输入法已升级成“打字斗图的聊天神器”", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(10002, shadowOf(shown.contentIntent).getSavedIntent().getIntExtra("type", 0));
    }

    @Test
    public void noReminderOnceTheKeyboardIsSetUp() {
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The enabled entry and the default input method name the same package and service, which
        // marks the keyboard as set up.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                "com.qualavel.duoduo", "com.sohu.inputmethod.sogou.JianduoduoIME", "见萌", null)));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.qualavel.duoduo/com.sohu.inputmethod.sogou.JianduoduoIME");
        runThreeTimes(JobUnSettingService.class, 10001);
        // All three runs pass with no notification posted.
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void bootCompletedReachesTheReceiver() {
        List<ResolveInfo> receivers = app.getPackageManager()
                .queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0);
        assertTrue(receivers.stream().anyMatch(r -> r.activityInfo.name.equals(BootCompleteReceiver.class.getName())));
    }

    private void runThreeTimes(Class<? extends JobService> type, int jobId) {
        for (int run = 1; run <= 3; run++) {
            JobService service = Robolectric.buildService(type).create().get();
            // false means the job finished its work inside onStartJob.
            assertFalse(service.onStartJob(null));
            JobInfo pending = scheduler.getPendingJob(jobId);
            if (run < 3) {
                assertEquals(type.getName(), pending.getService().getClassName());
                assertEquals(0, shadowOf(notifications()).size());
                // Cancelling clears the rescheduled job so the next run's getPendingJob sees only
                // what that run scheduled.
                scheduler.cancel(jobId);
            } else {
                // On the third run nothing is rescheduled.
                assertEquals(null, pending);
            }
        }
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification onlyNotification() {
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        // Exactly one notification; a second would mean a reminder was posted twice.
        assertEquals(1, all.size());
        return all.get(0);
    }
}
