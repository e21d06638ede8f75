/*
 * Finds the current process name by matching its pid against the system's list of running
 * processes. From that name it derives the part after the package name and whether this is the
 * main process.
 */
package com.brinotia.lib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * 进程工具类
 */
public class ProcessUtil {

    /**
     * 获取当前进程名
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return "";
        }
        // Returns an empty string when the service, the list or a matching pid is missing.
        for(ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    public static String getProcessSuffix(Context context) {
        String processName = getProcessName(context);
        String packageName = context.getPackageName();
        if (processName == null || !processName.startsWith(packageName)) {
            return null;
        }
        // For package "a.b" and process "a.b:push", the suffix skips the separator and gives
        // "push"; a process named exactly "a.b" gives an empty string.
        if (processName.length() >= packageName.length() + 1) {
            return processName.substring(packageName.length() + 1);
        } else {
            return "";
        }
    }

    /**
     * 判断是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        // An empty process name, meaning lookup failed, is counted as the main process.
        return TextUtils.isEmpty(processName) || processName.equals(context.getPackageName());
    }
}
