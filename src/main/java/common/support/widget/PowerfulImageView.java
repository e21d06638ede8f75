package common.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import common.support.thrid.img.widget.NetImageView;

/**
 * NetImageView (Glide) with rounded corners, a border and the display shortcuts the lists use.
 * The corners clip whatever is drawn, placeholders included.
 */
public class PowerfulImageView extends NetImageView {

    private float mCornerRadius;
    private int mBorderWidth;
    private int mBorderColor;
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PowerfulImageView(Context context) {
        super(context);
    }

    public PowerfulImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PowerfulImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param radius corner radius in dp; 0 draws square corners
     */
    public void setCornerRadius(float radius) {
        mCornerRadius = radius * getResources().getDisplayMetrics().density;
        invalidate();
    }

    /**
     * @param width border width in px; 0 draws no border
     */
    public void setBorderWidth(int width) {
        mBorderWidth = width;
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        invalidate();
    }

    public void display(String url, Drawable holder) {
        display(url, holder, 0, 0, null);
    }

    public void display(String url, Drawable holder, int width, int height) {
        display(url, holder, width, height, null);
    }

    /**
     * Square image of size px, showing holder while it loads.
     */
    public void displayWithLoading(String url, int size, Drawable holder) {
        display(url, holder, size, size, null);
    }

    /**
     * Glide decodes a GIF resource as an animated drawable, so start/stop apply to it.
     */
    public void displayGifRes(int res) {
        displayRes(res);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCornerRadius > 0) {
            mRect.set(0, 0, getWidth(), getHeight());
            mClipPath.reset();
            mClipPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(mClipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        if (mBorderWidth > 0) {
            float half = mBorderWidth / 2f;
            mRect.set(half, half, getWidth() - half, getHeight() - half);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            mBorderPaint.setColor(mBorderColor);
            canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mBorderPaint);
        }
    }
}
