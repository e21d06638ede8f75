// Stand-in for the Glide WebP integration's WebpDrawableTransformation (see WebpDrawable): applies
// a bitmap transformation (e.g. CenterCrop) to the drawable's frame.
package com.bumptech.glide.integration.webp.decoder;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class WebpDrawableTransformation implements Transformation<WebpDrawable> {

    private final Transformation<Bitmap> wrapped;

    public WebpDrawableTransformation(Transformation<Bitmap> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Resource<WebpDrawable> transform(Context context, Resource<WebpDrawable> resource, int outWidth, int outHeight) {
        Bitmap frame = resource.get().getFirstFrame();
        Resource<Bitmap> frameResource = new BitmapResource(frame, Glide.get(context).getBitmapPool());
        Bitmap transformed = wrapped.transform(context, frameResource, outWidth, outHeight).get();
        if (transformed == frame) {
            return resource;
        }
        // A new drawable holding only the transformed bitmap is returned here, unlike the
        // integration, which sets the transformation on the same drawable for all its frames.
        return new WebpDrawableResource(new WebpDrawable(context.getResources(), transformed));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        wrapped.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WebpDrawableTransformation && wrapped.equals(((WebpDrawableTransformation) o).wrapped);
    }

    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }
}
