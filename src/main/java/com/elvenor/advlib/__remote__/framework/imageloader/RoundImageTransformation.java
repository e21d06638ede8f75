package com.elvenor.advlib.__remote__.framework.imageloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 圆角图片，可带描边：圆角半径与描边宽度（dp），描边颜色
 */
public class RoundImageTransformation extends BitmapTransformation {
    private final float radius;
    private final float borderWidth;
    private final int borderColor;

    public RoundImageTransformation(float radius, float borderWidth, int borderColor) {
        this.radius = radius;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;
        Bitmap result = TransformationUtils.roundedCorners(pool, toTransform, Math.max(1, (int) (radius * density)));
        if (borderWidth > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth * density);
            float half = borderWidth * density / 2;
            new Canvas(result).drawRoundRect(new RectF(half, half, result.getWidth() - half, result.getHeight() - half), radius * density, radius * density, paint);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("RoundImageTransformation" + radius + borderWidth + borderColor).getBytes(Charset.forName("UTF-8")));
    }
}
