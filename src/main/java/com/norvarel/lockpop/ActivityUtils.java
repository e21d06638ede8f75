package com.norvarel.lockpop;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Activity and process state.
 */
public class ActivityUtils {

    /**
     * Whether this app's process is the one the user sees.
     */
    public static boolean isAppRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.processName != null && info.processName.startsWith(packageName)) {
                return true;
            }
        }
        return false;
    }
}
