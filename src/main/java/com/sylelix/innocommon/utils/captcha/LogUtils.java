/*
 * Level-gated logging helpers for captcha code. Most format-style methods check the shared static
 * enableLog flag and the level threshold, and when both pass they hand the format and arguments to
 * logFormat. logFormat turns String[] arguments into readable text and prefixes the result with
 * the current thread id. The flag and the threshold are shared by all callers and can be changed
 * at runtime through the setters.
 */
package com.sylelix.innocommon.utils.captcha;

import com.sylelix.innocommon.utils.Tools;

public class LogUtils {
    /**
     * Starts from Tools.DEBUG; when false, every gated method except wtf returns without
     * formatting.
     */
    private static boolean enableLog = Tools.DEBUG;

    // 4 = info, 6 = error
    private static int level = enableLog ? 4 : 6;

    public static void setLogEnable(boolean enable) {
        enableLog = enable;
    }

    public static void setLogLevel(int level) {
        LogUtils.level = level;
    }

    public static void v(String tag, String format, Object... params) {
        if (enableLog && level <= 2) {
            logFormat(format, params);
        }
    }

    public static void d(String tag, String format, Object... params) {
        if (enableLog && level <= 3) {
            logFormat(format, params);
        }
    }

    public static void i(String tag, String format, Object... params) {
        if (enableLog && level <= 4) {
            logFormat(format, params);
        }
    }

    public static void w(String tag, String format, Object... params) {
        if (enableLog && level <= 5) {
            logFormat(format, params);
        }
    }

    public static void e(String tag, String format, Object... params) {
        if (enableLog && level <= 6) {
            logFormat(format, params);
        }
    }

    /**
     * Prints the stack trace whenever enableLog is set, regardless of level.
     */
    public static void e(Throwable throwable) {
        if (enableLog) {
            throwable.printStackTrace();
        }
    }

    public static void wtf(String tag, String format, Object... params) {
        // Checks only the level, not enableLog, so the threshold alone gates it.
        if (level <= 6) {
            logFormat(format, params);
        }
    }

    /**
     * Example: {"a","b","c"} gives "[a, b, c]"; the last element is appended after the loop so no
     * trailing separator remains.
     */
    private static String prettyArray(String[] array) {
        if (array.length == 0) {
            return "[]";
        } else {
            StringBuilder builder = new StringBuilder("[");
            int lastIndex = array.length - 1;
            int i = 0;
            for (; i < lastIndex; i++) {
                builder.append(array[i]).append(", ");
            }
            builder.append(array[lastIndex]);
            builder.append("]");
            return builder.toString();
        }
    }

    private static String logFormat(String format, Object... params) {
        // prevent from toString() array
        int length = params.length;
        for (int i = 0; i < length; i++) {
            // Writes back into the varargs array itself, so an Object[] passed explicitly by a
            // caller is changed too.
            if (params[i] instanceof String[]) {
                params[i] = prettyArray((String[]) params[i]);
            }
        }
        String formatted = String.format(format, params);
        // Example: on thread id 12 the result reads "[12] " followed by the formatted text.
        return "[" + Thread.currentThread().getId() + "] " + formatted;
    }

    public static void v(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void wtf(String tag, String msg) {
    }
}
