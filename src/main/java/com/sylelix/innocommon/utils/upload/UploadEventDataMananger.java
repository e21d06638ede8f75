/*
 * Singleton that wires up the event pipeline. A single-thread executor runs producers that build
 * events, a fixed-size pool runs consumers that drain and upload them, and a dedicated
 * HandlerThread runs UploadSQLiteDataHandler for database storage and retries. All of these, plus
 * the shared queue, live in static fields set by the private constructor, so the first getInstance
 * call creates them.
 */
package com.sylelix.innocommon.utils.upload;

import android.os.Handler;
import android.os.HandlerThread;

import com.sylelix.innocommon.bean.TrackerInfo;
import com.sylelix.innocommon.constant.Constant;
import com.sylelix.innocommon.http.CustomThreadFactory;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.Tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class UploadEventDataMananger {
    private static final int CPU_COUNT =  Runtime.getRuntime().availableProcessors();//cpu核心数
    /**
     * The pool has between 2 and 4 threads: 8 CPUs give min(7, 4) = 4, while 2 CPUs give max(2, 1)
     * = 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));//核心池的大小
    private static LinkedBlockingQueue<JSONObject> queue;
    private static ExecutorService productExecutor;
    private static ExecutorService consumerExecutor;
    private static volatile UploadEventDataMananger INSTANCE = null;

    private static HandlerThread thread;
    private static Handler handler;

    private UploadEventDataMananger() {
        queue = new LinkedBlockingQueue<>();
        productExecutor = Executors.newSingleThreadExecutor(new CustomThreadFactory("ProductEvent"));
        // The core and maximum sizes are equal and the work queue is unbounded, so the thread
        // count stays fixed and extra consumers wait in line.
        consumerExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new CustomThreadFactory("UploadEvent"));
        thread = new HandlerThread("UploadSQLite");
        thread.start();
        handler = new UploadSQLiteDataHandler(thread.getLooper());
    }

    public static UploadEventDataMananger getInstance() {
        // Double-checked locking relies on INSTANCE being volatile, so a thread that sees it
        // non-null also sees the fully built instance.
        if (INSTANCE == null) {
            synchronized (UploadEventDataMananger.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UploadEventDataMananger();
                }
            }
        }
        return INSTANCE;
    }

    public void addActionTask(TrackerInfo actionInfo) {
        try {
            // Each event takes the next ACTION_SEQ value, and the single producer thread handles
            // events in the order they are submitted.
            productExecutor.execute(new ProduceRunnable(actionInfo, queue, Constant.ACTION_SEQ++, handler));
            //联网测试
            if (Tools.networkTest(InnoMainImpl.getContext())) {
                handler.sendEmptyMessage(UploadSQLiteDataHandler.UPLOAD);
            }
            // Nothing makes the consumer wait for its producer, so a consumer may find the queue
            // still empty; the event then waits for a later consumer.
            consumerExecutor.execute(new ConsumerRunnable(queue, handler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadFilter() {
        try {
            //联网测试
            if (Tools.networkTest(InnoMainImpl.getContext())) {
                handler.sendEmptyMessage(UploadSQLiteDataHandler.UPLOAD_FILTER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After this call, getInstance builds a new instance with a new queue, new executors and a new
     * handler thread.
     */
    public void onDestory() {
        productExecutor = null;
        consumerExecutor = null;
        queue = null;
        handler = null;
        INSTANCE = null;
    }

}
