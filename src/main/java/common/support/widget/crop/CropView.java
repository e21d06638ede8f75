package common.support.widget.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import common.support.widget.crop.util.QLHUtils;

/**
 * Crop box over a picture: it starts covering the whole view; its eight handles (corners and edge
 * middles, indexed as QLHUtils.changePositions documents) resize it and a drag inside moves it.
 * The box is reported as fractions of the view's size.
 */
public class CropView extends View {

    private final float[][] corners = new float[8][2];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outside = new Path();
    private final int touchRadius;
    private final int minSize;
    private int handle = -1;
    private boolean moving;
    private float lastX;
    private float lastY;
    private boolean initialized;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchRadius = dp(20);
        minSize = dp(40);
    }

    public float getXStartRate() {
        return getWidth() == 0 ? 0 : corners[0][0] / getWidth();
    }

    public float getYStartRate() {
        return getHeight() == 0 ? 0 : corners[0][1] / getHeight();
    }

    public float getWidthRate() {
        return getWidth() == 0 ? 1 : (corners[1][0] - corners[0][0]) / getWidth();
    }

    public float getHeightRate() {
        return getHeight() == 0 ? 1 : (corners[2][1] - corners[0][1]) / getHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setBox(0, 0, w, h);
        initialized = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handle = QLHUtils.isInTheCornerCircle(x, y, corners, touchRadius, null);
                moving = handle < 0 && x > corners[0][0] && x < corners[1][0] && y > corners[0][1] && y < corners[2][1];
                lastX = x;
                lastY = y;
                return handle >= 0 || moving;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                if (handle >= 0) {
                    resize(dx, dy);
                } else if (moving) {
                    move(dx, dy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                handle = -1;
                moving = false;
                return true;
        }
    }

    private void resize(float dx, float dy) {
        float step = handle >= 4 ? (handle == 5 || handle == 6 ? Math.abs(dx) : Math.abs(dy)) : Math.max(Math.abs(dx), Math.abs(dy));
        float[][] before = copy();
        QLHUtils.changePositions(handle, (int) Math.signum(dx), (int) Math.signum(dy), corners, step);
        if (corners[0][0] < 0 || corners[0][1] < 0 || corners[3][0] > getWidth() || corners[3][1] > getHeight()
                || corners[1][0] - corners[0][0] < minSize || corners[2][1] - corners[0][1] < minSize) {
            for (int i = 0; i < corners.length; i++) {
                corners[i][0] = before[i][0];
                corners[i][1] = before[i][1];
            }
        }
    }

    private void move(float dx, float dy) {
        float left = Math.max(0, Math.min(corners[0][0] + dx, getWidth() - (corners[1][0] - corners[0][0])));
        float top = Math.max(0, Math.min(corners[0][1] + dy, getHeight() - (corners[2][1] - corners[0][1])));
        setBox(left, top, left + corners[1][0] - corners[0][0], top + corners[2][1] - corners[0][1]);
    }

    private void setBox(float left, float top, float right, float bottom) {
        float[][] points = {{left, top}, {right, top}, {left, bottom}, {right, bottom},
                {(left + right) / 2, top}, {right, (top + bottom) / 2}, {left, (top + bottom) / 2}, {(left + right) / 2, bottom}};
        for (int i = 0; i < corners.length; i++) {
            corners[i][0] = points[i][0];
            corners[i][1] = points[i][1];
        }
    }

    private float[][] copy() {
        float[][] copy = new float[corners.length][];
        for (int i = 0; i < corners.length; i++) {
            copy[i] = corners[i].clone();
        }
        return copy;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!initialized) {
            return;
        }
        outside.reset();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(corners[0][0], corners[0][1], corners[3][0], corners[3][1], Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#88000000"));
        canvas.drawPath(outside, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.WHITE);
        canvas.drawRect(corners[0][0], corners[0][1], corners[3][0], corners[3][1], paint);
        paint.setStyle(Paint.Style.FILL);
        for (float[] point : corners) {
            canvas.drawCircle(point[0], point[1], dp(4), paint);
        }
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
