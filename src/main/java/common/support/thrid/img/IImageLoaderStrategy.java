/*
 * Contract an image-loading backend implements: initialise from a config, show images from
 * options, pause, resume, clear memory and return an image's file.
 */
package common.support.thrid.img;

import android.content.Context;

import java.io.File;

public interface IImageLoaderStrategy {

    void init(Context context, ImageLoaderConfig imageLoaderConfig);

    void showImage(ImageLoaderOptions optionsReference);

    void pause(Context  context);

    void resume(Context context);

    void cleanMemory(Context context);

    File getFile(ImageLoaderOptions optionsReference);
}
