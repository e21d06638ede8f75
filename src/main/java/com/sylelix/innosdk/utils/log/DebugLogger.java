/*
 * Gates debug output behind two static switches. Each public method does no work unless both
 * debugEnabled and enabled are true. Past the gates, the pair methods turn each argument into a
 * trimmed string through stringify, and logTagged forwards to logTaggedPair with the default tag.
 * logException flattens an exception's class, message and stack frames into one comma-separated
 * string before passing it to logTagged.
 */
package com.sylelix.innosdk.utils.log;

import android.text.TextUtils;

import com.sylelix.innosdk.core.SdkInfo;

/**
 * 调试日志工具，仅在两个开关均开启时才处理参数
 */
public class DebugLogger {

    /**
     * enabled is public and can be set from outside, while debugEnabled and tag can only change
     * inside this class.
     */
    public static boolean enabled = false;
    private static boolean debugEnabled = false;
    private static String tag = "";

    /**
     * 以默认 tag 处理调试日志
     *
     * @param object 日志内容
     */
    public static void log(Object object) {
        logPair(tag, object);
    }

    /**
     * 处理一对调试日志内容
     *
     * @param first  第一项内容
     * @param second 第二项内容
     */
    public static void logPair(Object first, Object second) {
        if (!debugEnabled)
            return;
        if (!enabled)
            return;
        stringify(first);
        stringify(second);
    }

    public static void logTagged(Object object) {
        if (!debugEnabled)
            return;
        if (!enabled)
            return;
        logTaggedPair(tag, object);
    }

    /**
     * 处理一对调试日志内容
     *
     * @param first  第一项内容
     * @param second 第二项内容
     */
    public static void logTaggedPair(Object first, Object second) {
        if (!debugEnabled)
            return;
        if (!enabled)
            return;

        stringify(first);
        stringify(second);
    }

    /**
     * 超过 3KB 时不断截去前 3KB 的内容，直到长度不超过 3KB
     *
     * @param longString 日志内容
     */
    public static void logLongString(String longString) {
        if (!debugEnabled)
            return;
        if (!enabled)
            return;

        if (TextUtils.isEmpty(longString)) return;
        // max is 3072 characters, counted in chars rather than bytes.
        int max = 3 * 1024;
        if (longString.length() > max) {
            while (longString.length() > max) {
                // replace removes every occurrence of the first 3072 chars. With a prefix that
                // appears only once, a 7000-char string shrinks to 3928 chars and then to 856.
                longString = longString.replace(longString.substring(0, max), "");
            }
        }
    }

    /**
     * null becomes "[null]" and whitespace-only input becomes empty. Anything else becomes its
     * trimmed toString, so "  hi " gives "hi".
     */
    private static String stringify(Object obj) {
        if (obj == null)
            obj = "[null]";
        else if (obj.toString().trim().length() == 0)
            obj = "";
        else
            obj = obj.toString().trim();
        return String.valueOf(obj);
    }

    public static void logException(Throwable ex) {
        if (!debugEnabled)
            return;
        if (!enabled)
            return;
        if (!enabled && !SdkInfo.getConfigValue().equals(""))
            return;
        StringBuilder sb = new StringBuilder();
        // Callers must pass an Exception, since ex is cast before use and an Error would throw
        // ClassCastException.
        Exception exception = (Exception) ex;
        // Builds text such as "Exception:class java.io.IOException,Message:x,Trace:frame1,frame2,"
        // with a trailing comma after the last frame.
        sb.append("Exception:").append(exception.getClass()).append(",").append("Message:").append(exception.getMessage()).append(",").append("Trace:");
        for (StackTraceElement element : exception.getStackTrace()) {
            sb.append(element.toString()).append(",");
        }
        logTagged(sb.toString());
    }
}
