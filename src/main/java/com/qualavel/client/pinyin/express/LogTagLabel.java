/*
 * Two public static, non-final strings whose values equal their field names.
 */
package com.qualavel.client.pinyin.express;

public class LogTagLabel {
    public static String ACCESS_EVENT = "ACCESS_EVENT";
    public static String PERMISSION_TAG = "PERMISSION_TAG";
}
