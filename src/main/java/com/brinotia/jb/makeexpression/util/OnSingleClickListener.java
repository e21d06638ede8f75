/*
 * Click listener that passes a click on to onSingleClick only when more than timeInterval
 * milliseconds have gone by since the last click it passed on. The default interval is two
 * seconds.
 */
package com.brinotia.jb.makeexpression.util;

import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener {

    private long mLastClickTime = 0;
    private final long timeInterval;

    public OnSingleClickListener() {
        this.timeInterval = 2000L;
    }

    public OnSingleClickListener(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    @Override
    public void onClick(View v) {
        long currentTime=System.currentTimeMillis();
        // Ignored clicks do not move mLastClickTime, so the window is measured from the last
        // accepted click. Because the field starts at 0, the first click passes.
        if (currentTime - mLastClickTime > timeInterval) {
            onSingleClick(v);
            mLastClickTime = currentTime;

        }
    }
    public abstract void onSingleClick(View v);

}
