/*
 * Draws text with an outline by keeping a second, private TextView that shares this view's text,
 * measure specs and bounds but paints in stroke style with a fixed color. Measuring copies the
 * text into it, layout gives it the same box, and drawing paints it before the normal fill, so the
 * fill lands on top of the outline.
 */
package common.support.widget.feeds;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * FileName: StrokeTextView
 * Profile: 描边TextView
 */
public class StrokeTextView extends AppCompatTextView {

    /**
     * Never attached to a window; this view runs its measure, layout and draw by hand.
     */
    private TextView borderText;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderText = new TextView(context, attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderText = new TextView(context, attrs, defStyleAttr);
        init();
    }

    public StrokeTextView(Context context) {
        super(context);
        borderText = new TextView(context);
        init();
    }

    public void init() {
        // The stroke width is 2 px, and gravity is copied only once here, so later setGravity
        // calls on this view are not mirrored.
        TextPaint paint = borderText.getPaint();
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        borderText.setTextColor(Color.parseColor("#4D000000"));
        borderText.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tt = borderText.getText();
        // Text is copied only when it differs, so unchanged text does not post another invalidate
        // on every measure pass.
        if (tt == null || !tt.equals(this.getText())) {
            borderText.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        borderText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: drawing the outline first lets super.onDraw paint the filled glyphs over
        // it.
        borderText.draw(canvas);
        super.onDraw(canvas);
    }
}
