/*
 * A horizontal-swipe detector for a LinearLayout: when enabled through setNeedMove, it takes a
 * gesture away from its children once the finger has moved sideways by at least the system touch
 * slop since ACTION_DOWN. Touches whose raw screen point falls inside the optional outView get
 * default handling instead. touchDownX and mScrolling carry state from one event of a gesture to
 * the next.
 */
package com.qualavel.client.pinyin.game.voice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class GameMoveLayout extends LinearLayout {
    private boolean mScrolling = false;
    private float touchDownX = 0;
    /**
     * Touch slop in pixels, scaled for screen density by ViewConfiguration in init.
     */
    private int touchSlop;
    private View outView;
    private boolean needMove;

    public GameMoveLayout(Context context) {
        super(context);
        init(context);
    }

    public GameMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameMoveLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public void setNeedMove(boolean needMove) {
        this.needMove = needMove;
    }

    public void setOutView(View outView) {
        this.outView = outView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, this layout behaves exactly like a plain LinearLayout.
        if (!needMove) {
            return super.onInterceptTouchEvent(ev);
        }
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();
        // Raw screen coordinates are used here because isTouchPointInView measures outView with
        // getLocationOnScreen.
        if (outView != null) {
            boolean intoView = isTouchPointInView(outView, rawX, rawY);
            if (intoView) {
                return super.onInterceptTouchEvent(ev);
            }
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX is relative to this layout, and only the X axis is compared, so vertical
                // drags never cause interception.
                touchDownX = ev.getX();
                mScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // With a slop of 16 px, a down at x=100 and a move to x=84 gives 16 ≥ 16, so the
                // gesture is intercepted and later events go to this view's onTouchEvent.
                mScrolling = Math.abs(touchDownX - ev.getX()) >= touchSlop ? true : false;
                break;
            case MotionEvent.ACTION_UP:
                mScrolling = false;
                break;
        }
        return mScrolling;
    }

    private boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        // Bounds are inclusive and use the measured size, so a touch exactly on an edge counts as
        // inside.
        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }
}
