// Stand-in for the Glide WebP integration's manifest module (see decoder/WebpDrawable): registers
// a decoder that turns WebP data into a WebpDrawable, decoded by Android's BitmapFactory. Named in
// the manifest's meta-data, which Glide reads when no generated AppGlideModule is present.
package com.bumptech.glide.integration.webp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableResource;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.module.GlideModule;

import java.io.IOException;
import java.io.InputStream;

public class WebpGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(final Context context, final Glide glide, final Registry registry) {
        registry.prepend(InputStream.class, WebpDrawable.class, new ResourceDecoder<InputStream, WebpDrawable>() {
            @Override
            public boolean handles(InputStream source, Options options) throws IOException {
                ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(
                        registry.getImageHeaderParsers(), source, glide.getArrayPool());
                return type == ImageHeaderParser.ImageType.WEBP || type == ImageHeaderParser.ImageType.WEBP_A;
            }

            @Override
            public Resource<WebpDrawable> decode(InputStream source, int width, int height, Options options) {
                // Width, height and options go unused in this stub: BitmapFactory decodes one
                // frame at full size, unlike the WebP integration's decoder, which keeps every
                // frame and samples down to the requested size.
                Bitmap bitmap = BitmapFactory.decodeStream(source);
                return bitmap == null ? null
                        : new WebpDrawableResource(new WebpDrawable(context.getResources(), bitmap));
            }
        });
    }
}
