/*
 * Holds a process-wide debug flag, false until setDebugMode sets it.
 */
package com.brinotia.lib.utils;

/**
 * 提供debug模式
 */
public class Debug {

    private static boolean isDebug;

    public static void setDebugMode(boolean debug) {
        isDebug = debug;
    }

    public static boolean isDebug() {
        return isDebug;
    }
}
