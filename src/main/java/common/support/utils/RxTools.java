/*
 * Wraps RxJava 1 for two jobs: running one task on the io scheduler and delivering its result on
 * the Android main thread, and firing a repeating timer whose ticks arrive on the main thread.
 * newThread is fire-and-forget. interval returns its Subscriber, so the caller can unsubscribe to
 * stop the timer. The nested interfaces carry the work and the result callbacks.
 */
package common.support.utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxTools {
    /**
     * 新建线程
     */
    public static void newThread(final IRxNewThread iRxNewThread) {
        // The empty string is only a trigger item and reaches onExecute as s. subscribeOn moves
        // the map onto an io thread, and observeOn moves onDone onto the main thread.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                //执行
                .map(new Func1() {
                    @Override
                    public Object call(Object s) {
                        return iRxNewThread.onExecute(s);
                    }
                })
                // 回调
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        iRxNewThread.onDone(o);
                    }
                });
    }

    /**
     * 循环
     */
    public static Subscriber interval(int intervalS, final IRxInterval rxInterval) {
        // Each callback checks for null, so a null rxInterval still runs the timer but does
        // nothing on each tick.
        Subscriber subscriber = new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                if (rxInterval != null) {
                    rxInterval.onComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (rxInterval != null) {
                    rxInterval.onError();
                }
            }

            @Override
            public void onNext(Long aLong) {
                if (rxInterval != null) {
                    rxInterval.onTime();
                }
            }
        };
        // The first tick comes after one full period and then every intervalS seconds; for
        // example, 5 gives ticks at 5, 10 and 15 s. The stream never completes by itself, so it
        // runs until the returned subscriber is unsubscribed.
        Observable.interval(intervalS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        return subscriber;
    }

    /**
     * onExecute runs on an io thread with the trigger item, and its return value is handed to
     * onDone on the main thread.
     */
    public interface IRxNewThread<T> {
        T onExecute(Object s);

        void onDone(T t);
    }

    public interface IRxInterval {
        void onComplete();

        void onError();

        void onTime();
    }

    public interface IRxCountDown {
        void onStart();

        void onRemaining(int diffSecond);

        void onComplete();

        void onError();
    }

}
