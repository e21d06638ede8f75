/*
 * A RelativeLayout that leaves a rounded rectangle undrawn, so whatever lies behind shows through
 * it. draw clips to the whole view, whose size onSizeChanged keeps, minus the area given to
 * setExclude. It works the same way as CustomGuideLayout's drawing, without touch handling.
 */
package com.fennetec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomGuideRelativeLayout extends RelativeLayout {

    // 透明区域
    private RectF out = new RectF();
    /**
     * Hole in this view's coordinates; while it is empty, draw clips to the full bounds only.
     */
    private Rect rect = new Rect();
    private Path path = new Path();
    private int radius;

    public CustomGuideRelativeLayout(Context context) {
        super(context);
    }

    public CustomGuideRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGuideRelativeLayout(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        out.set(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // 添加可绘制区域
        path.reset();
        path.addRect(out, Path.Direction.CW);
        // 减去挖空区域
        if (!rect.isEmpty()) {
            // Counter-clockwise against the clockwise outer rectangle, so with the default winding
            // fill the hole's inside is left out of the clip.
            path.addRoundRect(new RectF(rect),radius,radius, Path.Direction.CCW);
        }
        // 保留可绘制区域
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * 不绘制的区域
     *
     * @param rect 区域，原点左上
     */
    public void setExclude(Rect rect,int radius) {
        // Copies the values, so later changes to the caller's Rect take effect only through
        // another setExclude call.
        this.rect.set(rect);
        this.radius = radius;
        invalidate();
    }

}
