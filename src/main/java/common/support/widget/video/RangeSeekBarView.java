package common.support.widget.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a time range between absoluteMin and absoluteMax (ms) with two thumbs, kept at least
 * minShootTime apart. The listener hears each press, drag (if notifyWhileDragging) and release.
 */
public class RangeSeekBarView extends View {

    public enum Thumb {
        MIN, MAX
    }

    private final long absoluteMin;
    private final long absoluteMax;
    private long selectedMin;
    private long selectedMax;
    private long minShootTime;
    private long startTime;
    private long endTime;
    private boolean notifyWhileDragging;
    private boolean showTopTime;
    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int thumbWidth;

    public RangeSeekBarView(Context context, long absoluteMin, long absoluteMax) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
        thumbWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public long getSelectedMinValue() {
        return selectedMin;
    }

    public long getSelectedMaxValue() {
        return selectedMax;
    }

    public void setSelectedMinValue(long value) {
        selectedMin = clamp(value);
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        selectedMax = clamp(value);
        invalidate();
    }

    /**
     * Times shown above the thumbs.
     */
    public void setStartEndTime(long start, long end) {
        startTime = start;
        endTime = end;
        invalidate();
    }

    public void setShowTopTime(boolean show) {
        showTopTime = show;
        invalidate();
    }

    public void setMinShootTime(long minShootTime) {
        this.minShootTime = minShootTime;
    }

    public void setNotifyWhileDragging(boolean notify) {
        notifyWhileDragging = notify;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        long value = valueAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = Math.abs(value - selectedMin) <= Math.abs(value - selectedMax) ? Thumb.MIN : Thumb.MAX;
                notifyListener(MotionEvent.ACTION_DOWN);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == Thumb.MIN) {
                    selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax - minShootTime));
                } else if (pressedThumb == Thumb.MAX) {
                    selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin + minShootTime));
                }
                invalidate();
                if (notifyWhileDragging) {
                    notifyListener(MotionEvent.ACTION_MOVE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                notifyListener(MotionEvent.ACTION_UP);
                pressedThumb = null;
                return true;
            default:
                return true;
        }
    }

    private void notifyListener(int action) {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax, action, pressedThumb == Thumb.MIN, pressedThumb);
        }
    }

    private long clamp(long value) {
        return Math.max(absoluteMin, Math.min(value, absoluteMax));
    }

    private long valueAt(float x) {
        float width = getWidth() - 2f * thumbWidth;
        if (width <= 0 || absoluteMax <= absoluteMin) {
            return absoluteMin;
        }
        float fraction = Math.max(0, Math.min(1, (x - thumbWidth) / width));
        return absoluteMin + (long) (fraction * (absoluteMax - absoluteMin));
    }

    private float xOf(long value) {
        float width = getWidth() - 2f * thumbWidth;
        return thumbWidth + (absoluteMax <= absoluteMin ? 0 : width * (value - absoluteMin) / (absoluteMax - absoluteMin));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = xOf(selectedMin);
        float right = xOf(selectedMax);
        float top = showTopTime ? paint.getTextSize() * 1.5f : 0;
        paint.setColor(Color.parseColor("#FF8A00"));
        canvas.drawRect(left - thumbWidth, top, left, getHeight(), paint);
        canvas.drawRect(right, top, right + thumbWidth, getHeight(), paint);
        canvas.drawRect(left, top, right, top + thumbWidth / 4f, paint);
        canvas.drawRect(left, getHeight() - thumbWidth / 4f, right, getHeight(), paint);
        if (showTopTime) {
            paint.setColor(Color.WHITE);
            canvas.drawText(seconds(startTime), left - thumbWidth, paint.getTextSize(), paint);
            canvas.drawText(seconds(endTime), right, paint.getTextSize(), paint);
        }
    }

    private static String seconds(long ms) {
        return String.format(java.util.Locale.US, "%.1fs", ms / 1000f);
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBarView bar, long minValue, long maxValue, int action, boolean isMin, Thumb pressedThumb);
    }
}
