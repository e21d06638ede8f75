/*
 * Lazily builds a ThreadPoolExecutor from the stored core and maximum sizes, and rebuilds it
 * whenever the current one is shut down or terminated. Every public method calls
 * initThreadPoolExecutor first and then delegates to the executor, so a live executor exists
 * before any task, thread or removal request reaches it.
 */
package common.support.utils.pools;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * desc   : 线程池代理 ThreadPoolExecutor
 */
public class ThreadPoolProxy {

    private int mCorePoolSize;
    private int mMaximumPoolSize;
    ThreadPoolExecutor mExecutor;

    public ThreadPoolProxy(int corePoolSize, int maximumPoolSize) {
        this.mCorePoolSize = corePoolSize;
        this.mMaximumPoolSize = maximumPoolSize;
    }

    private void initThreadPoolExecutor() {
        if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
            // Locking on the class object makes all instances share one lock for pool creation;
            // the repeated check inside stops two threads from each building an executor.
            synchronized (ThreadPoolProxy.class) {
                if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
                    long keepAliveTime = 3000;
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    // No capacity is given, so once the core threads are busy new tasks wait here;
                    // ThreadPoolExecutor starts threads above the core count only when the queue
                    // refuses a task.
                    BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<>();
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    // A rejected task is dropped without any exception reaching the caller.
                    RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();

                    mExecutor = new ThreadPoolExecutor(
                            mCorePoolSize, mMaximumPoolSize, keepAliveTime, unit,
                            workQueue, threadFactory, handler);
                }
            }
        }
    }

    /**
     * 有异常会被throw
     */
    public Thread getThread(Runnable runnable) {
        initThreadPoolExecutor();
        // The thread comes from the pool's factory, but the pool neither starts nor runs it.
        return mExecutor.getThreadFactory().newThread(runnable);
    }

    public void execute(Runnable runnable) {
        initThreadPoolExecutor();
        mExecutor.execute(runnable);
    }

    /**
     * Runnable 没有返回值
     */
    public Future submit(Runnable runnable) {
        initThreadPoolExecutor();
        return mExecutor.submit(runnable);
    }

    /**
     * Callable 有返回值
     */
    public Future submit(Callable callable) {
        initThreadPoolExecutor();
        return mExecutor.submit(callable);
    }

    /**
     * 移除任务
     */
    public void remove(Runnable runnable) {
        initThreadPoolExecutor();
        // ThreadPoolExecutor.remove only finds queued, unstarted tasks that were given to execute;
        // submit wraps its task, so that Runnable is not found.
        mExecutor.remove(runnable);
    }

}
