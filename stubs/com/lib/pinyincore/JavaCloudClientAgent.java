// Stand-in for the native typing engine's cloud-input client. There is no cloud-input server to
// ask: no request is sent and no cloud result is ever reported to the listener.
package com.lib.pinyincore;

import android.content.Context;

import com.qualavel.client.pinyin.cloud.CloudInputHelper;

public class JavaCloudClientAgent {
    /** Id of the latest cloud request; answers carrying another id are stale. */
    public static long requestCloudInput;

    Context context;
    CloudInputHelper.OnCloudDataListener listener;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(CloudInputHelper.OnCloudDataListener listener) {
        this.listener = listener;
    }
}
