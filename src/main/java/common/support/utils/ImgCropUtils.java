/*
 * Resizes an image file to about 600 pixels on one side, chosen by aspect ratio, and writes it as
 * a JPEG, or copies it unchanged when it is already small. Both public methods run the same steps:
 * read the bounds only, pick a decode sample size, then branch on width/height into a narrow,
 * near-square or wide case. corpBitmapImg also returns the resulting bitmap. Each scale or crop
 * step recycles the bitmap it replaces, so only the final bitmap stays valid.
 */
package common.support.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImgCropUtils {

    static final float DEFAULT_WIDTH = 600f;
    static final float DEFAULT_HEIGHT = 600f;
    /**
     * Limit on either source dimension; a larger side forces decoding at half size.
     */
    static final int MAXMIMUM_BITMAP_SIZE = 32766;
    /**
     * Ratio bounds of 3:4, 1:1 and 4:3 that split the width/height ratio into the branches below.
     */
    static final float SMALL_RATIO = 0.75f;
    static final float NORMAL_RATIO = 1.f;
    static final float BIG_RATIO = 1.33f;


   /**
     * <p>
     * 处理逻辑：
     * 比例W:H
     * 3:4 以下：宽缩放至600，再剪切到600:800
     * 3:4 - 1:1：宽大于600时宽缩放至600，否则直接复制
     * 1:1 - 4:3：高大于600时高缩放至600，否则直接复制
     * 1:1：宽或高大于600时宽缩放至600，否则直接复制
     * 4:3以上：高缩放至600，再剪切到798:600
     *
     * @param originalBitmap 原始图片路径
     * @param destinationPath 剪切后图片路径
     * @throws Exception
     */
    public static void corpImg(String originalBitmap, String destinationPath) throws Exception {
        // The bounds-only pass fills outWidth and outHeight without allocating pixels. These
        // undecoded sizes drive every branch choice and the 600-pixel checks below.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;//只解码大小(宽高)，不解码图片
        BitmapFactory.decodeFile(originalBitmap, opts);

        float width = opts.outWidth;
        float height = opts.outHeight;
        float scale = width / height;
        float screenWidth = DisplayUtil.screenWidthPx;
        float screenHeight = DisplayUtil.screenhightPx;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        // inSampleSize of 2 halves only the decoded bitmap. The scale factors below are computed
        // from the decoded bitmap's own size, so the output size is the same either way.
        if (width > screenWidth * 2 || height > screenHeight * 2 || width > MAXMIMUM_BITMAP_SIZE || height > MAXMIMUM_BITMAP_SIZE) {
            opts.inSampleSize = 2;
        }

        // Narrow image, e.g. 1200x2000 (ratio 0.6): factor 600/1200 = 0.5 gives 600x1000, then a
        // centred crop starting at y = 100 gives 600x800.
        if (scale < SMALL_RATIO) {
            opts.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(originalBitmap, opts);
            bitmap = scaleBitmap(bitmap, DEFAULT_WIDTH / bitmap.getWidth());
            bitmap = cropBitmapWithY(bitmap, (int) DEFAULT_WIDTH, (int) (4 * DEFAULT_HEIGHT / 3));
            saveBitmap(bitmap, destinationPath);
        } else if (scale >= SMALL_RATIO && scale <= BIG_RATIO) {
            // Slightly tall images are scaled by width only when wider than 600, e.g. 900x1000
            // becomes 600x667; smaller files are copied byte for byte.
            if (scale >= SMALL_RATIO && scale < NORMAL_RATIO) {

                if (width > DEFAULT_WIDTH) {
                    opts.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(originalBitmap, opts);
                    bitmap = scaleBitmap(bitmap, DEFAULT_WIDTH / bitmap.getWidth());
                    saveBitmap(bitmap, destinationPath);
                } else {
                    FileCopyUtils.copyFile(originalBitmap, destinationPath);
                }

            } else if (scale > NORMAL_RATIO && scale <= BIG_RATIO) {

                 if (height > DEFAULT_HEIGHT) {
                    opts.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(originalBitmap, opts);
                    bitmap = scaleBitmap(bitmap, DEFAULT_HEIGHT / bitmap.getHeight());
                    saveBitmap(bitmap, destinationPath);
                } else {
                    FileCopyUtils.copyFile(originalBitmap, destinationPath);
                }
            } else {
                 if (width > DEFAULT_WIDTH || height > DEFAULT_HEIGHT) {
                    opts.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(originalBitmap, opts);
                    bitmap = scaleBitmap(bitmap, DEFAULT_WIDTH / bitmap.getWidth());
                    saveBitmap(bitmap, destinationPath);
                } else {
                    FileCopyUtils.copyFile(originalBitmap, destinationPath);
                }
            }
        } else if (scale > BIG_RATIO) {
            opts.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(originalBitmap, opts);
            bitmap = scaleBitmap(bitmap, DEFAULT_HEIGHT / bitmap.getHeight());
            bitmap = cropBitmapWithX(bitmap, (int) (DEFAULT_HEIGHT * 4 / 3 - 2), (int) DEFAULT_HEIGHT);
            saveBitmap(bitmap, destinationPath);
        }
    }

    /**
     * Branches the same way as corpImg but also returns the bitmap. In the copy branches the
     * source is decoded again with the same options, so the returned bitmap can be half-size while
     * the copied file is not.
     */
    public static Bitmap corpBitmapImg(String originalBitmap, String destinationPath) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;//只解码大小(宽高)，不解码图片
        BitmapFactory.decodeFile(originalBitmap, opts);

        float width = opts.outWidth;
        float height = opts.outHeight;
        float scale = width / height;
        float screenWidth = DisplayUtil.screenWidthPx;
        float screenHeight = DisplayUtil.screenhightPx;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        if (width > screenWidth * 2 || height > screenHeight * 2 || width > MAXMIMUM_BITMAP_SIZE || height > MAXMIMUM_BITMAP_SIZE) {
            opts.inSampleSize = 2;
        }

        if (scale < SMALL_RATIO) {
            opts.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(originalBitmap, opts);
            bitmap = scaleBitmap(bitmap, DEFAULT_WIDTH / bitmap.getWidth());
            bitmap = cropBitmapWithY(bitmap, (int) DEFAULT_WIDTH, (int) (4 * DEFAULT_HEIGHT / 3));
            saveBitmap(bitmap, destinationPath);

            return bitmap;
        } else if (scale >= SMALL_RATIO && scale <= BIG_RATIO) {
            if (scale >= SMALL_RATIO && scale < NORMAL_RATIO) {

                if (width > DEFAULT_WIDTH) {
                    opts.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(originalBitmap, opts);
                    bitmap = scaleBitmap(bitmap, DEFAULT_WIDTH / bitmap.getWidth());
                    saveBitmap(bitmap, destinationPath);

                    return bitmap;
                } else {
                    FileCopyUtils.copyFile(originalBitmap, destinationPath);

                    opts.inJustDecodeBounds = false;
                    return BitmapFactory.decodeFile(originalBitmap, opts);
                }

            } else if (scale > NORMAL_RATIO && scale <= BIG_RATIO) {

                if (height > DEFAULT_HEIGHT) {
                    opts.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(originalBitmap, opts);
                    bitmap = scaleBitmap(bitmap, DEFAULT_HEIGHT / bitmap.getHeight());
                    saveBitmap(bitmap, destinationPath);
                    return bitmap;
                } else {
                    FileCopyUtils.copyFile(originalBitmap, destinationPath);

                    opts.inJustDecodeBounds = false;
                    return BitmapFactory.decodeFile(originalBitmap, opts);
                }
            } else {
                if (width > DEFAULT_WIDTH || height > DEFAULT_HEIGHT) {
                    opts.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(originalBitmap, opts);
                    // Only reached at ratio 1, so dividing by either side gives the same factor.
                    bitmap = scaleBitmap(bitmap, DEFAULT_WIDTH / (width > DEFAULT_WIDTH ? bitmap.getWidth() : bitmap.getHeight()));
                    saveBitmap(bitmap, destinationPath);
                    return bitmap;
                } else {
                    FileCopyUtils.copyFile(originalBitmap, destinationPath);

                    opts.inJustDecodeBounds = false;
                    return BitmapFactory.decodeFile(originalBitmap, opts);
                }
            }
        } else if (scale > BIG_RATIO) {
            opts.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(originalBitmap, opts);
            bitmap = scaleBitmap(bitmap, DEFAULT_HEIGHT / bitmap.getHeight());
            bitmap = cropBitmapWithX(bitmap, (int) (4 * DEFAULT_HEIGHT / 3 - 2), (int) DEFAULT_HEIGHT);
            saveBitmap(bitmap, destinationPath);
            return bitmap;
        }

        // Reached only when the ratio matches no branch, as with a NaN ratio.
        return null;
    }


    /**
     * 缩放图片
     *
     * @param bm
     *            要缩放的图片
     * @param scale
     *            缩放比例
     * @return 新的Bitmap
     */
    private static Bitmap scaleBitmap(Bitmap bm, float scale) {
        if (bm == null)
            return null;
        int bmpWidth = bm.getWidth();
        int bmpHeight = bm.getHeight();

        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);// 设置缩放比例
        // 建立新的bitmap，其内容是对原bitmap的缩放后的图
        Bitmap resultBmp = Bitmap.createBitmap(bm, 0, 0, bmpWidth, bmpHeight, matrix, false);

        // createBitmap can return the source itself when nothing changes, e.g. at scale 1, so the
        // original is recycled only when a new bitmap was made.
        if (!resultBmp.equals(bm)) {
            bm.recycle();
        }

        return resultBmp;
    }

    /**
     * 裁剪
     *
     * @param bitmap
     *            原图
     * @return 裁剪后的图像
     */
    private static Bitmap cropBitmapWithY(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        int h = bitmap.getHeight(); // 得到图片的高
        Bitmap ret = null;
        // Crops to the given height, centred vertically when the bitmap is taller, e.g. h = 1000
        // and height 800 start at y = 100; otherwise the full height is kept. The source is
        // recycled afterwards.
        if (h > height) {
            ret = Bitmap.createBitmap(bitmap, 0, (h - height) / 2, width, height);
        } else {
            ret = Bitmap.createBitmap(bitmap, 0, 0, width, h);
        }

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return ret;
    }

    private static Bitmap cropBitmapWithX(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(); // 得到图片的宽

        Bitmap ret = null;
        // Crops to the given width, centred horizontally when the bitmap is wider, e.g. w = 1200
        // and width 798 start at x = 201; otherwise the full width is kept.
        if (w > width) {
            ret = Bitmap.createBitmap(bitmap, (w - width) / 2, 0, width, height);
        } else {
            ret = Bitmap.createBitmap(bitmap, 0, 0, w, height);
        }

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return ret;
    }



    /**
     * Writes nothing and returns null for a null or recycled bitmap. Otherwise it creates any
     * missing parent directories and the file, then writes a JPEG at quality 100 over the earlier
     * contents.
     */
    private static File saveBitmap(Bitmap bitmap, String file) throws Exception {

        if (null == bitmap || bitmap.isRecycled()) {
            return null;
        }
        File destFile = new File(file);
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        if (!destFile.exists()) {
            destFile.createNewFile();
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        bos.flush();
        bos.close();
        return destFile;
    }

}
