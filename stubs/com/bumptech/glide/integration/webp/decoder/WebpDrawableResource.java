// Stand-in for the Glide WebP integration's WebpDrawableResource (see WebpDrawable): Glide's
// handle on a decoded WebpDrawable.
package com.bumptech.glide.integration.webp.decoder;

import com.bumptech.glide.load.resource.drawable.DrawableResource;

public class WebpDrawableResource extends DrawableResource<WebpDrawable> {

    public WebpDrawableResource(WebpDrawable drawable) {
        super(drawable);
    }

    @Override
    public Class<WebpDrawable> getResourceClass() {
        return WebpDrawable.class;
    }

    @Override
    public int getSize() {
        return drawable.getFirstFrame().getAllocationByteCount();
    }

    /**
     * Releases nothing here, unlike the integration, which stops and recycles the drawable.
     */
    @Override
    public void recycle() {
    }
}
