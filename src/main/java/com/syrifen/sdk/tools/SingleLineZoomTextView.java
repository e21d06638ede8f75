/*
 * Shrinks its text one pixel at a time after each draw until it fits on one line between the
 * padding and any compound drawables. Trial sizes are measured on a copy of the view's paint, and
 * only the final size is applied with setTextSize; the size never grows back.
 */
package com.syrifen.sdk.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class SingleLineZoomTextView extends TextView {

    public Paint paint;

    public float textSize ;

    private void fitTextToWidth(String text, int width) {
        // Width is zero before layout, so fitting is skipped then.
        if (width > 0) {
            textSize = getTextSize();
            paint = new Paint();
            paint.set(this.getPaint());
            Drawable[] drawables = this.getCompoundDrawables();
            int drawableSize = 0;
            for (Drawable drawable : drawables){
                if(drawable != null){
                    drawableSize += drawable.getBounds().width();
                }
            }
            int availableWidth = width - getPaddingLeft() - getPaddingRight()
                    - this.getCompoundDrawablePadding() - drawableSize;
            // Example: width 300, padding 10 and 10, drawable padding 8 and one 32-wide drawable
            // leave 240; the size drops until the text measures at most 240, or until it reaches
            // 1.
            while (textSize > 1 && measureTextWidth(textSize,text) > availableWidth){
                textSize--;
                paint.setTextSize(textSize);
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        fitTextToWidth(getText().toString(), getWidth());
    }

    private float measureTextWidth(float textSize,String text) {
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

    public SingleLineZoomTextView(Context context) {
        super(context);
    }

    public SingleLineZoomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SingleLineZoomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
