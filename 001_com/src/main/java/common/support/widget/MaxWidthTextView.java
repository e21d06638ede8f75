package common.support.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MaxWidthTextView extends AppCompatTextView {
    private int mMaxWidth = -1;

    public MaxWidthTextView(Context context) {
        super(context);
    }

    public MaxWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxWidthTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps the limit here and does not pass it to TextView. The limit is applied only in
     * onMeasure. The default of -1 means no limit.
     */
    @Override
    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A width of 0 is a valid limit.
        if (mMaxWidth >= 0 && getMeasuredWidth() > mMaxWidth) {
            setMeasuredDimension(mMaxWidth, getMeasuredHeight());
        }
    }
}
