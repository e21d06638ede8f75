package com.elvenor.advlib.trdparty.unionset.network;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 竞价模块的后台线程
 */
public class MultiNetUtils {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("MultiNetUtils");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
