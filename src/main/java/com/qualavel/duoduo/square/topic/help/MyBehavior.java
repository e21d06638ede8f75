/*
 * Makes a nested pre-scroll stop any fling still running on the app bar. The two-argument
 * constructor creates an OverScroller and, by reflection, stores it into the mScroller field
 * declared on the superclass of AppBarLayout.Behavior. The superclass then flings with the same
 * object that onNestedPreScroll later checks and aborts. Touch events pass straight through to the
 * superclass.
 */
package com.qualavel.duoduo.square.topic.help;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class MyBehavior extends AppBarLayout.Behavior {

    /**
     * Null when built with the no-argument constructor, because only the two-argument one calls
     * initScroller; onNestedPreScroll checks for that.
     */
    private OverScroller scroller;

    public MyBehavior() {
    }

    public MyBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    /**
     * 将属性mScroller赋值为自己修改后的scroller
     */
    private void initScroller(Context context) {
        if (scroller != null) {
            return;
        }
        scroller = new OverScroller(context);
        // Any exception in the lookup is swallowed, which leaves scroller created but not
        // installed in the superclass.
        try {
            // getClass() is used, so the two getSuperclass steps reach the class declaring
            // mScroller only when this object is exactly MyBehavior; a subclass would shift the
            // lookup one level.
            Class<?> superclass = getClass().getSuperclass();
            Class<?> superclass2 = superclass.getSuperclass();
            Field declaredField = superclass2.getDeclaredField("mScroller");
            declaredField.setAccessible(true);
            declaredField.set(this, scroller);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // None of these cases changes any state, so every event ends at the superclass call.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onTouchEvent(parent, child, ev);
    }

    /**
     * 如果处于fling状态，停止fling
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // 在触摸时停止抛掷
        if (scroller != null && scroller.computeScrollOffset()) {
            // computeScrollOffset returns true while a fling is still animating; aborting it first
            // means the super call handles this scroll with no fling in progress.
            scroller.abortAnimation();//停止当前滑动
        }
        // 调用Behavior原本逻辑
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    /**
     * 让AppBarLayout响应触摸事件
     */
    private boolean touchEventSuper(CoordinatorLayout parent, AppBarLayout abl, MotionEvent ev) {
        // As in onTouchEvent, every case just breaks, so the result is whatever the superclass
        // returns.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        return super.onTouchEvent(parent, abl, ev);
    }

}
