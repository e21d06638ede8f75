package com.brinotia.innotechpush.utils;

import android.content.Context;
import android.util.Log;

import com.brinotia.innotechpush.socket.SocketCons;

/**
 * 推送日志，仅测试环境（SocketCons.sDev）输出
 */
public class LogUtils {
    public static final String TAG = "BrinotiaPush";
    public static final String TAG_HUAWEI = "[huawei] ";
    public static final String TAG_SOCKET = "[socket] ";

    public static void e(Context context, String msg) {
        if (SocketCons.sDev && msg != null) {
            Log.e(TAG, msg);
        }
    }

    /**
     * 长日志按 3KB 分段输出
     */
    public static void eLong(Context context, String msg) {
        if (!SocketCons.sDev || msg == null) {
            return;
        }
        int max = 3 * 1024;
        for (int i = 0; i < msg.length(); i += max) {
            Log.e(TAG, msg.substring(i, Math.min(msg.length(), i + max)));
        }
    }
}
