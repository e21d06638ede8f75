package com.brinotia.innotechpush.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 推送 SDK 的后台线程池
 */
public class ThreadUtils {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
