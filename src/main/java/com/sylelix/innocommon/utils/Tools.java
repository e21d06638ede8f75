package com.sylelix.innocommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.security.SecureRandom;
import java.util.List;

/**
 * SDK 通用工具：日志、随机串、本地存储（SharedPreferences 文件 "inno_common"）、联网判断
 */
public class Tools {
    private static final String TAG = "InnoCommon";
    private static final String SP_NAME = "inno_common";
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 由 Option.isDebug 设置，打开后输出日志
     */
    public static boolean DEBUG = false;

    public static void e(Throwable e) {
        if (DEBUG && e != null) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * 长日志按 3KB 分段输出
     */
    public static void logLonge(String msg) {
        if (!DEBUG || msg == null) {
            return;
        }
        int max = 3 * 1024;
        for (int i = 0; i < msg.length(); i += max) {
            Log.i(TAG, msg.substring(i, Math.min(msg.length(), i + max)));
        }
    }

    /**
     * 设备标识串的摘要（小写 MD5），失败时返回空串
     */
    public static String encrypt(String value) {
        try {
            return SignUtil.getMD5(value == null ? "" : value).toLowerCase();
        } catch (Exception e) {
            e(e);
            return "";
        }
    }

    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    public static String getSharedPreferencesData(Context context, String key) {
        return getSharedPreferencesData(context, key, "");
    }

    /**
     * 没有 Context 或没有存值时返回 defValue
     */
    public static String getSharedPreferencesData(Context context, String key, String defValue) {
        if (context == null) {
            return defValue;
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * value 为 null 时删除该项
     */
    public static void setSharedPreferencesData(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    /**
     * 是否有可用网络
     */
    public static boolean networkTest(Context context) {
        try {
            if (context == null) {
                return false;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable e) {
            e(e);
            return false;
        }
    }

    /**
     * 总体方差，空列表为 0
     */
    public static double Variance(List<Double> values) {
        if (values == null || values.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (double v : values) {
            sum += v;
        }
        double mean = sum / values.size();
        double variance = 0;
        for (double v : values) {
            variance += (v - mean) * (v - mean);
        }
        return variance / values.size();
    }
}
