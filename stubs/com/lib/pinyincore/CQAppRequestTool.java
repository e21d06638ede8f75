// Stand-in for the native typing engine's request tool for cloud association. There is no
// cloud server: every request fails at once with "no cloud result".
package com.lib.pinyincore;

import android.content.Context;

import common.support.net.NetUtils;

public class CQAppRequestTool {

    public static void postCloudThinkFetch(Context context, Class<?> responseClass, String srcStr, String preNum,
                                           String preContent, NetUtils.OnGetNetDataListener listener, long requestCounter) {
        if (listener != null) {
            listener.onFail(-1, "no cloud result", null);
        }
    }
}
