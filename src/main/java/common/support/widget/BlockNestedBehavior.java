/*
 * AppBarLayout behavior that uses reflection to put its own OverScroller into a private mScroller
 * field of an ancestor behavior class. Whenever a nested pre-scroll arrives, it aborts any
 * animation still running in that scroller, so a new scroll stops the app bar's ongoing fling.
 */
package common.support.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class BlockNestedBehavior extends AppBarLayout.Behavior {

    private OverScroller mScroller;

    /**
     * This constructor skips the reflection, which leaves mScroller null, so onNestedPreScroll
     * never aborts anything.
     */
    public BlockNestedBehavior() {
    }

    public BlockNestedBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        getParentScroller(context);
    }

    //反射获得HeaderBehavior的 mScroller 对象 不然无法终止滑行
    private void getParentScroller(Context context) {
        if (mScroller != null) {
            return;
        }

        mScroller = new OverScroller(context);
        try {
            // The field is looked up two superclasses above the runtime class. Any failure is
            // swallowed, and mScroller is then not shared with the parent.
            Field field = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, mScroller);
        } catch (Exception e) {
        }

    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // computeScrollOffset returns true while the scroller is still animating.
        if (mScroller != null && mScroller.computeScrollOffset()) {
            mScroller.abortAnimation();
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }


    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        ev.getActionMasked();
        return super.onTouchEvent(parent, child, ev);
    }



}
