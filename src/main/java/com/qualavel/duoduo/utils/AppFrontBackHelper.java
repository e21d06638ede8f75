/*
 * Tracks whether the app is visible across its main and input-method processes. The lifecycle
 * callbacks keep an in-memory count of started activities, skipping transparent ones, and write it
 * to shared preferences under the current process's key. Each check then reads the other process's
 * stored count, so foreground and background fire only when both processes agree. The constructor
 * zeroes the current process's key, and activity creation and destruction also register and
 * unregister activities with the activity stack.
 */
package com.qualavel.duoduo.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qualavel.duoduo.ui.GuideActivity;
import com.tencent.bugly.crashreport.BuglyLog;

import common.support.base.BaseApp;
import common.support.base.BaseTransparentActivity;
import common.support.model.event.AppBackEvent;
import common.support.utils.ActivityStack;
import common.support.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

public class AppFrontBackHelper {

    private static final String mainCountKey = "key_activity_start_count_main";
    private static final String inputCountKey = "key_activity_start_count_input";

    /**
     * Zeroing here means a stale value from an earlier run of this process cannot block the other
     * process's checks.
     */
    public AppFrontBackHelper() {
        if (BaseApp.getInstance().isMainProcess()) {
            SPUtils.putInt(BaseApp.getContext(),mainCountKey,0);
        } else {
           if (BaseApp.getInstance().isInputmethodProcess()) {
               SPUtils.putInt(BaseApp.getContext(), inputCountKey, 0);
           }
        }

    }

    /**
     * Reads the opposite process's key: the main process sees the input count and the input
     * process sees the main count, while any other process gets 0.
     */
    private static int getStartCount() {
        if (BaseApp.getInstance().isMainProcess()) {
            return SPUtils.getInt(BaseApp.getContext(), inputCountKey, 0);
        } else {
           if (BaseApp.getInstance().isInputmethodProcess())
               return SPUtils.getInt(BaseApp.getContext(), mainCountKey, 0);
           else
               return 0;
        }
    }

    /**
     * Writes only the current process's own key; a process that is neither main nor input method
     * stores nothing.
     */
    private static void saveStartCount(int value) {
        if (BaseApp.getInstance().isMainProcess()) {
            SPUtils.putInt(BaseApp.getContext(), mainCountKey, value);
        } else {
           if (BaseApp.getInstance().isInputmethodProcess())
               SPUtils.putInt(BaseApp.getContext(), inputCountKey, value);
        }

    }

    public OnAppStatusListener statusListener;

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // In-memory count for this process; the stored copy is what the other process reads.
        private int activityStartCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityStack.getInstance().register(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            BuglyLog.i("ActivityStack", activity.getClass().getName() + " Started");
            if (activity instanceof BaseTransparentActivity) {
                return;
            }
            activityStartCount++;
            saveStartCount(activityStartCount);
            // Example: the main process goes from 0 to 1 started activity while the input process
            // has stored 0, so foreground fires; if the input process had stored 1, nothing fires.
            if (activityStartCount == 1 &&
                    getStartCount() == 0) {
                // App enters foreground
                if (statusListener != null) {
                    statusListener.onAppForeground();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            BuglyLog.i("ActivityStack", activity.getClass().getName() + " Stopped");
            if (activity instanceof BaseTransparentActivity) {
                return;
            }
            activityStartCount--;
            saveStartCount(activityStartCount);
            if (activityStartCount == 0 && getStartCount() == 0) {
                // The event bus post happens before the listener call and whether or not a
                // listener is set.
                EventBus.getDefault().post(new AppBackEvent());
                // App enters background
                if (statusListener != null) {
                    statusListener.onAppBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityStack.getInstance().unRegister(activity);
        }
    };

    private void registerCallbacks(Application application,
                                   OnAppStatusListener listener) {
        this.statusListener = listener;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void unregisterCallbacks(Application application) {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public interface OnAppStatusListener {
        void onAppForeground();

        void onAppBackground();
    }

    @SuppressWarnings("unused")
    private static void startGuideActivity(Context context) {
        Intent notifyIntent = new Intent(context, GuideActivity.class);
        context.startActivity(notifyIntent);
    }
}
