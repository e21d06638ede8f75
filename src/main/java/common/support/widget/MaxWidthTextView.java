package common.support.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MaxWidthTextView extends AppCompatTextView {
    private int mMaxWidth;
    private boolean mMaxWidthSet;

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
     * onMeasure. By default, and for -1, there is no limit.
     */
    @Override
    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
        mMaxWidthSet = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A width of 0 is a valid limit.
        if (mMaxWidthSet && mMaxWidth >= 0 && getMeasuredWidth() > mMaxWidth) {
            setMeasuredDimension(mMaxWidth, getMeasuredHeight());
        }
    }
}
