// Stand-in for RangeSeekBar (com.jaygoo.widget, not served): a slider between a minimum and a
// maximum, used with its left thumb only. With steps (XML rsb_steps) it draws a mark at each step
// and, with rsb_step_auto_bonding, the thumb settles on the nearest one when let go.
package com.jaygoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qualavel.duoduo.R;

public class RangeSeekBar extends View {

    private final SeekBar leftSeekBar = new SeekBar();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0;
    private float max = 100;
    private int steps;
    private boolean stepAutoBonding;
    private int progressColor = 0xFF4A90E2;
    private int progressDefaultColor = 0xFFD7D7D7;
    private int stepsColor = 0xFF9D9D9D;
    private boolean dragging;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only rsb_steps and rsb_step_auto_bonding are read here; the library also reads
        // attributes such as rsb_min, rsb_max and rsb_mode, which have no effect in this stub.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        steps = a.getInt(R.styleable.RangeSeekBar_rsb_steps, 0);
        stepAutoBonding = a.getBoolean(R.styleable.RangeSeekBar_rsb_step_auto_bonding, false);
        a.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(12));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * Unlike the library, which throws IllegalArgumentException when max is not greater than min,
     * this stub takes any bounds. With max equal to min the thumb stays at the left end, and with
     * max below min every value clamps to min.
     */
    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        setProgress(leftSeekBar.getProgress());
    }

    public void setProgress(float value) {
        leftSeekBar.setProgress(Math.max(min, Math.min(max, value)));
        invalidate();
    }

    public float getProgress() {
        return leftSeekBar.getProgress();
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgressDefaultColor(int color) {
        progressDefaultColor = color;
        invalidate();
    }

    public void setStepsColor(int color) {
        stepsColor = color;
        invalidate();
    }

    private float thumbRadius() {
        return dp(10);
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float trackY() {
        return getHeight() - getPaddingBottom() - thumbRadius();
    }

    private float xOf(float value) {
        return max == min ? trackLeft() : trackLeft() + (value - min) / (max - min) * (trackRight() - trackLeft());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the thumb and, above it, the value bubble.
        int height = (int) (thumbRadius() * 2 + dp(28)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = trackY();
        float thumbX = xOf(leftSeekBar.getProgress());
        paint.setStrokeWidth(dp(3));
        paint.setColor(progressDefaultColor);
        canvas.drawLine(trackLeft(), y, trackRight(), y, paint);
        paint.setColor(progressColor);
        canvas.drawLine(trackLeft(), y, thumbX, y, paint);
        if (steps > 0) {
            paint.setColor(stepsColor);
            for (int i = 0; i <= steps; i++) {
                canvas.drawCircle(trackLeft() + i * (trackRight() - trackLeft()) / steps, y, dp(3), paint);
            }
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, y, thumbRadius(), paint);
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(thumbX, y, thumbRadius(), paint);
        paint.setStyle(Paint.Style.FILL);
        if (dragging) {
            String text = String.valueOf(Math.round(leftSeekBar.getProgress()));
            float top = y - thumbRadius() - dp(26);
            paint.setColor(leftSeekBar.getIndicatorBackgroundColor());
            canvas.drawRoundRect(new RectF(thumbX - dp(16), top, thumbX + dp(16), top + dp(22)), dp(4), dp(4), paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(text, thumbX, top + dp(16), paint);
        }
    }

    private float valueAt(float x) {
        float width = trackRight() - trackLeft();
        float fraction = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - trackLeft()) / width));
        return min + fraction * (max - min);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                moveTo(valueAt(event.getX()));
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(valueAt(event.getX()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (steps > 0 && stepAutoBonding) {
                    float step = (max - min) / steps;
                    moveTo(min + Math.round((leftSeekBar.getProgress() - min) / step) * step);
                }
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float value) {
        leftSeekBar.setProgress(value);
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, value, max, true);
        }
    }
}
