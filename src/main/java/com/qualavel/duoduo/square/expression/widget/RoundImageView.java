/*
 * Clips the image to a rounded rectangle. The corner radius is read once from XML, and the clip
 * path is rebuilt on every size change so that it always matches the view's bounds.
 */
package com.qualavel.duoduo.square.expression.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.qualavel.duoduo.square.R;

public class RoundImageView extends AppCompatImageView {
    private Path path = new Path();
    private final float radius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.RoundImageView);
        // Falls back to 10 pixels when the radius attribute is not set in XML.
        radius = typedArray.getDimension(R.styleable.RoundImageView_radius, 10);
        typedArray.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path.reset();
        // The rectangle covers the full new width and height, so the corners follow the current
        // size.
        path.addRoundRect(new RectF(0f, 0f, w, h), radius, radius, Path.Direction.CCW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Clipping before super.onDraw makes the image draw only inside the rounded path; restore
        // then removes the clip for later drawing.
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
