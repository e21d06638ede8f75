/*
 * Null-tolerant string helpers for emptiness and blankness checks, trimming, equality, MAC
 * normalisation, a byte-size threshold test and null-to-empty conversion.
 */
package com.sylelix.innocommon.utils;

import android.text.TextUtils;

/**
 * 处理字符串的常用方法集合
 */
public class StrUtils {

    public static boolean empty(String str) {
        if (null == str) {
            return true;
        }
        return str.isEmpty();
    }

    public static boolean notEmpty(String str) {
        return !empty(str);
    }

    public static String trim(String str) {
        if (null == str) {
            return null;
        }
        return str.trim();
    }

    public static boolean blank(String str) {
        // A null string counts as blank, and so does "   ", which trims to "".
        return empty(trim(str));
    }

    public static boolean notBlank(String str) {
        return !blank(str);
    }

    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }


    /**
     * 强硬地转mac地址。
     * @param macAddress
     * @return
     */
    public static String formatMacAddress(String macAddress) {
        if (null == macAddress || macAddress.isEmpty()) {
            return "";
        }

        // For example, "AA:BB:CC" becomes "aabbcc". Separators other than colons are kept.
        String temp = macAddress.replaceAll(":", "");
        temp = temp.toLowerCase();
        return temp;
    }

    // 数据超过指定大小
    public static boolean isAdvanceSize(String sValue, float finalSize){
        // sValue must not be null. The byte count uses the default charset and is divided by 1024
        // as an integer, so whole kilobytes are compared against finalSize megabytes. For example,
        // 1,572,864 bytes gives 1536 KB, which reaches 1024 × 1.5 and returns true.
        int length = sValue.getBytes().length;
        float len = (length / 1024);
        if( len >= 1024 * finalSize){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 数据安全转换，保证返回的一定是个String。
     * @param value
     * @return
     */
    public static String safe(String value) {
        // Null becomes "", and every other value is returned unchanged.
        if (null == value) {
            value = "";
        }
        return value;
    }

}
