/*
 * A NestedScrollView whose measured height is clamped to a settable maximum after the normal
 * measure pass.
 */
package common.support.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class MaxHeightScrollView extends NestedScrollView {
    /**
     * max height, -1 means no limit
     */
    private int mMaxHeight = -1;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The new limit takes effect at the next measure pass, since no layout is requested here.
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The base class measures the content before the clamp, so taller content stays scrollable
        // within the capped height.
        if (mMaxHeight >= 0) {
            int h = getMeasuredHeight();
            if (h > mMaxHeight) {
                setMeasuredDimension(getMeasuredWidth(), mMaxHeight);
            }
        }
    }
}
