/*
 * Hands out executors: a shared background pool and a shared main executor, plus new
 * per-task-thread, single-thread or fixed-size executors whose pool threads come from
 * NamedThreadFactory. MyCompose, built by prepare(), runs its IPrepare on a worker executor and
 * then hands either the result or the thrown error to an IAction through main(). The IPrepare must
 * be set before post() runs its task, since mPrepare is read only inside that task.
 */
package com.brinotia.lib.utils.threading;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorFactory {
    private static final String POOL_BACKGROUND = "background";
    /**
     * Sizes follow the processor count; on a 4-core device the maximum is 8 and the core size
     * below is 3.
     */
    private static final int BACKGROUND_MAX_THREAD_POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2;
    private static final int BACKGROUND_CORE_THREAD_POOL_SIZE = Runtime.getRuntime().availableProcessors() - 1;

    private static final Executor MAIN_EXECUTOR = new MainExecutor();

    /**
     * Created once when the class loads and shared by every background() caller and by
     * MyCompose.post() when no executor is given; its threads are daemon threads named
     * background-1, background-2 and so on.
     */
    private static final Executor BACKGROUND_EXECUTOR = new ThreadPoolExecutor(BACKGROUND_CORE_THREAD_POOL_SIZE, BACKGROUND_MAX_THREAD_POOL_SIZE, 0,
            TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(), new NamedThreadFactory(POOL_BACKGROUND));

    public static Executor background() {
        return BACKGROUND_EXECUTOR;
    }

    public static Executor main() {
        return MAIN_EXECUTOR;
    }

    /**
     * Each call returns a new executor that starts a fresh thread for every task, all named
     * prefix.
     */
    public static Executor isolate(String prefix) {
        return new ThreadExecutor(prefix);
    }

    /**
     * Each call builds a new pool with one thread, so tasks run one at a time in submission order.
     */
    public static Executor single(String prefix) {
        return new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(prefix));
    }

    public static Executor fixedSizePool(String prefix, int nThreads) {
        return new ThreadPoolExecutor(nThreads, nThreads, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(prefix));
    }

    public static <T> MyCompose<T> prepare(final IPrepare<T> prepare){
        MyCompose<T> compose = new MyCompose<>();
        compose.prepare(prepare);
        return compose;
    }

    public static class MyCompose<T> {
        private IPrepare<T> mPrepare;

        public void prepare(IPrepare<T> prepare) {
            mPrepare = prepare;
        }

        public IPrepare<T> getPrepare(){
            return mPrepare;
        }

        public void post(IAction<T> action) {
            post(null, action);
        }

        /**
         * A null executor selects background(); onAction runs only when prepare() returns.
         */
        public void post(final Executor executor, final IAction<T> action) {
            final Executor backExecutor = executor == null ? background() : executor;
            backExecutor.execute(new Runnable() {
                @Override public void run() {
                    try {
                        final T result = mPrepare.prepare();
                        Executor mainExecutor = main();
                        mainExecutor.execute(new Runnable() {
                            @Override public void run() {
                                action.onAction(result);
                            }
                        });
                    } catch (final Throwable throwable) {
                        throwable.printStackTrace();
                        Executor mainExecutor = main();
                        mainExecutor.execute(new Runnable() {
                            @Override public void run() {
                                action.onError(throwable);
                            }
                        });
                    }
                }
            });
        }
    }

    public interface IPrepare<T>{
        T prepare() throws Throwable;
    }

    public interface IAction<T> {
        void onAction(T result);
        void onError(Throwable throwable);
    }
}
