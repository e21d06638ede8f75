/*
 * Gates log text behind the static isLog switch set by callers; i and d each return at once while
 * it is false.
 */
package com.belvitec.jsnative.dl;

/**
 * @ClassName: JsLogPrint
 * @Description: 打印日志
 */
public class JsLogPrint {
    private static final String JS_LOG = "JsBridgeKit";

    public static boolean isLog;

    public static void i(String text) {
        if (!isLog) {
            return;
        }
    }

    public static void d(String text) {
        if (!isLog) {
            return;
        }
    }
}
