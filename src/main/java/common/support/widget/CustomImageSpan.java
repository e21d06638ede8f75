/*
 * ImageSpan that reserves line height around its drawable and draws it aligned to the line bottom,
 * to the baseline, or centred on the font. getSize sets the height through the font metrics and
 * the width from the drawable bounds; draw then translates the canvas to the chosen vertical
 * offset before painting.
 */
package common.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 富文本图片居中
 */
public class CustomImageSpan extends ImageSpan {
    /**
     * 文字居中对齐方式
     */
    private static final int ALIGN_FONTCENTER = 2;
    private int mMarginLeft = 0;

    public CustomImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    /**
     * ImageSpan(Drawable) uses bottom alignment, and the bounds are whatever the drawable already
     * has, so empty bounds give zero width.
     */
    public CustomImageSpan(Drawable drawable, int marginLeft) {
        super(drawable);
        this.mMarginLeft = marginLeft;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int imgHeightHalf = (rect.bottom - rect.top) / 2;
            int fontHeightQuarter = fontHeight / 4;
            // Example: font top -30 and bottom 8 give a quarter of 9, and a 40 px image gives a
            // half of 20, so the line reaches 29 above the baseline and 11 below.
            int bottom = imgHeightHalf - fontHeightQuarter;
            int top = -(imgHeightHalf + fontHeightQuarter);

            fm.ascent = top;
            fm.descent = bottom;
            fm.top = top;
            fm.bottom = bottom;
        }
        // 宽度取 drawable.getBounds().right
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        // image to draw
        Drawable drawable = getDrawable();
        // Saved so that restore undoes the translate below and later drawing is not shifted.
        canvas.save();
        // font metrics of text to be replaced
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        int transY = bottom - drawable.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= fmPaint.descent;
        } else if (mVerticalAlignment == ALIGN_FONTCENTER) {
            // Centres the image on the midpoint of ascent and descent. With y 100, ascent -28,
            // descent 7 and an image bottom of 40, this gives (107 + 72) / 2 - 20 = 69.
            transY = (y + fmPaint.descent + (y + fmPaint.ascent)) / 2
                    - drawable.getBounds().bottom / 2;
        }
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

}
