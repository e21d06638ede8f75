package com.elvenor.advlib.__remote__.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;

/**
 * 广告库的本地键值存储
 */
public class UniBundle {
    private static SharedPreferences preferences() {
        return ContextUtils.getAppContext().getSharedPreferences("advlib_unibundle", Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        return preferences().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    /** value 为 null 时删除该键 */
    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
