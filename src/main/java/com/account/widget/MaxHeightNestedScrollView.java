/*
 * A NestedScrollView that caps its measured height at a settable pixel limit, so taller content
 * scrolls inside that height.
 */
package com.account.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class MaxHeightNestedScrollView extends NestedScrollView {
    /**
     * -1 means no cap. Any value of 0 or more, including 0, is applied.
     */
    private int maxHeight = -1;

    public MaxHeightNestedScrollView(Context context) {
        super(context);
    }

    public MaxHeightNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The new limit is read on the next measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures normally, then clamps only the height. For example, 800 measured with a cap of
        // 500 yields 500, with the width unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (maxHeight >= 0) {
            if (getMeasuredHeight() > maxHeight) {
                setMeasuredDimension(getMeasuredWidth(), maxHeight);
            }
        }
    }
}
