/*
 * A NestedScrollView whose decision to intercept drags can be switched from outside.
 */
package com.qualavel.duoduo.square.main.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class JudgeNestedScrollView extends NestedScrollView {

    /**
     * Starts true, so moves are intercepted until a caller sets it false.
     */
    private boolean needScroll =true;

    private JudgeNestedScrollView(Context context) {
        super(context);
    }

    private JudgeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private JudgeNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On ACTION_MOVE the flag is returned without consulting super, so when true every move is
        // taken from the children and when false children keep the drag; other actions use the
        // normal logic.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // 移动时是否拦截由needScroll决定
                return needScroll;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }
}
