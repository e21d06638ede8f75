/*
 * A ConstraintLayout that draws everything except a rounded rectangle given to setExclude, leaving
 * a see-through hole, and reports touches inside that hole to a listener. draw builds a path from
 * the view bounds, which onSizeChanged keeps, plus the hole. It clips to that path before drawing
 * background and children.
 */
package com.fennetec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomGuideLayout extends ConstraintLayout {

    // 透明区域
    private RectF out;
    private Rect rect;
    private Path path;
    private int radius;

    public CustomGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        out = new RectF();
        rect = new Rect();
        path = new Path();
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
        // The hole is added counter-clockwise against this clockwise rectangle, so under the
        // path's default winding fill its inside has winding zero and falls outside the clip.
        path.addRect(out, Path.Direction.CW);
        // 减去挖空区域
        if (!rect.isEmpty()) {
            path.addRoundRect(new RectF(rect), radius, radius, Path.Direction.CCW);
        }
        // 保留可绘制区域
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * 不绘制的区域
     *
     * @param rect   区域，原点左上
     * @param radius 圆角半径
     */
    public void setExclude(Rect rect, int radius) {
        // Copies the rectangle, in this view's coordinates, into the field; invalidate makes draw
        // rebuild the clip path.
        this.rect.set(rect);
        this.radius = radius;
        invalidate();
    }

    public void clearExclude() {
        // An empty rectangle means draw adds no hole and onTouchEvent finds no hit.
        rect = new Rect();
    }

    private View.OnClickListener listener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checks each touch event of any action, so one gesture inside the hole can call the
        // listener more than once; the listener receives null as its view. The event then
        // continues to the normal handling.
        if (rect.contains((int) event.getX(), (int) event.getY())) {
            if (listener != null) {
                listener.onClick(null);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setExcludeClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
