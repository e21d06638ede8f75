/*
 * Decodes an image file at reduced resolution. It reads only the dimensions first, then decodes
 * with a power-of-two sample size chosen from those dimensions and the requested size.
 */
package com.brinotia.jb.makeexpression.upload.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * 缩小Bitmap
     *
     * @param path
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds true, decodeFile allocates no pixels and only fills outWidth and
        // outHeight. These are -1 if the file cannot be decoded, which leads calculateInSampleSize
        // to return 1.
        BitmapFactory.decodeFile(path, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        return bitmap;
    }

    /**
     * 计算inSampleSize值
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: for a 4000x3000 image with 500x500 requested, the halves are 2000 and 1500.
        // Sample size 1 becomes 2, since 2000 and 1500 both exceed 500. Then 2 becomes 4, since
        // 1000 and 750 both exceed 500. At 4, 375 is not above 500, so the result is 4 and the
        // decode comes out about 1000x750. The loop stops as soon as either halved side no longer
        // exceeds its target.
        if (height > reqHeight || width > reqWidth) {
            // 实际宽高的一半
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // 取2的幂作为inSampleSize，直到宽或高的一半除以它不再大于目标宽高
            while ((heightRatio / inSampleSize) > reqHeight
                    && (widthRatio / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

}
