package com.elvenor.advlib.__remote__.core.proto.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

/**
 * The library's application context, set when the library starts, and process state helpers.
 */
public final class ContextUtils {
    private static Context appContext;

    private ContextUtils() {
    }

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** Whether no activity of this process is in the foreground. */
    public static boolean isInBackground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** Whether the activity is still alive: not finishing and not destroyed. */
    public static boolean checkActivityExist(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
