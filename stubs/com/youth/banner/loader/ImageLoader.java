// Stand-in for Banner 1.4.x (com.youth.banner, served only in the AndroidX 2.x line): makes the
// view of each page and loads its image.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        // The scale type is set to centre-crop here. Banner's own loader leaves the scale type to
        // Banner.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
