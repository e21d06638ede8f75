package common.support.queue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务队列：任务按入队顺序在一个后台线程上逐个执行，一个执行完（execute 返回或抛出异常）
 * 才开始下一个。
 */
public class QueueManager {

    private static volatile QueueManager sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /** 已入队且尚未执行完的任务的 uploadId */
    private final List<Long> mPendingIds = new ArrayList<>();

    public static QueueManager getInstance() {
        if (sInstance == null) {
            synchronized (QueueManager.class) {
                if (sInstance == null) {
                    sInstance = new QueueManager();
                }
            }
        }
        return sInstance;
    }

    public void inQueue(final BaseTask task) {
        if (task == null) {
            return;
        }
        final Long id = task.getUploadId();
        synchronized (mPendingIds) {
            mPendingIds.add(id);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.preExecute();
                    task.execute();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    synchronized (mPendingIds) {
                        mPendingIds.remove(id);
                    }
                }
            }
        });
    }

    /**
     * 是否有该 uploadId 的任务在排队或执行中
     */
    public boolean isTaskRunning(long uploadId) {
        synchronized (mPendingIds) {
            return mPendingIds.contains(uploadId);
        }
    }
}
