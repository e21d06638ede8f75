// Stand-in for the OPPO push SDK's entry point (the vendor channel is not rebuilt): no device
// supports it here, and registering brings no register id and no message.
package com.heytap.mcssdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
    }

    public void unRegister() {
    }
}
