package com.qualavel.client.pinyin.widiget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Shrinks text in 2px steps, from the smaller of mTextSize and mMaxTextSize down to mMinTextSize,
 * until its StaticLayout height fits the view. Can then ellipsize the last visible line. All sizes
 * are px.
 */
public class AutoResizeTextView extends AppCompatTextView {


    public interface OnTextResizeListener {
        void onTextResize(TextView textView, float oldSize, float newSize);
    }

    // Minimum text size for this text view
    public static final float MIN_TEXT_SIZE = 20;

    private static final String mEllipsis = "...";

    private boolean mNeedsResize = false;

    private float mMaxTextSize = 0;
    private float mMinTextSize = MIN_TEXT_SIZE;

    private float mSpacingMult = 1;
    private float mSpacingAdd = 0;

    /**
     * Last size applied through setTextSize, in px. resizeText updates it too.
     */
    private float mTextSize;

    private boolean mAddEllipsis = true;
    //最大值，根据宽度计算而定
    private int mMaxAutoWidth = -1;
    private boolean mIsAutoResize = true;

    private OnTextResizeListener mTextResizeListener;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mTextSize = getTextSize();
    }


    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before,
                                 final int after) {
        // Each text change restores mTextSize, so shrinking starts again from it.
        mNeedsResize = true;
        resetTextSize();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        if (width != oldw || height != oldh) {
            // Only marks a resize. It runs on the next layout pass.
            mNeedsResize = true;
        }
    }

    public void setOnResizeListener(OnTextResizeListener listener) {
        mTextResizeListener = listener;
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // Keeps mTextSize in px whatever unit was passed.
        mTextSize = getTextSize();
    }


    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mTextSize = getTextSize();
    }


    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Cached so measuring layouts use the same spacing as the view.
        mSpacingMult = mult;
        mSpacingAdd = add;
    }


    public void setMaxTextSize(float maxTextSize) {
        mMaxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }


    public float getMaxTextSize() {
        return mMaxTextSize;
    }


    public void setMinTextSize(float minTextSize) {
        mMinTextSize = minTextSize;
        requestLayout();
        invalidate();
    }


    public float getMinTextSize() {
        return mMinTextSize;
    }

    public void setAddEllipsis(boolean addEllipsis) {
        mAddEllipsis = addEllipsis;
    }

    public boolean getAddEllipsis() {
        return mAddEllipsis;
    }


    public void resetTextSize() {
        if (mTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            // Also replaces any size set through setMaxTextSize with mTextSize.
            mMaxTextSize = mTextSize;
        }
    }

    @Override
    public void onLayout(final boolean changed, final int left, final int top,
                            final int right, final int bottom) {
        // Runs only when auto-resize is on and a resize is pending. Compound
        // padding leaves out drawables.
        if (mIsAutoResize && mNeedsResize) {
            final int widthLimit = (right - left) -
                    getCompoundPaddingLeft() - getCompoundPaddingRight();
            final int heightLimit = (bottom - top) - getCompoundPaddingBottom() -
                    getCompoundPaddingTop();
            // mMaxAutoWidth caps the width only when positive. The default -1 leaves the view
            // width.
            if (mMaxAutoWidth > 0) {
                resizeText(Math.min(mMaxAutoWidth, widthLimit), heightLimit);
            } else {
                resizeText(widthLimit, heightLimit);
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }


    public void resizeText() {
        // Uses plain padding, unlike onLayout, which subtracts compound padding.
        final int heightLimit =
                getHeight() - getPaddingBottom() - getPaddingTop();
        final int widthLimit =
                getWidth() - getPaddingLeft() - getPaddingRight();

        resizeText(widthLimit, heightLimit);
    }


    public void resizeText(int width, int height) {
        CharSequence text = getText();
        // Do not resize if the view does not have dimensions or there is no text or no mTextSize has been calculated
        if (text == null || text.length() == 0 || height <= 0 || width <= 0 ||
                mTextSize == 0) {
            return;
        }

        // Get the TransformationMethod to be applied on the current text
        TransformationMethod method = getTransformationMethod();

        if (method != null) {
            // Measures the text as displayed, for example after an all-caps or password
            // transformation.
            text = method.getTransformation(text, this);
        }

        // Store the current text size
        final TextPaint textPaint = getPaint();
        final float oldTextSize = textPaint.getTextSize();

        // Set auto-resize text size to the original one
        float targetTextSize = mTextSize;

        // If there is a max text size set, use the lesser of that and the default text size
        if (mMaxTextSize > 0) {
            targetTextSize = Math.min(mTextSize, mMaxTextSize);
        }

        // Get the height of the specific text for the given text size
        int textHeight = getTextHeight(text, textPaint, width, targetTextSize);

        // Until we either fit within our text view or we had reached our min
        // text size, keep reducing the size
        while (textHeight > height && targetTextSize > mMinTextSize) {
            // Example: from 40px with a 20px minimum it tries 38, 36, ... 20, at most ten
            // measurements.
            targetTextSize = Math.max(targetTextSize - (2), mMinTextSize);
            textHeight = getTextHeight(text, textPaint, width, targetTextSize);
        }

        // If we had reached our minimum text size and still don't fit, then
        // append an ellipsis
        if (mAddEllipsis && targetTextSize == mMinTextSize && textHeight > height) {
            // Draw using a static layout
            TextPaint ellipsisPaint = new TextPaint(textPaint);
            ellipsisPaint.setTextSize(targetTextSize);
            StaticLayout layout = new StaticLayout(text, ellipsisPaint,
                    width, Layout.Alignment.ALIGN_NORMAL, mSpacingMult,
                    mSpacingAdd, false);
            // Reached only at the minimum size while the text is still too tall.
            int n = layout.getLineCount();
            if (n > 0) {
                int lineN = layout.getLineForVertical(height);
                // getLineForVertical(height) is the line cut by the bottom edge. Stepping back one
                // keeps only whole lines. With none left, the text is cleared.
                lineN -= 1;
                if (lineN < 0) {
                    setText("");
                } else {
                    int lineStart = layout.getLineStart(lineN);
                    int lineEnd = layout.getLineEnd(lineN);
                    float lineWidth = layout.getLineWidth(lineN);
                    float ellipseWidth = ellipsisPaint.measureText(mEllipsis);

                    // Trim characters off until we have enough room to draw the ellipsis
                    while (width < lineWidth + ellipseWidth) {
                        // Drops characters from the end of the kept line until it and "..." fit
                        // the width.
                        lineEnd--;
                        lineWidth = ellipsisPaint.measureText(text.subSequence(lineStart, lineEnd + 1)
                                .toString());
                    }
                    // setText triggers onTextChanged and a size reset, so the target size must be
                    // applied after it.
                    setText(getText().subSequence(0, lineEnd) + mEllipsis);
                }
            }
        }

        // Some devices try to auto adjust line spacing, so force default line spacing
        // and invalidate the layout as a side effect
        setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        setLineSpacing(mSpacingAdd, mSpacingMult);

        // Relayout if the text shrank, otherwise notify the listener if registered
        if (targetTextSize < oldTextSize) {
            // After a shrink only a relayout is posted. The listener is not called.
            post(() -> {
                // requestLayout and invalidate again, in case of some devices auto-resize text
                requestLayout();
                invalidate();
            });
        } else if (mTextResizeListener != null) {
            mTextResizeListener.onTextResize(this, oldTextSize, targetTextSize);
        }

        // Reset force resize flag
        mNeedsResize = false;
    }


    private int getTextHeight(CharSequence source, TextPaint paint, int width,
                              float textSize) {
        // Update the text paint object
        TextPaint paint1 = new TextPaint(paint);
        // Works on a copy, so measuring never changes the view's own paint.
        paint1.setTextSize(textSize);
        // Draw using a static layout
        StaticLayout layout = new StaticLayout(source, paint1, width,
                Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, true);
        return layout.getHeight();
    }

    public void setTextSize(int defSp, int maxSp,int minSp){
        // Max and min are converted to px. defSp goes through setTextSize(float), which treats it
        // as sp.
        mMaxTextSize = SizeUtils.sp2px(maxSp);
        mMinTextSize = SizeUtils.sp2px(minSp);
        setTextSize(defSp);
    }

    /**
     * 设置最大值，根据宽度计算而定
     */
    public void setMaxAutoWidth(int mMaxAutoWidth) {
        this.mMaxAutoWidth = mMaxAutoWidth;
    }

    /**
     * 是否自动缩放，如果你要控制缩放，那就手动调用resizeText(int width, int height)
     */
    public void isAutoResize(boolean isAutoScale){
        // When false, onLayout never resizes, so resizeText(int, int) must be called directly.
        mIsAutoResize = isAutoScale;
    }

}
