/*
 * Process-wide registry of live activities kept in insertion order, so the last one registered
 * counts as the top. Activities add themselves with register and remove themselves with
 * unRegister. The bulk methods finish either every entry or every entry but the top. A lazily
 * created singleton holds the list.
 */
package common.support.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import common.support.base.BaseApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 管理Activity的出栈和入栈
 *
 */
public class ActivityStack {

    static final String TAG = "ActivityStack";

    private List<Activity> mStacks = new ArrayList<Activity>();
    private static ActivityStack mInstance;

    private ActivityStack() {

    }

    /**
     * Created on first use; later calls return the same instance.
     */
    public static ActivityStack getInstance() {
        if (mInstance == null) {
            synchronized (ActivityStack.class) {
                if (mInstance == null) {
                    mInstance = new ActivityStack();
                }
            }
        }
        return mInstance;
    }

    /**
     * 注册一个Activity
     *
     * @param activity
     */
    public synchronized void register(Activity activity) {
        mStacks.add(activity);
    }

    /**
     * 任何一个注册的Activity退出时就需要删除自己
     */
    public void unRegister(Activity activity) {
        // Removing an activity that is not in the list leaves the list unchanged.
        mStacks.remove(activity);
    }

    /**
     * 结束所有的Activity
     */
    public void finishAll() {
        // finish only asks each activity to close; the entries stay in the list until each
        // activity calls unRegister.
        for (Activity activity : mStacks) {
            activity.finish();

        }

    }

    /**
     * Keeps the most recently registered activity. With 3 entries, indexes 0 and 1 are finished
     * and index 2 stays; with 0 or 1 entries nothing happens.
     */
    public void finishStackAll() {
        int n = mStacks.size();
        if (n > 1) {
            for (int i = 0; i <= n - 2; i++) {
                Activity activity = mStacks.get(i);
                activity.finish();
            }
        }
    }

    private void killProcess() {
        try {
            if (isMainProcess()) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } catch (Throwable e2) {
        }
    }

    public int getActivitySize(){
        return mStacks.size();
    }

    /**
     * An unknown process name counts as the main process. Otherwise the name is compared with the
     * package name, which is the default name of an app's main process.
     */
    private boolean isMainProcess() {
        String process = getProcessName(android.os.Process.myPid());
        return process == null || process.equals(BaseApp.getContext().getPackageName());
    }

    /**
     * Scans the running app processes for the given pid. A missing service, no match or an
     * exception all yield null.
     */
    private static String getProcessName(int i) {
        ActivityManager activityManager = (ActivityManager) BaseApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        try {
            Iterator it = activityManager.getRunningAppProcesses().iterator();
            while (it.hasNext()) {
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = (ActivityManager.RunningAppProcessInfo) it.next();
                if (runningAppProcessInfo.pid == i) {
                    return runningAppProcessInfo.processName;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns the last registered activity, or null when none is registered.
     */
    public Activity getPopActivity() {
        Activity popActivity = null;
        if (mStacks.size() > 0) {
            popActivity = mStacks.get(mStacks.size() - 1);
        }
        return popActivity;
    }
}
