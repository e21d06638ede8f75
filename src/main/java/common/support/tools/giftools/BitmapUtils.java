package common.support.tools.giftools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import common.support.utils.DisplayUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The class has many static function about Bitmap.
 * e.g get Bitmap; scale Bitmap; crop Bitmap; skew Bitmap; save Bitmap.
 */
public class BitmapUtils {

    /**
     * Scale bitmap to width and height.
     *
     * @param source the object
     * @param width  the w
     * @param height the h
     * @return the result according to parameters
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        // Scales each axis on its own, so the aspect ratio is not kept. For example, 200x100 to
        // 100x100 scales x by 0.5 and y by 1. Filtering is off and the source is not recycled.
        if (source == null) return null;
        final int srcheight = source.getHeight();
        final int srcwidth = source.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(((float) width) / srcwidth, ((float) height) / srcheight);
        Bitmap scaledBM = Bitmap.createBitmap(source, 0, 0, srcwidth, srcheight, matrix, false);
        return scaledBM;
    }

    /**
     * scale one bitmap by ratio.
     *
     * @param source a side source bitmap
     * @param e      ratio
     * @return scaled bitmap
     */
    public static Bitmap scaleBitmap(Bitmap source, float e) {
        // createBitmap may hand back the source itself, for example when e is 1. The identity
        // check keeps that instance from being recycled. In every other case the source is
        // recycled and must not be used again.
        if (source == null) return null;
        final int srcwidth = source.getWidth();
        final int srcheight = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(e, e);
        Bitmap scaledBM = Bitmap.createBitmap(source, 0, 0, srcwidth, srcheight, matrix, false);
        if (scaledBM.equals(source)) {
            return scaledBM;
        }
        source.recycle();
        return scaledBM;
    }

    /**
     * Crop a piece of the bitmap.
     *
     * @return the result according to parameters
     */
    public static Bitmap cropBitmap(Bitmap source) {
        // Takes a region half the shorter side wide and that width divided by 1.2 tall, starting
        // at x = width / 3 on the top edge. Because size is at most width / 2, the region ends by
        // 5/6 of the width and always fits. For example, 600x900 gives x=200 and a 300x250 region.
        // A shorter side under 2 gives zero size and throws.
        int width = source.getWidth();
        int height = source.getHeight();
        int size = width < height ? width : height;
        size /= 2;
        return Bitmap.createBitmap(source, width / 3, 0, size, (int) (size / 1.2), null, false);
    }

    /**
     * Gets bitmap orientation.
     *
     * @param filepath the filepath
     * @return the orientation
     */
    public static int getOrientation(String filepath) {
        // Returns 0 for an empty path, an unreadable file, or any orientation other than the three
        // pure rotations. Exceptions are swallowed.
        if (TextUtils.isEmpty(filepath)) {
            return 0;
        }
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
        return degree;
    }

    /**
     * Rotate image by degree.
     *
     * @param degree angle
     * @return rotated image
     */
    public static Bitmap rotateImage(Bitmap sourceImage, int degree) {
        // With degree 0 the same instance is returned. Otherwise a new filtered bitmap is made,
        // with sides swapped for 90 and 270, and the source is not recycled.
        if (degree != 0) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            sourceImage = Bitmap.createBitmap(sourceImage, 0, 0,
                    sourceImage.getWidth(), sourceImage.getHeight(), m, true);
        }
        return sourceImage;
    }

    /**
     * Rotate and ratio image in custom process.
     *
     * @param sourceImage the source image
     * @param degree      the angle
     * @param e           ratio
     * @return the rotate and ratio bitmap
     */
    public static Bitmap rotateAndRatioImage(Bitmap sourceImage, int degree, float e) {
        // An e of 0 means no scaling rather than collapsing the image to nothing. The scale is
        // applied before the rotation.
        Matrix m = new Matrix();
        if (degree != 0) {
            m.postRotate(degree);
        }
        if (e != 0) {
            m.preScale(e, e);
        }
        return Bitmap.createBitmap(sourceImage, 0, 0,
                sourceImage.getWidth(), sourceImage.getHeight(), m, true);
    }

    /**
     * Rotate Bitmap.
     *
     * @param source The source bitmap
     * @param r      Rotate angle
     * @param pc     The center point of bitmap
     * @return rotated bitmap
     */
    public static Bitmap rotateBitmap(Bitmap source, float r, CoordinateUtil.Coordinate pc) {
        // Without pc the rotation is about the origin. Pivot coordinates are truncated to int. The
        // source is recycled unless the same instance comes back.
        if (source == null) return null;
        int width = source.getWidth();
        int height = source.getHeight();
        Matrix matrix = new Matrix();
        if (pc == null) {
            matrix.setRotate(r);
        } else {
            matrix.setRotate(r, pc.getX().intValue(), pc.getY().intValue());
        }
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, false);
        if (bitmap.equals(source)) {
            return bitmap;
        }
        source.recycle();
        return bitmap;
    }

    /**
     * Compress image works always.
     *
     * @param image   wait for compress
     * @param maxSize max size
     * @param quality compress quality
     * @return Compressed image
     */
    public static Bitmap compressImage(Bitmap image, int maxSize, int quality) {
        // Lowers JPEG quality by 10 until the size in whole kilobytes is at most maxSize, so 1500
        // bytes counts as 1. For example, quality 80 tries 80, 70, 60 and so on. If even quality 0
        // is too large, quality goes negative and compress throws IllegalArgumentException. The
        // input is recycled, and the result, decoded from JPEG, has no alpha.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > maxSize) {
            quality = quality - 10;
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        image.recycle();
        return bitmap;
    }

    /**
     * Skew the bitmap horizon and vertical.
     *
     * @param b the source bitmap
     * @return skewed bitmap
     */
    public static Bitmap skewBitmap(Bitmap b) {
        // A fixed skew grows the bounds to roughly (w + 0.6h) x (h + 0.3w), so 100x100 becomes
        // about 160x130. The source is recycled unless the same instance comes back.
        if (b == null) return null;
        final int srcwidth = b.getWidth();
        final int srcheight = b.getHeight();
        Matrix matrix = new Matrix();
        matrix.postSkew(-0.6f, -0.3f);
        Bitmap scaledBM = Bitmap.createBitmap(b, 0, 0, srcwidth, srcheight, matrix, false);
        if (scaledBM.equals(b)) {
            return scaledBM;
        }
        b.recycle();
        return scaledBM;
    }


    /**
     * Erase color.
     * change every pixel.
     */
    public static Bitmap eraseColor(Bitmap srcBitmap, int color) {
        // Only exact ARGB matches are erased, so color must carry its alpha, as Color.BLACK does
        // with 0xFF. Pixels are read from srcBitmap and written into the copy, leaving srcBitmap
        // untouched. setHasAlpha makes the new transparent pixels count.
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        Bitmap bitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmap.setHasAlpha(true);
        int[] pixColor = new int[width * height];
        srcBitmap.getPixels(pixColor, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixColor.length; i++) {
            if (pixColor[i] == color) {
                pixColor[i] = Color.TRANSPARENT;
            }
        }
        bitmap.setPixels(pixColor, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Save Bitmap in file with specified quality.
     *
     * @param bitmap  the bitmap wait for save
     * @param file    the file
     * @param quality the quality of bitmap map [0~100]
     */
    public static void saveFile(Bitmap bitmap, File file, int quality) {
        // PNG ignores quality. Errors are swallowed, and the stream is always closed in finally.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.getMessage();
        } catch (IOException e) {
            e.getMessage();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
    }

    /**
     * Save bitmap in file.
     *
     * @param bitmap the bitmap
     * @param file   the file
     */
    public static void saveFile(Bitmap bitmap, File file) {
        saveFile(bitmap, file, 100);
    }


    /**
     * Get bitmap bitmap by view.
     *
     * @param view the view to be converted to Bitmap.
     * @return converted bitmap
     */
    public static Bitmap getBitmapByView(ScrollView view) {
        // Height is the sum of the children's heights, so content beyond the visible area is
        // captured. RGB_565 drops alpha. The view must be laid out and have a child, or
        // createBitmap throws on a zero size.
        int h = 0;
        Bitmap bitmap;
        for (int i = 0; i < view.getChildCount(); i++) {
            h += view.getChildAt(i).getHeight();
        }
        bitmap = Bitmap.createBitmap(view.getWidth(), h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Gets bitmap by view.
     *
     * @param view the view
     * @return the bitmap by view
     */
    public static Bitmap getBitmapByView(NestedScrollView view) {
        // Same as the ScrollView version: the view must be laid out with at least one child.
        int h = 0;
        Bitmap bitmap;
        for (int i = 0; i < view.getChildCount(); i++) {
            h += view.getChildAt(i).getHeight();
        }
        bitmap = Bitmap.createBitmap(view.getWidth(), h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * 截取view指定区域
     */
    public static Bitmap getCutBitmapByView(ScrollView view) {
        // Crops dp2px(48) off the top and keeps h - dp2px(48 + 30) rows below that. The content
        // height h must exceed dp2px(48 + 30), or createBitmap throws.
        int h = 0;
        Bitmap bitmap;
        for (int i = 0; i < view.getChildCount(); i++) {
            h += view.getChildAt(i).getHeight();
        }
        bitmap = Bitmap.createBitmap(view.getWidth(), h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return Bitmap.createBitmap(bitmap, 0, DisplayUtil.dp2px(48), view.getWidth(), h - DisplayUtil.dp2px(48 + 30));
    }

    /**
     * 获取view的绘制缓存
     */
    public static Bitmap getBitmapCatch(View view) {
        // The bitmap belongs to the view's drawing cache and can change when the cache is rebuilt.
        // It can be null when the view has no size. The cache stays enabled afterwards.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }


    /**
     * Get bitmap by view.
     *
     * @param view the view to be converted to Bitmap.
     * @return converted bitmap
     */
    public static Bitmap getViewBitmap(View view) {
        // The view must be laid out, because a zero width or height makes createBitmap throw.
        int w = view.getWidth();
        int h = view.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Create bitmap of the given size from view.
     *
     * @param v the view
     * @return the bitmap
     */
    public static Bitmap createBitmapFromView(View v, int width, int height) {
        // Draws the view at the top-left without scaling. Anything outside the given size is
        // clipped, and uncovered area stays transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }
}
