// Stand-in for uCrop's GestureCropImageView (customised uCrop 2.2.x; not served). The picture covers
// the overlay's frame, centred; cropping cuts out what lies under the frame. Own code, called
// members only.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.OutputStream;

public class GestureCropImageView extends TransformImageView {

    OverlayView overlayView;
    private final Matrix imageMatrix = new Matrix();
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;

    public GestureCropImageView(Context context) {
        super(context);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        if (overlayView != null) {
            overlayView.setTargetAspectRatio(targetAspectRatio);
        }
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private RectF frame() {
        RectF frame = overlayView != null ? overlayView.getCropViewRect() : new RectF();
        return frame.isEmpty() ? new RectF(0, 0, getWidth(), getHeight()) : frame;
    }

    /**
     * Smallest scale at which the rotated picture covers the frame.
     */
    @Override
    void layoutImage() {
        if (bitmap == null) {
            return;
        }
        RectF frame = frame();
        Matrix rotate = new Matrix();
        rotate.setRotate(rotation);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        rotate.mapRect(bounds);
        float scale = Math.max(frame.width() / bounds.width(), frame.height() / bounds.height());
        imageMatrix.reset();
        imageMatrix.postTranslate(-bitmap.getWidth() / 2F, -bitmap.getHeight() / 2F);
        imageMatrix.postRotate(rotation);
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(frame.centerX(), frame.centerY());
        setImageMatrix(imageMatrix);
    }

    /**
     * Writes the part under the frame to the output Uri, at most maxResultImageSize a side, and
     * reports its offset in the (rotated) picture and its size.
     */
    public void cropAndSaveImage(Bitmap.CompressFormat compressFormat, int compressQuality, BitmapCropCallback cropCallback) {
        if (bitmap == null || outputUri == null) {
            cropCallback.onCropFailure(new IllegalStateException("No picture to crop"));
            return;
        }
        layoutImage();
        RectF frame = frame();
        float[] values = new float[9];
        imageMatrix.getValues(values);
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        float width = frame.width() / scale;
        float height = frame.height() / scale;
        float resize = 1F;
        if (maxResultImageSizeX > 0 && width > maxResultImageSizeX) {
            resize = maxResultImageSizeX / width;
        }
        if (maxResultImageSizeY > 0 && height * resize > maxResultImageSizeY) {
            resize = maxResultImageSizeY / height;
        }
        int outWidth = Math.max(1, Math.round(width * resize));
        int outHeight = Math.max(1, Math.round(height * resize));
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Matrix draw = new Matrix(imageMatrix);
        draw.postTranslate(-frame.left, -frame.top);
        draw.postScale(outWidth / frame.width(), outHeight / frame.height());
        new Canvas(result).drawBitmap(bitmap, draw, new Paint(Paint.FILTER_BITMAP_FLAG));
        RectF picture = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(picture);
        try (OutputStream out = getContext().getContentResolver().openOutputStream(outputUri)) {
            result.compress(compressFormat, compressQuality, out);
        } catch (Exception e) {
            cropCallback.onCropFailure(e);
            return;
        }
        cropCallback.onBitmapCropped(outputUri, Math.round((frame.left - picture.left) / scale),
                Math.round((frame.top - picture.top) / scale), outWidth, outHeight);
    }
}
