package com.elvenor.advlib.update;

import android.content.Context;
import android.util.Log;

/**
 * 更新包下载的上报。广告服务不在此处重建，上报写进日志。
 */
public class ReportUtils {
    private static final String TAG = "ReportUtils";

    public static void reportDownload(Context context, String state, String url, long costMillis) {
        Log.i(TAG, "download " + state + " " + url + " " + costMillis + "ms");
    }
}
