/*
 * Configures Glide for the whole app. Network fetches go through one OkHttp client, and the memory
 * cache and bitmap pool get explicit sizes. The disk cache is capped at 100 MB in a folder from
 * AppModule, and a global listener reports each failed load as a count event. Glide calls
 * registerComponents and applyOptions itself during setup; neither is called directly here.
 */
package common.support.thrid.img.glide;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import common.support.base.BaseApp;
import common.support.utils.AppModule;
import common.support.utils.CountUtil;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.OkHttpClient;

public class GiphyGlideModule extends AppGlideModule {
    /**
     * One sixteenth of the max heap in bytes: a 268,435,456-byte heap gives 16,777,216 bytes (16
     * MB) of memory cache.
     */
    int memorySize = (int) Runtime.getRuntime().maxMemory() / 16;

    /**
     * One client shared by every URL fetch registered below.
     */
    OkHttpClient client = new OkHttpClient();


    /**
     * Replacing the GlideUrl-to-InputStream loader routes URL downloads through the OkHttp client
     * instead of Glide's default HTTP fetcher.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // you can replace registered components here ...
        registry.replace(GlideUrl.class, InputStream.class
                , new OkHttpUrlLoader.Factory(client));

    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //内存占用
        LruResourceCache lruResourceCache = new LruResourceCache(memorySize);
        // Sized by memorySize, not by the calculator below, whose result only feeds the bitmap
        // pool.
        builder.setMemoryCache(lruResourceCache);
        //  bitmap池子
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(2)
                .setBitmapPoolScreens(1)
                .build();
        // The pool is 20% above the calculator's one-screen estimate: 8,294,400 bytes becomes
        // 9,953,280.
        int defaultBitmapPoolSize = (int) (calculator.getBitmapPoolSize() * 1.2);
        builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize));
        // 硬盘缓存
        String path = AppModule.getStorageDirectory_fresco(context);
        File file = new File(path);
        if (!file.exists()) {
            // Creates the folder ahead of time so the path exists before the disk cache opens it.
            file.mkdirs();
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // With external storage mounted, path is the absolute cache directory, capped at
            // 104,857,600 bytes.
            builder.setDiskCache(new DiskLruCacheFactory(path, 100 * 1024 * 1024));
        } else {
            // Otherwise path is passed as the folder name under the app's internal cache
            // directory, with the same cap.
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, path, 100 * 1024 * 1024));
        }

        builder.addGlobalRequestListener(new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                HashMap map = new HashMap();
                map.put("cause", String.valueOf(e));
                map.put("url", model);
                // Sends the exception text and the load model to CountUtil; the model can be any
                // load source, not only a URL.
                CountUtil.doShow(BaseApp.getContext(),1, 2222,map);
                // Returning false leaves the target's normal failure handling in place.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }

        });


    }

}
