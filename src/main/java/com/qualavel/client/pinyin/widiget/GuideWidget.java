/*
 * Auto-advances a ViewPager. setAdapter schedules a move to page 1 after 2500 ms, and each page
 * selection schedules the next page after another 2500 ms unless a touch is in progress.
 * onTouchEvent sets isIntercepte from ACTION_DOWN to ACTION_UP. Selections are also forwarded to
 * an optional OnPageSelectedListener. destory removes pending advances and drops the handler.
 */
package com.qualavel.client.pinyin.widiget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GuideWidget extends ViewPager {


    private boolean isIntercepte = false;

    public GuideWidget(Context context) {
        super(context);
        addOnPageChangeListener(listener);
    }

    public GuideWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(listener);
    }

    private ViewPager.OnPageChangeListener listener = new OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (selectedListener != null) {
                selectedListener.onPageSelected(position);
            }
            if (!isIntercepte) {
                // Pending advances are removed first, so each selection leaves only its own
                // advance queued.
                mHandler.removeMessages(0);
                Message message = mHandler.obtainMessage();
                message.what = 0;
                message.obj = position + 1;
                // Wraps to page 0 when the next index would reach Integer.MAX_VALUE.
                if (position + 1 == Integer.MAX_VALUE) {
                    message.obj = 0;
                }
                mHandler.sendMessageDelayed(message, 2500);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };

    /**
     * Uses the looper of the thread that created the view; each message's obj holds the target
     * page index.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = (int) msg.obj;
            setCurrentItem(position);
        }
    };


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The flag is cleared on ACTION_UP before the superclass handles the event, so a
                // page settled by releasing a swipe still schedules the next advance.
                isIntercepte = true;
                break;
            case MotionEvent.ACTION_UP:
                isIntercepte = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Starts the cycle by targeting page 1 after 2500 ms; later advances are chained from
        // onPageSelected.
        Message message = mHandler.obtainMessage();
        message.what = 0;
        message.obj = 1;
        mHandler.sendMessageDelayed(message, 2500);
    }

    private OnPageSelectedListener selectedListener;

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.selectedListener = listener;
    }

    public interface OnPageSelectedListener {

        void onPageSelected(int position);
    }

    public void destory() {
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler = null;
        }

    }

}
