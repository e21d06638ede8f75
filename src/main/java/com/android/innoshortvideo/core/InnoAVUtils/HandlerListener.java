/*
 * Provides one shared Handler bound to the main looper, so code on any thread can queue a Runnable
 * to run on the main thread.
 */
package com.android.innoshortvideo.core.InnoAVUtils;

import android.os.Handler;
import android.os.Looper;

public class HandlerListener extends Handler {

    private static HandlerListener mListener;


    private HandlerListener() {
        super(Looper.getMainLooper());
    }

    public static HandlerListener getInstance() {
        if (mListener == null) {
            synchronized (HandlerListener.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (mListener == null) {
                    mListener = new HandlerListener();
                }
            }
        }
        return mListener;
    }

    public void handle(Runnable runnable) {
        mListener.post(runnable);
    }
}
