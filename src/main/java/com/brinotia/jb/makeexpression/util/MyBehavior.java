/*
 * A Behavior for the AppBarLayout that can stop an ongoing fling when a new nested pre-scroll
 * starts. The context-taking constructor puts its own OverScroller into the grandparent class's
 * private mScroller field through reflection. onNestedPreScroll aborts that scroller if it is
 * still running before passing on to the parent. With the no-argument constructor no scroller is
 * installed, and the abort step is skipped.
 */
package com.brinotia.jb.makeexpression.util;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class MyBehavior extends AppBarLayout.Behavior {

    private OverScroller mScroller;//计算手指离开屏幕之后的滚动的速度和x,y的变化

    public MyBehavior(){}
    public MyBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        getParentScroller(context);
    }

    /**
     * 用反射把父类的父类中的mScroller替换为自己的Scroller
     */
    private void getParentScroller(Context context) {
        // Guards against installing a second scroller; only the first call creates one.
        if (mScroller != null)
            return;
        mScroller = new OverScroller(context);

        // Reflection on the runtime class, two levels up. A subclass of MyBehavior would shift
        // which class is searched, and a failed lookup is silently ignored.
        Class<?> clazzSuperSuperOne = getClass().getSuperclass().getSuperclass();
        try {
            Field fScroller = clazzSuperSuperOne.getDeclaredField("mScroller");
            fScroller.setAccessible(true);
            fScroller.set(this, mScroller);
        } catch (Exception e) {
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // If a fling from this scroller is still running when a new drag arrives, it is stopped so
        // it doesn't keep moving the bar against the finger.
        if (mScroller != null) {//如果滚动没有中断，则中断滚动
            if (mScroller.computeScrollOffset()) {
                mScroller.abortAnimation();
            }
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        ev.getActionMasked();
        return super.onTouchEvent(parent, child, ev);
    }
}
