package com.elvenor.advlib.__remote__.utils;

import android.util.Log;

/**
 * The library's log. A message with arguments is a String.format pattern, e.g.
 * LogMan.i(TAG, "slot %s", slotId).
 */
public final class LogMan {
    private static final String WQCU_TAG = "wqculog";

    private LogMan() {
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    /** Log of the coin and trial tasks. */
    public static void wqculog(String msg) {
        Log.i(WQCU_TAG, String.valueOf(msg));
    }

    private static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }
}
