package com.brinotia.innotechpush.utils;

import android.content.Context;

import com.brinotia.innotechpush.bean.ClientLogConfig;

/**
 * 推送服务分配给本设备的 guid，保存在本地
 */
public class TokenUtils {
    private static final String SP_NAME = "brinotia_push";
    private static final String KEY_GUID = "guid";

    public static String getGuid(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_GUID, "");
    }

    public static void saveGuid(Context context, String guid) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_GUID, guid).apply();
    }

    public static void saveLogConfig(Context context, ClientLogConfig config) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putInt("log_open", config.getLog_open()).putString("log_url", config.getLog_url()).apply();
    }
}
