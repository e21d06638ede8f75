package com.elvenor.advlib.__remote__.utils.network;

import android.content.Context;

import com.elvenor.advlib.__remote__.ui.incite.TraceRcvBean;
import com.elvenor.advlib.__remote__.utils.LogMan;

import java.util.Map;

/**
 * Trace reports of the library. The trace server is part of the ad service, which is not rebuilt:
 * a report is written to the log instead of being sent.
 */
public final class NetUtils {
    private static final String TAG = "NetUtils";

    private NetUtils() {
    }

    public static void AsyncRcvReport(Context context, TraceRcvBean bean, String op, Map<String, ?> params) {
        LogMan.d(TAG, "trace %s searchid=%s %s", op, bean == null ? null : bean.getSearchid(), params);
    }
}
