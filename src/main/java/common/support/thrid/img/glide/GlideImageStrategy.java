/*
 * Loads images with Glide behind the IImageLoaderStrategy interface. showImage first turns an
 * ImageLoaderOptions into Glide RequestOptions covering placeholder, error, caches, size and
 * signature. It then asks getRequestBuilder for a request typed as gif, bitmap or drawable and
 * bound to the view. Next it adds a center crop with an optional circle or corners, an optional
 * crossfade, and a listener that forwards to the options' LoaderResultCallBack, then loads into
 * the view. getFile runs a blocking download through the options' Context, and cleanMemory, pause
 * and resume pass straight to Glide.
 */
package common.support.thrid.img.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import common.support.thrid.img.IImageLoaderStrategy;
import common.support.thrid.img.ImageLoaderConfig;
import common.support.thrid.img.ImageLoaderOptions;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class GlideImageStrategy implements IImageLoaderStrategy {
    @Override
    public void init(Context context, ImageLoaderConfig config) {
    }

    @Override
    public void showImage(ImageLoaderOptions options) {
        final ImageLoaderOptions op = options;
        RequestOptions mOptions = new RequestOptions();
        // Both placeholder kinds go onto the same options, the Drawable one second.
        if (op.getHolderDrawable() != -1) {
            mOptions.placeholder(op.getHolderDrawable());
        }
        if (op.getHolderDDrawable() != null) {
            mOptions.placeholder(op.getHolderDDrawable());
        }
        if (op.getErrorDrawable() != -1) {
            mOptions.error(op.getErrorDrawable());
        }

        // DEFAULT sets nothing, keeping Glide's own disk cache strategy; each other value maps to
        // one Glide constant.
        if (op.getDiskCacheStrategy() != ImageLoaderOptions.DiskCacheStrategy.DEFAULT) {
            if (ImageLoaderOptions.DiskCacheStrategy.NONE == op.getDiskCacheStrategy()) {
                mOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            } else if (ImageLoaderOptions.DiskCacheStrategy.All == op.getDiskCacheStrategy()) {
                mOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            } else if (ImageLoaderOptions.DiskCacheStrategy.SOURCE == op.getDiskCacheStrategy()) {
                mOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            } else if (ImageLoaderOptions.DiskCacheStrategy.RESULT == op.getDiskCacheStrategy()) {
                mOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
            }
        }


        if (op.isSkipMemoryCache()) {
            mOptions.skipMemoryCache(true);
        }


        // An explicit size needs a height above 0. A null size or a height of 0 or less, such as
        // override(1080, 0), loads at original size.
        if (op.getImageSize() != null && op.getImageSize().getHeight() > 0) {
            mOptions.override(op.getImageSize().getWidth(), op.getImageSize().getHeight());
        } else {
            mOptions.override(Target.SIZE_ORIGINAL);
        }

        if (op.getSignature() != null) {
            mOptions.signature(op.getSignature());
        }

        // Null means a destroyed Activity or a failure while building; the load is dropped without
        // calling the result callback.
        RequestBuilder builder = getRequestBuilder(op);
        if (builder == null) {
            return;
        }

        //圆角
        if (op.isCircle()) {
            // CenterCrop runs first, so the circle or rounded corners are cut from the cropped
            // image; every branch center-crops.
            builder.transform(new CenterCrop(), new CircleCrop());
        } else if (op.needImageRadius()) {
            builder.transform(new CenterCrop(), new RoundedCorners(op.getImageRadius()));
        } else {
            builder.transform(new CenterCrop());
        }


        // Only bitmap requests get this transition, since BitmapTransitionOptions targets Bitmap
        // results.
        if (op.isCrossFade()
                && op.isAsBitmap()) {
            builder.transition(new BitmapTransitionOptions().crossFade(op.getCrossFadeTime()));
        }

        // Drawable requests get a typed listener so the resize can read the Drawable's intrinsic
        // size; gif and bitmap requests share the untyped listener below.
        if (!op.isAsBitmap() && !op.isAsGif()
                ) {
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {

                    if (op.getLoaderResultCallBack() != null) {
                        String msg = "";
                        if (e != null) {
                            msg = e.getMessage();

                        }
                        op.getLoaderResultCallBack().onFail(msg);
                    }
                    // False lets Glide still show the error drawable on the view.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    if (op.getLoaderResultCallBack() != null) {
                        op.getLoaderResultCallBack().onSucc();
                    }

                    // Runs only when override was given a height of 0 or less; the view's height
                    // is then derived from the configured width to keep the image's aspect ratio.
                    if (op.getImageSize() != null && op.getImageSize().getHeight() <= 0) {
                        ImageView imageView = (ImageView) op.getViewContainer();
                        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        // For example, width 1080 with no horizontal padding and a 540 by 300
                        // image gives a scale of 2.0 and a height of 600 plus the vertical
                        // padding.
                        int vw = op.getImageSize().getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                        float scale = (float) vw / (float) resource.getIntrinsicWidth();
                        int vh = Math.round(resource.getIntrinsicHeight() * scale) + imageView.getPaddingTop() + imageView.getPaddingBottom();
                        layoutParams.height = vh;
                        imageView.setLayoutParams(layoutParams);
                    }

                    // False lets Glide set the drawable on the view as usual.
                    return false;
                }

            });
        } else {
            builder.listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    if (op.getLoaderResultCallBack() != null) {
                        String msg = "";
                        if (e != null) {
                            msg = e.getMessage();

                        }
                        op.getLoaderResultCallBack().onFail(msg);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    if (op.getLoaderResultCallBack() != null) {
                        op.getLoaderResultCallBack().onSucc();
                    }
                    return false;
                }

            });
        }


        // mOptions is merged after the transforms and listener are set. into needs the container
        // to be an ImageView, or the cast throws.
        builder.apply(mOptions);
        builder.into((ImageView) op.getViewContainer());
    }

    /**
     * 阻塞UI 线程 ，不推荐使用，需要开启子线程执行！
     *
     * @param options
     * @return
     */
    @Override
    public File getFile(ImageLoaderOptions options) {

        // IMMEDIATE priority puts this download ahead of queued requests.
        RequestOptions priority = RequestOptions.priorityOf(Priority.IMMEDIATE);

        try {
            // Uses the options' Context, which only the Builder(Context, String) constructor sets.
            RequestBuilder<File> fileRequestBuilder = Glide.with(options.getContext()).asFile();

            if (options.isFilePath()) {
                fileRequestBuilder.load(new File(options.getUrl()));
            } else {
                fileRequestBuilder.load(options.getUrl());
            }

            FutureTarget<File> future = fileRequestBuilder
                    .apply(priority)
                    .submit();

            // Blocks until the download finishes and returns the file Glide stored for that
            // source.
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Reached only after an interrupt or a failed download.
        return null;
    }


    private RequestBuilder getRequestBuilder(ImageLoaderOptions options) {
        try {
            // Glide rejects loads for a destroyed Activity, so that case returns null before
            // Glide.with is reached.
            if (options.getViewContainer().getContext() instanceof Activity) {
                Activity activity = (Activity) options.getViewContainer().getContext();
                if (activity.isDestroyed()) {
                    return null;
                }
            }
            RequestBuilder builder;
            // asGif wins over asBitmap; Drawable is the type only when both are false.
            if (options.isAsGif()) {
                builder = Glide.with(options.getViewContainer()).asGif();
            } else if (options.isAsBitmap()) {
                builder = Glide.with(options.getViewContainer()).asBitmap();
            } else {
                builder = Glide.with(options.getViewContainer()).asDrawable();
            }

            if (!TextUtils.isEmpty(options.getUrl()) && options.isFilePath()) {
                //如果传的文件路径里包含 android_asset   则认为是静态资源文件   assets
                if (options.getUrl().contains("android_asset")) {
                    builder.load(options.getUrl());
                } else {
                    builder.load(new File(options.getUrl()));
                }
            } else if (!TextUtils.isEmpty(options.getUrl())) {
                builder.load(options.getUrl());
            } else {
                builder.load(options.getResource());
            }
            return builder;
        } catch (Throwable oom) {
            // 构建请求出错（包括 OOM）时不加载
            return null;
        }
    }

    @Override
    public void cleanMemory(Context context) {
        // Clears Glide's memory cache and bitmap pool; Glide requires this on the main thread.
        Glide.get(context).clearMemory();
    }

    @Override
    public void pause(Context context) {
        // Pauses requests tied to this context's lifecycle until resume is called.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resume(Context context) {
        Glide.with(context).resumeRequests();
    }
}
