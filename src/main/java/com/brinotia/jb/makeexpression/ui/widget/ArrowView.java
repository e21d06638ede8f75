/*
 * Draws a small filled triangle pointing down, 7 dp wide and 3 dp tall, in the color given to
 * setColor. The path is built once in the constructor in pixel coordinates and drawn unchanged.
 * onMeasure always reports that fixed size, whatever the parent allows.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brinotia.jb.makeexpression.util.DensityUtil;

public class ArrowView extends View {

    private final int mWidth;
    private final int mHeight;
    private final Path mPath;
    private final Paint mPaint;

    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Both sizes are converted from dp once; the path and the measured size both depend on
        // them.
        mWidth = DensityUtil.dip2px(context, 7);
        mHeight = DensityUtil.dip2px(context, 3);

        mPath = new Path();
        mPath.moveTo(0, 0);
        mPath.lineTo(mWidth, 0);
        // The apex sits at the middle of the bottom edge; for example, a width of 21 px puts it at
        // x 10.5.
        mPath.lineTo(mWidth / 2f, mHeight);
        mPath.close();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1);
    }

    /**
     * Package-private; changing the color triggers a redraw.
     */
    void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so layout parameters cannot stretch the arrow.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

}
