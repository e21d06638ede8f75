package com.elvenor.advlib.__remote__.ui.incite;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * 广告库所在应用中已创建、未销毁的页面，最后一个为当前页面；并记录当天在前台的时长
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStack instance = new ActivityStack();
    private final LinkedList<Activity> activities = new LinkedList<>();
    private boolean registered;
    private String useDay;
    private long dayUseTime;
    private long resumeTime;

    public static ActivityStack getInstance() {
        return instance;
    }

    /** 在应用上登记页面生命周期，只登记一次 */
    public synchronized void init(Context context) {
        if (!registered && context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    public synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.getLast();
    }

    /** 当天在前台的时长，毫秒 */
    public synchronized long getDayUseTime() {
        return currentDayUseTime() + (resumeTime > 0 ? SystemClock.elapsedRealtime() - resumeTime : 0);
    }

    private long currentDayUseTime() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(useDay)) {
            useDay = today;
            dayUseTime = 0;
        }
        return dayUseTime;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        if (activities.remove(activity)) {
            activities.add(activity);
        }
        resumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        if (resumeTime > 0) {
            dayUseTime = currentDayUseTime() + SystemClock.elapsedRealtime() - resumeTime;
            resumeTime = 0;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
