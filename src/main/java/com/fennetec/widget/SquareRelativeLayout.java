/*
 * A RelativeLayout forced to a square whose side is the width it is offered. onMeasure takes the
 * default width, then measures itself and its children with an exact spec of that width for both
 * dimensions.
 */
package com.fennetec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 宽度优先，取第一个宽度的值来设置
         */
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        // Example: offered 300 wide and 500 high, the width 300 becomes an EXACTLY spec on both
        // axes, so the layout ends up 300x300 and the height offer is ignored.
        int childWidthSize = getMeasuredWidth();
        int childWidthHeight = View.MeasureSpec.makeMeasureSpec(childWidthSize,
                View.MeasureSpec.EXACTLY);
        super.onMeasure(childWidthHeight, childWidthHeight);
    }
}
