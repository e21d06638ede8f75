/*
 * Drops clicks within 500 ms of the last accepted one and passes the rest to the abstract
 * onClick().
 */
package common.support.widget;

import android.view.View;

public abstract class ViewOnClickListener implements View.OnClickListener{
    final static long ONE_CLICK_MIN_TIME = 1000 / 2;
    private long mLastTime = 0;
    public abstract void onClick();

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - mLastTime;
        // With clicks at 1000 and 1300 ms the second is dropped without updating mLastTime, so one
        // at 1600 passes.
        if (timeInterval > 0 && timeInterval < ONE_CLICK_MIN_TIME) {
            return;
        }
        mLastTime = currentTime;
        onClick();
    }
}
