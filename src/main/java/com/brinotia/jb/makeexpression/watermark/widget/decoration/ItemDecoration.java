/*
 * Abstract base for overlays that paint onto a canvas sized from a view; subclasses may also
 * supply a bitmap and a serialized style, which default here to null and an empty string.
 */
package com.brinotia.jb.makeexpression.watermark.widget.decoration;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public abstract class ItemDecoration {

    abstract public void onDraw(Canvas canvas, View view);

    /**
     * Converts dp to pixels with the system display density, adding 0.5 before truncation to
     * round; for example, 13 dp at density 3.0 gives 39.5, which truncates to 39.
     */
    protected static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public Bitmap getBitmap() {
        return null;
    }

    public String getStyle(){
        return "";
    }
}
