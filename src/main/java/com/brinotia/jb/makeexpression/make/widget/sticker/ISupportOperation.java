/*
 * Declares the operations a sticker element supports: touch handling, drawing with a paint, and
 * translation, scaling and rotation transforms.
 */
package com.brinotia.jb.makeexpression.make.widget.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public interface ISupportOperation {

    void onTouch(MotionEvent event);

    void onDraw(Canvas canvas, Paint paint);

    void translate(float translateX, float translateY);

    void scale(float scaleX, float scaleY);

    void rotate(float rotation);

}
