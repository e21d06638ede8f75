/*
 * Repeats a PostClickListener callback every 30 ms by posting itself as a Runnable to this
 * Handler, which is bound to the Looper of the thread that creates it. The loop lasts until
 * removeTimer is called.
 */
package common.support.widget.keyboard;

import android.os.Handler;

/**
 * FileName: PostLongPressTimer
 * Profile: 长按连续执行Timer
 */
public class PostLongPressTimer extends Handler implements Runnable {

    //长按连击间隔
    public static final int LONG_PRESS_TIMEOUT_CONTINUOUS = 30;

    private PostClickListener postClickListener;

    public void startTimer() {
        // Clearing all pending work first keeps a second start from running two chains at once.
        removeCallbacksAndMessages(null);
        postDelayed(this, LONG_PRESS_TIMEOUT_CONTINUOUS);
    }

    public void removeTimer() {
        removeCallbacks(this);
    }

    public void setPostClickListener(PostClickListener clickListener) {
        this.postClickListener = clickListener;
    }

    @Override
    public void run() {
        if (postClickListener != null) postClickListener.onClick();
        // Reposts every time, even with a null listener, so the chain ends only through
        // removeTimer or startTimer.
        postDelayed(this, LONG_PRESS_TIMEOUT_CONTINUOUS);
    }

}
