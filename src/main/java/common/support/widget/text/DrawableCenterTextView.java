/*
 * Shifts a TextView's drawing so that its left compound drawable and its text are centered
 * together horizontally, instead of the drawable sitting at the left edge. Only onDraw is changed;
 * views without a left drawable draw as a plain TextView.
 */
package common.support.widget.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class DrawableCenterTextView extends AppCompatTextView {


    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {

            // Index 0 of getCompoundDrawables is the left drawable.
            Drawable drawable = drawables[0];
            if (drawable != null) {
                // center the left drawable together with the text
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = drawable.getIntrinsicWidth();
                float contentWidth = textWidth + drawableWidth + drawablePadding;
                // For example, width 300, text 100, drawable 24 and padding 8 give a content width
                // of 132, so the canvas moves right by (300 − 132) / 2 = 84.
                canvas.translate((getWidth() - contentWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
