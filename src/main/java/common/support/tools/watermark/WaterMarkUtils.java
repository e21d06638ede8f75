/*
 * Static counterpart of the watermark drawing: it decodes the image on every call, sizes it from
 * the canvas width and places it at the top right.
 */
package common.support.tools.watermark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import common.support.R;
import common.support.base.BaseApp;

public class WaterMarkUtils {
    // 默认图片width
    public static final int DEFAULT_IMAGE_WIDTH_PX = 1460;
    public static final double MARGIN_RIGHT_PX = 18;//水印距离右边边距
    public static final double MARGIN_TOP_PX = 20;//水印距离顶部边距
    public static final double MARGIN_BOTTOM_PX = 5;//水印距离底部边距

    /**
     * 图片添加水印
     *
     * @param canvas
     */
    public static void drawWaterMark(Canvas canvas) {
        int orgWidth = canvas.getWidth();
        // A 2920px-wide canvas gives scale 2.0, so the image is drawn at twice its pixel size and
        // the right and top margins become 36 and 40.
        float scale = orgWidth / (float) DEFAULT_IMAGE_WIDTH_PX;//默认图片width缩小到画板宽度的比例
        Bitmap bitmap = BitmapFactory.decodeResource(BaseApp.getContext().getResources(), R.mipmap.default_watermark);
        double doubleScale = scale;
        float newBitmapWidth = bitmap.getWidth() * scale;

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        canvas.save();
        // Subtracting the scaled image width puts the image's right edge one scaled margin inside
        // the canvas edge.
        float x = orgWidth - (float) (MARGIN_RIGHT_PX * doubleScale) - newBitmapWidth;
        canvas.translate(x, (float) (MARGIN_TOP_PX * doubleScale));
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.ANTI_ALIAS_FLAG));
        canvas.restore();
    }
}
