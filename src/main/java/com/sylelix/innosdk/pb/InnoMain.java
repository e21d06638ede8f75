package com.sylelix.innosdk.pb;

import android.content.Context;
import android.text.TextUtils;

import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.model.DBApi;
import com.sylelix.innocommon.utils.Tools;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 风控 SDK 入口：设备令牌 tk、设备标识 tuid/luid，以及业务上报的行为值。
 * 令牌原由 native 引擎向风控服务换取，该引擎与服务均不可得，这里以本机生成并持久化的标识代替，
 * 同一安装内保持不变。行为值（action 及其参数）写入 DBApi 的行为列表。
 */
public class InnoMain {
    private static final String KEY_TK = "innosdk_tk";
    private static final String KEY_TUID = "innosdk_tuid";
    private static final String KEY_LUID = "innosdk_luid";

    /**
     * 获取设备令牌
     */
    public static String checkInfo(Context context) {
        return getOrCreate(context, KEY_TK);
    }

    public static String loadInfo(Context context) {
        return checkInfo(context);
    }

    public static String loadTuid(Context context) {
        return getOrCreate(context, KEY_TUID);
    }

    public static String getluid(Context context) {
        return getOrCreate(context, KEY_LUID);
    }

    /**
     * 记录一条行为，如 {"action":"oaid","oaid":"..."}；值按文本保存
     */
    public static void changeValueMap(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        try {
            Map<String, String> action = new HashMap<>();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                action.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            DBApi.setAction(action);
        } catch (Throwable e) {
            Tools.e(e);
        }
    }

    private static synchronized String getOrCreate(Context context, String key) {
        if (context == null) {
            return "";
        }
        if (InnoMainImpl.getContext() == null) {
            InnoMainImpl.init(context.getApplicationContext());
        }
        String value = Tools.getSharedPreferencesData(context, key);
        if (TextUtils.isEmpty(value)) {
            value = UUID.randomUUID().toString().replace("-", "");
            Tools.setSharedPreferencesData(context, key, value);
        }
        return value;
    }
}
