/*
 * Draws an image span that sizes the text line around its drawable and can center the image on the
 * text instead of resting it on the bottom or the baseline. getSize reports the drawable's width
 * and, when line metrics are requested, widens them to fit the image. draw then moves the canvas
 * to the chosen vertical spot before painting.
 */
package com.qualavel.duoduo.square.author.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CustomImageSpan extends ImageSpan {
    private int mMarginLeft = 0;

    public CustomImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public CustomImageSpan(Drawable d, int marginLeft) {
        super(d);

        mMarginLeft = marginLeft;

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Centers the drawable on a point a quarter of the font height above the baseline;
            // e.g. a 40 px drawable with a 20 px font height gives top -25 and bottom 15.
            int top = -(drHeight / 2 + fontHeight / 4);
            int bottom = drHeight / 2 - fontHeight / 4;

            fm.ascent = top;
            fm.top = top;
            fm.bottom = bottom;
            fm.descent = bottom;

        }

        // The width comes from the right edge of the bounds, which equals the drawable width when
        // the bounds start at 0.
        return rect.right;
    }

    private static final int ALIGN_FONTCENTER = 2;

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();

        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int transY = 0;
        transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= fm.descent;
        } else if (mVerticalAlignment == ALIGN_FONTCENTER) {
            // Takes the midpoint of ascent and descent around baseline y, minus half the drawable
            // height; e.g. y 100, ascent -40 and descent 10 give 85 - 15 = 70 for a 30 px
            // drawable.
            transY = ((y + fm.descent) + (y + fm.ascent)) / 2 - b.getBounds().bottom / 2; // 计算y方向的位移
        }

        canvas.translate(x, transY); //改变图片起始绘制的位置

        b.draw(canvas);
        canvas.restore();

    }
}
