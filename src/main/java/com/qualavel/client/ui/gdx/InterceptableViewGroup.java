package com.qualavel.client.ui.gdx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 承载 libGDX 粒子画面的容器。拦截时触摸不交给子视图（粒子画面），自身也不消费，
 * 触摸因此落到下面的键盘视图上。
 */
public class InterceptableViewGroup extends FrameLayout {

    private boolean intercept;

    public InterceptableViewGroup(Context context) {
        super(context);
    }

    public InterceptableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !intercept && super.onTouchEvent(event);
    }
}
