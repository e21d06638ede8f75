/*
 * Writes user-action tracking records through the Culog logger when that class is present at
 * runtime, and does nothing otherwise. Each record is a JSON string of the action text plus device
 * code, tk, guid, current time and a class_m_l field. These identifiers are cached in static
 * fields: the device code is fetched once, while tk and guid are refreshed on each build.
 */
package com.brinotia.innotechpush.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brinotia.innotechpush.BrinotiaPushMethod;
import com.qtt.perfmonitor.qculog.Culog;

import org.json.JSONObject;

public class UserActionUtil {
    /**
     * Tri-state flag. Null means not yet checked, true means Culog was found, false means it was
     * not.
     */
    static Boolean hasCulog;
    private static String sDeviceCode = "";
    private static String sGuid = "";
    private static String sTK = "";

    /**
     * 记录用户操作埋点
     *
     * @param context
     * @param actionLog
     */
    public static void recordActionLog(Context context, String actionLog) {
        // The probe runs only on the first call. Its result is reused for the rest of the process.
        if (hasCulog == null) {
            try {
                // Touching the class throws an Error such as NoClassDefFoundError when it is
                // absent, which is why Throwable is caught rather than Exception.
                Culog.class.getName();
                hasCulog = true;
            } catch (Throwable e) {
                hasCulog = false;
            }
        }
        if (!hasCulog)
            return;
        try {
            String user_action_log = buildUserActionLog(context, actionLog, "");
            Culog.ins.w(401, user_action_log);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * build 用户操作埋点数据
     *
     * @param context
     * @param actionLog
     * @return
     */
    private static String buildUserActionLog(Context context, String actionLog, String class_m_l) {
        // With a null context, no identifiers are fetched and the last cached values are written
        // instead.
        if (context != null) {
            Context appContext = context.getApplicationContext();
            // The device code is looked up only while the cache is empty, so an empty lookup
            // result is retried on the next call.
            if (TextUtils.isEmpty(sDeviceCode)) {
                String deviceCode = Utils.getIMEI(appContext);
                sDeviceCode = TextUtils.isEmpty(deviceCode) ? "" : deviceCode;
            }
            String temp = BrinotiaPushMethod.getTK(appContext);
            sTK = TextUtils.isEmpty(temp) ? "" : temp;
            try {
                // If getGuid throws, sGuid keeps its previous value.
                temp = TokenUtils.getGuid(appContext);
                sGuid = TextUtils.isEmpty(temp) ? "" : temp;
            } catch (Exception e) {
            }
        }
        JSONObject object = new JSONObject();
        // An empty or null action is left out of the JSON rather than written as an empty field.
        if (!TextUtils.isEmpty(actionLog)) {
            try {
                object.put("action_log", actionLog);
            } catch (Exception e) {
            }
        }
        try {
            object.put("device_code", sDeviceCode);
            object.put("tk", sTK);
            object.put("guid", sGuid);
            object.put("time", System.currentTimeMillis());
            object.put("class_m_l", class_m_l);
        } catch (Exception e) {

        }
        return object.toString();
    }

    /**
     * 清空指定字段
     */
    public static void invalidateGuid() {
        // Clears only the cached guid. Any later build with a non-null context reloads the guid
        // from storage.
        sGuid = "";
    }
}
