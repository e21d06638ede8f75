/*
 * Stamps the bundled watermark image into the top-right corner of a canvas, scaled to the target
 * width. The bitmap is decoded once in the constructor and reused by both drawing methods, which
 * differ only in where the width comes from.
 */
package common.support.tools.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import common.support.R;

public class WaterMarkMaker {

    private Bitmap bitmap;

    public WaterMarkMaker(Context context) {
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.default_watermark);
    }

    /**
     * draw watermark on bitmap
     *
     * @param canvas canvas
     * @param width  bitmap width
     * @param height bitmap height
     */
    public void drawOnBitmap(Canvas canvas, int width, int height) {
        // Height only guards against an empty target; the scale comes from width alone.
        if (width == 0 || height == 0) {
            return;
        }
        // scale relative to a 1460px wide reference image
        float ratio = width / 1460f;
        double doubleRatio = ratio;
        Bitmap resizedBitmap = bitmap;
        float newBitmapWidth = resizedBitmap.getWidth() * ratio;
        Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);
        // save and restore keep the translate from affecting later drawing on the same canvas.
        canvas.save();
        // Right-aligns the scaled image inside a scaled 18px margin. For width 730 the ratio is
        // 0.5, so a 200px image is drawn 100px wide at x = 730 - 9 - 100 = 621, and 10px from the
        // top.
        float x = (float) width - (float) (18.0 * doubleRatio) - newBitmapWidth;
        canvas.translate(x, (float) (20.0 * doubleRatio));
        canvas.drawBitmap(resizedBitmap, matrix, new Paint(Paint.ANTI_ALIAS_FLAG));
        canvas.restore();
    }

    /**
     * Uses the same placement as drawOnBitmap but takes the view's current size, so a view that is
     * not yet laid out reports 0 and nothing is drawn.
     */
    public void draw(Canvas canvas, View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // scale relative to a 1460px wide reference image
        float ratio = width / 1460f;
        double doubleRatio = ratio;
        Bitmap resizedBitmap = bitmap;
        float newBitmapWidth = resizedBitmap.getWidth() * ratio;
        Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);
        canvas.save();
        float x = (float) width - (float) (18.0 * doubleRatio) - newBitmapWidth;
        canvas.translate(x, (float) (20.0 * doubleRatio));
        canvas.drawBitmap(resizedBitmap, matrix, new Paint(Paint.ANTI_ALIAS_FLAG));
        canvas.restore();
    }

}
