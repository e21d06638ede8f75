// Stand-in for uCrop's TransformImageView (customised uCrop 2.2.x; not served). Loads a picture from
// a Uri and keeps its rotation; own code, called members only.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class TransformImageView extends ImageView {

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    private static final int MAX_BITMAP_SIZE = 2048;

    protected Bitmap bitmap;
    protected Uri outputUri;
    protected float rotation;
    protected TransformImageListener transformImageListener;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener transformImageListener) {
        this.transformImageListener = transformImageListener;
        if (bitmap != null && transformImageListener != null) {
            transformImageListener.onLoadComplete();
        }
    }

    /**
     * Decodes the picture, scaled down by powers of two to at most 2048 px a side.
     */
    public void setImageUri(Uri imageUri, Uri outputUri) throws Exception {
        // This stub decodes on the calling thread and ignores EXIF orientation. uCrop loads the
        // bitmap in a background task and applies the EXIF rotation.
        this.outputUri = outputUri;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContext().getContentResolver().openInputStream(imageUri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_BITMAP_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap decoded;
        try (InputStream in = getContext().getContentResolver().openInputStream(imageUri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) {
            Exception e = new IllegalArgumentException("Cannot decode " + imageUri);
            if (transformImageListener != null) {
                transformImageListener.onLoadFailure(e);
            }
            throw e;
        }
        bitmap = decoded;
        rotation = 0;
        setImageBitmap(decoded);
        layoutImage();
        if (transformImageListener != null) {
            transformImageListener.onLoadComplete();
        }
    }

    public void postRotate(float deltaAngle) {
        rotation = (rotation + deltaAngle) % 360;
        layoutImage();
        if (transformImageListener != null) {
            transformImageListener.onRotate(rotation);
        }
    }

    /**
     * The body is empty here, so the image is never fitted, scaled or turned on screen, and
     * postRotate only records the angle. uCrop applies these changes through the view's image
     * matrix.
     */
    void layoutImage() {
    }
}
