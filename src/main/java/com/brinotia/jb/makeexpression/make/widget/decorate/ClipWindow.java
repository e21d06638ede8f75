/*
 * Draws a mask over a width-by-height area: a white fill with a rounded window cut out of it, then
 * an orange rounded border around that window. initPositionAndScale must run first to set the
 * window rectangle and the area size. onDraw then paints the fill into its own layer, erases the
 * window with DST_OUT, composites the layer back, and strokes the border last so it stays on top.
 */
package com.brinotia.jb.makeexpression.make.widget.decorate;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.brinotia.jb.makeexpression.util.DensityUtil;

public class ClipWindow {

    PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private int height;
    private int width;
    private RectF clipWindow = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private final int opaque;
    private final float radius;

    public ClipWindow() {

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        paintLine.setColor(Color.parseColor("#FE8D00"));
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(DensityUtil.dip2px(2));

        this.opaque = 256;
        this.radius = DensityUtil.dip2px(10);

    }

    public void initPositionAndScale(int width, int height, RectF textRect) {

        this.clipWindow.set(textRect);
        this.height = height;
        this.width = width;
        path.addRoundRect(textRect, radius, radius, Path.Direction.CCW);
    }

    public void onDraw(Canvas canvas) {

        // The separate layer lets DST_OUT erase only this white fill; drawn straight onto the
        // canvas, it would also erase whatever lies underneath.
        int sc =
            canvas.saveLayerAlpha(0, 0, width, height, opaque, Canvas.ALL_SAVE_FLAG);

        canvas.drawRect(0, 0, width, height, paint);

        // punch the rounded window out of the filled layer
        paint.setXfermode(xfermode);
        canvas.drawRoundRect(clipWindow, radius, radius, paint);
        paint.setXfermode(null);

        canvas.restoreToCount(sc);

        // keep the border stroke inside the window bounds
        float offset = paintLine.getStrokeWidth() * 0.5F;
        // A stroke is centred on its path, so insetting by half its width puts the outer edge on
        // the window edge: a 6 px stroke is inset 3 px on every side.
        canvas.drawRoundRect(clipWindow.left + offset, clipWindow.top + offset, clipWindow.right - offset,
            clipWindow.bottom - offset, radius, radius, paintLine);

    }

}
