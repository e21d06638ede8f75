/*
 * Keeps one static buffer of input text, which may contain tab characters; callers append to it,
 * trim one character after a deletion, and clear it. A separate helper builds the cloud request
 * text, keeping only its last 30 characters.
 */
package com.qualavel.client.pinyin.cloud;

import android.text.TextUtils;

public class CloudLenovoUtils {

    /**
     * Shared by every method here across all calls; empty at start and after clearCacheData.
     */
    private static StringBuilder stringBuilderTabCache = new StringBuilder();

    /**
     * 在tab字符串缓存拼接
     * @param str
     */
    public static void appendInput(String str) {
        stringBuilderTabCache.append(str);
        new StringBuilder("appendTabInput data=").append(stringBuilderTabCache.toString());
        new StringBuilder("appendTabInput length=").append(stringBuilderTabCache.length());
    }

    /**
     * 清除缓存
     */
    public static void clearCacheData() {
        if (stringBuilderTabCache.length() > 0) {
            stringBuilderTabCache.delete(0, stringBuilderTabCache.length());
        }
    }

    /**
     * Finds the buffer character matching the length-th character of data and deletes it. Each
     * character of that prefix is matched in order against the buffer, skipping tabs and resuming
     * after the previous match. Example: buffer "ab\tc", data "abc", length 3 matches a at 0, b at
     * 1, c at 3 past the tab, and leaves "ab\t".
     */
    public static void updateLocalStringBuilderAfterDelete(String data, int length){
        // Any failure, such as length beyond data or an empty buffer, is ignored and leaves the
        // buffer unchanged.
        try{
            String srcStr = data.substring(0, length);
            if (!TextUtils.isEmpty(srcStr)) {
                int deletePosition = 0;
                int startPosition = 0;//每次start位置
                for (int i = 0; i < srcStr.length(); i++){
                    char c = srcStr.charAt(i);
                    // 未匹配到时退回到最后扫描的位置
                    int lastPosition = deletePosition;
                    int matchPosition = -1;
                    for (int j = startPosition; j < stringBuilderTabCache.length(); j++){
                        char temp = stringBuilderTabCache.charAt(j);
                        if (temp != '\t' && c == temp){
                            matchPosition = j;
                            break;
                        }
                        lastPosition = j;
                    }
                    if (matchPosition >= 0) {
                        deletePosition = matchPosition;
                        if (length == 1) {
                            startPosition = matchPosition;
                        } else {
                            startPosition = matchPosition + 1;
                        }
                    } else {
                        // With no match the deletion point is the last index scanned, or the
                        // previous deletion point if the scan started past the end.
                        deletePosition = lastPosition;
                    }
                }
                // Exactly one character is removed per call, whatever the prefix length.
                stringBuilderTabCache.deleteCharAt(deletePosition);
                new StringBuilder("tabStr:").append(stringBuilderTabCache.toString());
            }
        }catch (Exception e){
            //ignore
        }
    }

    /**
     * 获得云请求字符串
     * @param srcStr
     * @param wbChar
     * @param continueInput
     * @return
     */
    public static String getSrcStrToCloud(String srcStr, String wbChar, boolean continueInput) {
        // The result keeps at most the 30 characters nearest the end; any exception, such as a
        // null argument, yields an empty string.
        try {
            // Continuing input sends wbChar alone, without srcStr.
            if (continueInput) {
                if (wbChar.length() > 30) {
                    return wbChar.substring(wbChar.length() - 30);
                } else {
                    return wbChar;
                }
            } else{
                int length = srcStr.length() + wbChar.length();
                if (length > 30){
                    StringBuilder builder = new StringBuilder();
                    builder.append(srcStr);
                    builder.append(wbChar);
                    String totalStr = builder.toString();
                    //获得长度是30的云请求
                    totalStr = totalStr.substring(length - 30);
                    return totalStr;
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append(srcStr);
                    builder.append(wbChar);
                    String totalStr = builder.toString();
                    return totalStr;
                }
            }
        } catch (Exception e) {
            return "";
        }
    }
}
