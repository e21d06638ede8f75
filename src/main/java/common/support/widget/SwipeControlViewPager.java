/*
 * ViewPager whose swiping can be switched off: while swipeEnable is false, both touch handlers
 * return false without running the ViewPager logic, so drags never change the page.
 */
package common.support.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以通过控制{@link SwipeControlViewPager#setSwipeEnable(boolean)}
 * 来控制是否允许滑动切换界面功能的ViewPager
 */
public class SwipeControlViewPager extends ViewPager {

    /**
     * 是否允许滑动，默认允许
     */
    private boolean swipeEnable = true;

    public SwipeControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnable(boolean able){
        swipeEnable = able;
    }

    @Override
    public void setCurrentItem(int item) {
        // The flag also picks smooth scrolling, so with swiping off, page changes made in code
        // jump without animation.
        super.setCurrentItem(item, swipeEnable);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable)
            return false;
        else
            return super.onTouchEvent(ev);
    }
}
