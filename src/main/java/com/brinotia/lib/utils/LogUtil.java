package com.brinotia.lib.utils;

import android.util.Log;

/**
 * 日志工具, 只在debug模式下输出 (see Debug.setDebugMode).
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        if (Debug.isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (Debug.isDebug()) {
            Log.i(tag, msg);
        }
    }
}
