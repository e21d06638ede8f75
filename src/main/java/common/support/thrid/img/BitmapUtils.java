package common.support.thrid.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import common.support.utils.AppModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的裁剪、合成与保存。
 */
public class BitmapUtils {

    /** 取中间最大的正方形 */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int edge = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - edge) / 2, (bitmap.getHeight() - edge) / 2, edge, edge);
    }

    /** 取中间最大的正方形并缩放到 edgeLength 边长 */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        Bitmap square = centerSquareScaleBitmap(bitmap);
        if (square == null || edgeLength <= 0) {
            return square;
        }
        return Bitmap.createScaledBitmap(square, edgeLength, edgeLength, true);
    }

    /**
     * 从中间裁出宽高比为 ratio（宽 / 高）的最大区域
     */
    public static Bitmap cropBitmap(Bitmap bitmap, float ratio) {
        if (bitmap == null || ratio <= 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = Math.round(width / ratio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * ratio);
        }
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    /**
     * 把 foreground 画在 background 上（拉伸到与 background 一样大），得到新图
     */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
        if (background == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);
        if (foreground != null) {
            canvas.drawBitmap(foreground, null, new Rect(0, 0, background.getWidth(), background.getHeight()), null);
        }
        return result;
    }

    /**
     * 保存到图片缓存目录（AppModule.getImageDirectory）
     */
    public static String saveImage(Context context, Bitmap bitmap, int quality, String format) {
        return saveImage(context, bitmap, AppModule.getImageDirectory(context), quality, format);
    }

    /**
     * 以当前时间命名保存到 dir 目录
     *
     * @param format “JPG” 或 “PNG”
     * @return 文件的绝对路径，失败时为 null
     */
    public static String saveImage(Context context, Bitmap bitmap, String dir, int quality, String format) {
        if (bitmap == null) {
            return null;
        }
        File dirFile = new File(dir);
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            return null;
        }
        boolean png = "PNG".equalsIgnoreCase(format);
        File file = new File(dirFile, System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
