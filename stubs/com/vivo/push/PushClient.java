// Stand-in for the vivo push SDK's client (the vendor channel is not rebuilt): no device supports
// it here, so no message comes through it.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isSupport() {
        return false;
    }
}
