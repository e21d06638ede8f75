// Stand-in for the Glide WebP integration's WebpDrawable (com.github.zjupure:webpdecoder, served
// only for Glide 4.12+ on AndroidX and decoding through its own native library): a drawable of a
// WebP image that Android's own decoder has decoded (the first frame of an animated one).
package com.bumptech.glide.integration.webp.decoder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A still bitmap in this stub, unlike the integration's WebpDrawable, which animates its frames.
 */
public class WebpDrawable extends BitmapDrawable {

    public WebpDrawable(Resources res, Bitmap firstFrame) {
        super(res, firstFrame);
    }

    public Bitmap getFirstFrame() {
        return getBitmap();
    }
}
