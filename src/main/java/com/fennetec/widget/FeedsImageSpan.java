/*
 * An ImageSpan that centres its drawable vertically on the text line. getSize rewrites the line's
 * font metrics around the drawable's height and returns the drawable's right edge as the span
 * width. draw translates the canvas so the drawable sits in the middle of the line's top-to-bottom
 * band.
 */
package com.fennetec.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 解决ImageSpan显示错位问题
 */
public class FeedsImageSpan extends ImageSpan {

    public FeedsImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public FeedsImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public FeedsImageSpan(Drawable d) {
        super(d);
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // If an exception occurs, such as when no drawable is available, the span reports a fixed
        // width of 20 px.
        try {
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                // Example: font top to bottom 40 px and drawable 60 px tall give centerY = 30 - 10
                // = 20 and ascent = -(30 + 10) = -40. The line then spans -40 to 20, the
                // drawable's 60 px, raised by a quarter of the font height.
                int centerY = drHeight / 2 - fontHeight / 4;

                fm.ascent = -(drHeight / 2 + fontHeight / 4);
                fm.descent = centerY;
                fm.bottom = centerY;
                fm.top = fm.ascent;
            }
            // bounds.right equals the drawable width only when its bounds start at x 0.
            return rect.right;
        } catch (Exception e) {
            // 防止Drawable未定义崩溃
            return 20;
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        try {
            Drawable b = getDrawable();
            canvas.save();
            // Example: top 0, bottom 60 and drawable bottom 40 give transY = 10, centring the
            // drawable; any exception while drawing is swallowed and nothing is drawn.
            int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        } catch (Exception e) {
        }
    }
}
