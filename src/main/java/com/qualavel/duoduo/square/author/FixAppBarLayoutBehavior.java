/*
 * Stops a fling from sending more nested-scroll events once the app bar has reached either end of
 * its travel. Both nested-scroll callbacks first let the base behavior move the bar and then check
 * the resulting offset. Only non-touch (fling) scrolls are cut off, so finger drags are left
 * alone.
 */
package com.qualavel.duoduo.square.author;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                type);
        stopNestedScrollIfNeeded(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy,
                                  int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        stopNestedScrollIfNeeded(dy, child, target, type);
    }

    /**
     * The offset runs from 0 when fully expanded down to minus the total scroll range when fully
     * collapsed. For example, with a range of 300 px, an upward fling (dy > 0) is stopped once the
     * offset reads -300, and a downward fling (dy < 0) is stopped once it reads 0.
     */
    private void stopNestedScrollIfNeeded(int dy, AppBarLayout appBarLayout, View target, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) { // 非手动操作,则可能存在滑动惯性
            int curTopAndBottomOffset = getTopAndBottomOffset();// 当前偏移量
            if ((dy < 0 && curTopAndBottomOffset == 0) // 向下滑动惯性(dy<0, curTopAndBottomOffset == 0在顶部)
                    // 向上滑动惯性(dy>0, 偏移量等于负的总滚动范围时为完全收起)
                    || (dy > 0 && curTopAndBottomOffset == -appBarLayout.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);// 停止惯性滑动
            }
        }
    }
}
