package com.elvenor.advlib.__remote__.framework.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 广告库的图片加载：链式设置地址与缩放方式后加载到 ImageView（经由 Glide）
 */
public class ImageLoaderHelper {
    private String url;
    private ImageView.ScaleType scaleType;
    private RoundImageTransformation transformation;

    public static ImageLoaderHelper with() {
        return new ImageLoaderHelper();
    }

    public ImageLoaderHelper url(String url) {
        this.url = url;
        return this;
    }

    public ImageLoaderHelper scaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public ImageLoaderHelper transform(RoundImageTransformation transformation) {
        this.transformation = transformation;
        return this;
    }

    public void into(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (scaleType != null) {
            imageView.setScaleType(scaleType);
        }
        if (transformation != null) {
            Glide.with(imageView.getContext().getApplicationContext()).load(url).transform(transformation).into(imageView);
            return;
        }
        Glide.with(imageView.getContext().getApplicationContext()).load(url).into(imageView);
    }
}
