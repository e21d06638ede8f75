package com.sylelix.innocommon.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求线程池
 */
public class ThreadPoolProxyFactory {
    private static ExecutorService normalThreadPoolProxy;

    public static synchronized ExecutorService getNormalThreadPoolProxy() {
        if (normalThreadPoolProxy == null) {
            normalThreadPoolProxy = new ThreadPoolExecutor(3, 3, 30L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new CustomThreadFactory("InnoHttp"));
        }
        return normalThreadPoolProxy;
    }
}
