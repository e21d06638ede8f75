package com.elvenor.advlib.trdparty.unionset.network;

import android.os.Handler;
import android.os.HandlerThread;

import com.elvenor.advlib.__remote__.core.ICliFactory;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.core.AdRequestParam;

/**
 * 竞价模块的后台线程与广告请求入口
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

    /** 用广告库的请求发起广告请求，结果回调到请求参数的监听 */
    public static void invokeADV(AdRequestParam requestParam) {
        ICliFactory.obtainInstance(ContextUtils.getAppContext()).createNativeMultiAdRequest().invokeADV(requestParam);
    }
}
