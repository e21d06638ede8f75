/*
 * Static entry points that start an options builder for a target view, from either a URL string or
 * a resource id.
 */
package common.support.thrid.img;

import android.view.View;

public class ImageLoader {

    public static ImageLoaderOptions.Builder createImageOptions(View target, String url) {
        return new ImageLoaderOptions.Builder(target, url);
    }

    public static ImageLoaderOptions.Builder createImageOptions(View target, int resId) {
        return new ImageLoaderOptions.Builder(target, resId);
    }

}
