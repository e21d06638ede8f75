/*
 * Decides whether the remote "ad_ali_check_cheat" flag is on, answering from SharedPreferences
 * while a cached true value is fresh and otherwise asking the flags service over HTTP.
 * enableAlicheat checks the cached flag, lifetime and last-fetch time, and on a miss initConfig
 * sends package and version details (from getVersion) through HttpLite. The response handler walks
 * code, data, features and the named entry, stores the flag and possibly a new lifetime and
 * timestamp, then reports to the callback. A cached false is never served, so every call in that
 * state goes to the network.
 */
package com.elvenor.advlib.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.elvenor.advlib.core.net.HttpCallback;
import com.elvenor.advlib.core.net.HttpLite;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * aliCheat 开关配置
 */
public class AliCheatSoConfig {
    private static final String TAG = "AliCheatSoConfig";

    /**
     * Lifetime is stored as an int of milliseconds and widened to long on read.
     */
    private static final String SP_CACHE_TIME = "ali_cheat_cache_time";// 缓存时长
    private static final String LAST_CACHE_TIME = "ali_cheat_last_cache_time";// 上次缓存时间
    private static final int DEFAULT_CACHE_TIME = 5000;

    private static final String CONFIG_NAME = "ad_ali_check_cheat";// 多AB参数名称

    public interface OnConfigCallback {
        void onCallback(boolean ret);
    }

    /**
     * The callback runs at once on a cache hit, or later on the main thread after a successful
     * fetch; on network failure, a non-zero code, a missing entry or a parse error it is never
     * called, and any throwable here is swallowed.
     */
    public static void enableAlicheat(Context context, OnConfigCallback configCallback) {
        try {
            SharedPreferences sp = context.getSharedPreferences("_loadremote_config", Context.MODE_PRIVATE);
            boolean getConfig = sp.getBoolean(CONFIG_NAME, false);
            long lastCache = sp.getLong(LAST_CACHE_TIME, 0);
            long cacheTime = sp.getInt(SP_CACHE_TIME, DEFAULT_CACHE_TIME);
            // Example: lastCache 1000, cacheTime 5000, now 4000 gives 3000 < 5000, so the cached
            // true is returned. A lifetime of 0 forces a fetch every time, and with no stored
            // timestamp (0) the elapsed time is the whole clock value, so it also misses.
            if (getConfig && cacheTime != 0 && (System.currentTimeMillis() - lastCache < cacheTime)) {
                configCallback.onCallback(getConfig);
                return;
            }

            initConfig(context, configCallback);
        } catch (Throwable e) {
        }

    }

    /**
     * Only onSuccess is overridden, so only a successful text response can reach the callback.
     */
    private static void initConfig(Context context, OnConfigCallback configCallback) {

        // 版本号，版本名
        String[] versions = getVersion(context);

        Map<String, Object> params = new HashMap<>();
        params.put("member_id", "");
        params.put("os", "android");
        params.put("version", versions[1]);
        params.put("version_name", versions[0]);
        params.put("caller", context.getPackageName());
        // The package name's hash is sent as a number, not the name itself.
        params.put("caller_name", Math.abs(context.getPackageName().hashCode()));
        params.put("name", CONFIG_NAME);
        params.put("use_ab", 1);
        params.put("department_id", 1);

        // No "tkid" entry is put here, so HttpLite's id_tkid header gets a null value and is
        // skipped.
        HttpLite.getInstance().<String>getHttpConfig("https://config-flag.example/v1/getFlags", params, new HttpCallback<String>() {

            @Override
            public void onSuccess(String t) {
                if (!TextUtils.isEmpty(t)) {
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            if (dataObj != null) {
                                JSONObject features = dataObj.optJSONObject("features");
                                if (features != null) {
                                    JSONObject targetObj = features.optJSONObject(CONFIG_NAME);
                                    if (targetObj != null) {
                                        String enable = targetObj.optString("enable");
                                        // Only the exact string "1" enables the flag; a missing
                                        // field or any other value yields false.
                                        boolean getConfig = TextUtils.equals(enable, "1");
                                        SharedPreferences sp = context.getSharedPreferences("_loadremote_config", Context.MODE_PRIVATE);
                                        // Written whatever the value, so a false answer overwrites
                                        // an earlier cached true.
                                        sp.edit().putBoolean(CONFIG_NAME, getConfig).apply();
                                        if (getConfig) {
                                            JSONObject configObj = targetObj.optJSONObject("config");
                                            // Lifetime and timestamp are saved only when enabled
                                            // and the key is present; otherwise the previous
                                            // values stay, which can keep the cache stale or
                                            // missing.
                                            if (configObj != null && configObj.has("ali_cheat_switch_cache_time")) {
                                                int cacheTime = configObj.optInt("ali_cheat_switch_cache_time");
                                                sp.edit().putInt(SP_CACHE_TIME, cacheTime).apply();
                                                sp.edit().putLong(LAST_CACHE_TIME, System.currentTimeMillis()).apply();
                                            }
                                        }
                                        if (configCallback != null) {
                                            configCallback.onCallback(getConfig);
                                        }

                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns {versionName, versionCode}; if the package lookup throws, both stay empty strings.
     */
    private static String[] getVersion(Context context) {
        String versionName = "";
        String versionCode = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // From API 28 the long version code is used, since the int field is deprecated there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode() + "";
            } else {
                versionCode = packageInfo.versionCode + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 版本名，版本号
        return new String[]{versionName, versionCode};
    }
}
