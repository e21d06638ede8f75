package common.support.thrid.img;

import android.content.Context;

import common.support.thrid.img.glide.GlideImageStrategy;

import java.io.File;

/**
 * 图片加载的入口：按 ImageLoaderConfig 的默认加载器（Glide）显示图片、取缓存文件。
 */
public class ImageLoaderManager {

    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    private ImageLoaderConfig mConfig;

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    /** 应用启动时调用一次 */
    public void init(Context context) {
        getLoader().init(context, getConfig());
    }

    private synchronized ImageLoaderConfig getConfig() {
        if (mConfig == null) {
            mConfig = new ImageLoaderConfig.Builder(LoaderEnum.GLIDE, new GlideImageStrategy())
                    .defaultLoader(LoaderEnum.GLIDE)
                    .build();
        }
        return mConfig;
    }

    private IImageLoaderStrategy getLoader() {
        ImageLoaderConfig config = getConfig();
        return config.getImageLoaderMap().get(config.getDefaultLoader());
    }

    public void display(ImageLoaderOptions options) {
        getLoader().showImage(options);
    }

    /** 同步下载（或取缓存）图片文件，须在后台线程调用 */
    public File getFile(ImageLoaderOptions options) {
        return getLoader().getFile(options);
    }
}
