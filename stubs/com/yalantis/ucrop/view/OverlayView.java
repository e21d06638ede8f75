// Stand-in for uCrop's OverlayView (customised uCrop 2.2.x; not served). Draws the crop frame and
// dims the rest; own code, called members only.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Only a dimmed surround and a plain frame are drawn, and touch is not handled. uCrop's
 * OverlayView also draws a crop grid and can let the user drag the frame.
 */
public class OverlayView extends View {

    private final RectF cropViewRect = new RectF();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dim = new Path();
    private float targetAspectRatio = 1F;
    private boolean useTargetAspectRatio = true;
    private int targetWidth;
    private int targetHeight;
    Runnable onFrameChanged;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        updateFrame();
    }

    public void setUseTargetAspectRatio(boolean useTargetAspectRatio) {
        this.useTargetAspectRatio = useTargetAspectRatio;
        updateFrame();
    }

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
        updateFrame();
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
        updateFrame();
    }

    /**
     * This stub returns a copy, so changing the result does not move the frame. uCrop returns its
     * own rect.
     */
    public RectF getCropViewRect() {
        return new RectF(cropViewRect);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFrame();
    }

    /**
     * The frame is centred. A target size, when given, is used as far as the view allows; else the
     * frame is the largest one of the target ratio, or the whole view without a ratio.
     */
    private void updateFrame() {
        float padding = getResources().getDisplayMetrics().density * 16;
        float maxWidth = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * padding;
        float maxHeight = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * padding;
        if (maxWidth <= 0 || maxHeight <= 0) {
            return;
        }
        float width = maxWidth;
        float height = maxHeight;
        if (useTargetAspectRatio && targetAspectRatio > 0) {
            if (targetHeight > 0) {
                height = Math.min(targetHeight, maxHeight);
                width = targetWidth > 0 ? Math.min(targetWidth, maxWidth) : Math.min(height * targetAspectRatio, maxWidth);
                if (targetWidth <= 0) {
                    height = width / targetAspectRatio;
                }
            } else if (maxWidth / maxHeight > targetAspectRatio) {
                width = maxHeight * targetAspectRatio;
            } else {
                height = maxWidth / targetAspectRatio;
            }
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2F;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2F;
        cropViewRect.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
        if (onFrameChanged != null) {
            onFrameChanged.run();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dim.reset();
        dim.setFillType(Path.FillType.EVEN_ODD);
        dim.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dim.addRect(cropViewRect, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(dim);
        canvas.drawColor(0x8C000000);
        canvas.restore();
        canvas.drawRect(cropViewRect, framePaint);
    }
}
