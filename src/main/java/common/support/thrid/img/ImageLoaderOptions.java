/*
 * Holds one image request's settings. A caller starts from createImageOptions or a Builder
 * constructor and chains setters. build() then copies every Builder field into a new options
 * object, so later Builder calls do not change an object already built. show() passes the finished
 * options to the ImageLoaderManager singleton's display method, and a strategy such as
 * GlideImageStrategy reads them back through the getters. In the Builder, -1 marks an unset
 * resource id. The image source is url (a web address or, with isFilePath, a local path), or the
 * resource id when url is empty.
 */
package common.support.thrid.img;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.bumptech.glide.load.Key;

public class ImageLoaderOptions {


    /**
     * Loader-independent cache choice. GlideImageStrategy translates each value except DEFAULT
     * into a Glide strategy; DEFAULT leaves Glide's own setting untouched.
     */
    public enum DiskCacheStrategy {
        All,
        NONE,
        SOURCE,//源文件
        RESULT,//转换后
        DEFAULT

    }

    /**
     * Both placeholder forms may be set; GlideImageStrategy applies the Drawable one after the
     * resource id.
     */
    private Drawable holderDDrawable;//默认资源
    private int holderDrawable;//默认资源
    /**
     * When true, url is read as a local file path rather than a web address.
     */
    private boolean isFilePath;
    /**
     * Drawable resource id, loaded only when url is null or empty.
     */
    private int resource;
    private int errorDrawable;//失败资源
    private int retryDrawable;//重试资源
    private boolean asGif = false;
    private boolean asBitmap = true;
    private boolean isCrossFade = false;
    private int crossFadeTime = 0;
    private boolean isSkipMemoryCache = false;
    private boolean blurImage = false;
    private Key key;// 图片签名
    private int blurValue;
    /**
     * Null unless Builder.override was called.
     */
    private ImageSize imageSize;
    /**
     * Target view: GlideImageStrategy casts it to ImageView and binds the Glide request to it.
     */
    private View viewContainer;
    private Context context;
    private String url;
    /**
     * Corner radius in pixels; 0 means square corners.
     */
    private int imageRadius = 0;
    private boolean isCircle = false;
    private LoaderResultCallBack loaderResultCallBack;
    private OnLoaderProgressCallback onLoaderProgressCallback;
    private DiskCacheStrategy mDiskCacheStrategy = DiskCacheStrategy.DEFAULT;
    private int imgScaleType = -1;


    /**
     * This constructor always overwrites the field initializers above, so the Builder's defaults
     * are the ones that take effect.
     */
    private ImageLoaderOptions(Builder builder) {
        asGif = builder.asGif;
        asBitmap = builder.asBitmap;
        errorDrawable = builder.errorDrawable;
        holderDrawable = builder.holderDrawable;
        holderDDrawable=builder.holderDDrawable;
        imageSize = builder.mImageSize;
        isCrossFade = builder.isCrossFade;
        crossFadeTime = builder.crossFadeTime;
        isSkipMemoryCache = builder.isSkipMemoryCache;
        mDiskCacheStrategy = builder.mDiskCacheStrategy;
        url = builder.url;
        isFilePath = builder.isFilePath;
        resource = builder.resource;
        viewContainer = builder.mViewContainer;
        context = builder.context;
        blurImage = builder.blurImage;
        loaderResultCallBack = builder.loaderResultCallBack;
        isCircle = builder.isCircle;
        blurValue = builder.blurValue;
        imageRadius = builder.imageRadius;
        imgScaleType = builder.imgScaleType;
        onLoaderProgressCallback = builder.onLoaderProgressCallback;
        retryDrawable = builder.retryDrawable;
        key = builder.key;
    }

    public LoaderResultCallBack getLoaderResultCallBack() {
        return loaderResultCallBack;
    }

    public int getBlurValue() {
        return blurValue;
    }

    /**
     * Only a positive radius counts. GlideImageStrategy checks isCircle first, so a circle wins
     * over any radius.
     */
    public boolean needImageRadius() {
        return imageRadius > 0;
    }

    public int getImgScaleType() {
        return imgScaleType;
    }

    public int getImageRadius() {
        return imageRadius;
    }

    public int getResource() {
        return resource;
    }

    public boolean isBlurImage() {
        return blurImage;
    }

    public View getViewContainer() {
        return viewContainer;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFilePath() {
        return isFilePath;
    }

    public boolean isCircle() {
        return isCircle;
    }

    public int getHolderDrawable() {
        return holderDrawable;
    }

    public Drawable getHolderDDrawable() {
        return holderDDrawable;
    }

    public OnLoaderProgressCallback getOnLoaderProgressCallback() {
        return onLoaderProgressCallback;
    }

    public ImageSize getImageSize() {
        return imageSize;
    }

    public int getErrorDrawable() {
        return errorDrawable;
    }

    public boolean isAsGif() {
        return asGif;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public boolean isCrossFade() {
        return isCrossFade;
    }

    public int getCrossFadeTime() {
        return crossFadeTime;
    }

    public boolean isSkipMemoryCache() {
        return isSkipMemoryCache;
    }

    /**
     * Glide cache signature key; null means no signature is applied to the request.
     */
    public Key getSignature() {
        return key;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return mDiskCacheStrategy;
    }

    public int getRetryDrawable() {
        return retryDrawable;
    }

    /**
     * These factories only reach the view-based constructors; the Context constructor must be
     * called directly with new Builder.
     */
    public static Builder createImageOptions(View mViewContainer, String url) {
        return new Builder(mViewContainer, url);
    }

    public static Builder createImageOptions(View mViewContainer, int resource) {
        return new Builder(mViewContainer, resource);
    }


    /**
     * Delegates entirely to the ImageLoaderManager singleton; no loading happens in this class.
     */
    public void show() {
        ImageLoaderManager.getInstance().display(this);
    }





    public static final class Builder {
        private ImageSize mImageSize;
        private View mViewContainer;

        /**
         * -1 marks an unset id for holderDrawable, resource, errorDrawable and retryDrawable;
         * GlideImageStrategy skips the placeholder and error calls when they are -1.
         */
        private int holderDrawable = -1;
        private Drawable holderDDrawable;

        private int resource = -1;
        private int errorDrawable = -1;
        private int retryDrawable = -1;
        private Context context;
        private boolean asGif = false;
        /**
         * Defaults to true, so a Drawable request is made only after asBitmap(false) with asGif
         * left false.
         */
        private boolean asBitmap = true;
        private boolean isCrossFade = false;
        private int crossFadeTime = 0;
        private boolean isSkipMemoryCache = false;
        private boolean isFilePath;
        private boolean blurImage = false;
        private boolean isCircle = false;
        private DiskCacheStrategy mDiskCacheStrategy = DiskCacheStrategy.DEFAULT;
        private LoaderResultCallBack loaderResultCallBack;
        /**
         * Blur strength kept when blurValue is never called.
         */
        private int blurValue = 15;
        private int imageRadius = 0;
        private int imgScaleType = -1;
        private String url;
        private OnLoaderProgressCallback onLoaderProgressCallback;
        private Key key;



        /**
         * The only constructor that sets context, which getFile needs. The view container stays
         * null, so the radius setters and showImage need one of the other constructors.
         */
        public Builder(Context context, String url) {
            this.context = context;
            this.url = url;
        }


        /**
         * url stays null, so getRequestBuilder falls through to loading this resource id.
         */
        public Builder(View mViewContainer, int resource) {
            this.resource = resource;
            this.mViewContainer = mViewContainer;
        }

        /**
         * resource stays -1 here; with a non-empty url it is never read.
         */
        public Builder(View mViewContainer, String url) {
            this.url = url;
            this.mViewContainer = mViewContainer;
        }

        /**
         * 是否作为一个 bitmap 来显示
         *
         * @param asBitmap
         * @return
         */
        public final Builder asBitmap(boolean asBitmap) {
            // getRequestBuilder checks asGif first, so this flag matters only when asGif is false.
            this.asBitmap = asBitmap;
            return this;
        }

        /**
         * 设置默认图片资源
         * @param drawableId
         */
        public final Builder placeholder(int drawableId) {
            this.holderDrawable = drawableId;
            return this;
        }

        /**
         * 设置默认图片资源
         * @param holder
         */
        public final Builder placeHolderDrawable(Drawable holder) {
            this.holderDDrawable = holder;
            return this;
        }

        /**
         * 是否是文件地址
         * @param isFilePath
         */
        public final Builder isFilePath(boolean isFilePath) {
            // Also makes getFile load a File built from url instead of the url string.
            this.isFilePath = isFilePath;
            return this;
        }

        /**
         * 是否显示渐显动画
         * @param isCrossFade
         */
        public final Builder isCrossFade(boolean isCrossFade) {
            this.isCrossFade = isCrossFade;
            return this;
        }

        /**
         * 渐显动画显示时间
         * @param crossFadeTime
         */
        public final Builder crossFadeTime(int crossFadeTime) {
            // Milliseconds passed to Glide's crossFade, applied only when isCrossFade and asBitmap
            // are both true.
            this.crossFadeTime = crossFadeTime;
            return this;
        }

        /**
         * 是否对图片进行高斯模糊
         * @param blurImage
         */
        public final Builder blurImage(boolean blurImage) {
            this.blurImage = blurImage;
            return this;
        }

        /**
         * 将图片设为圆形
         */
        public final Builder isCircle() {
            // No setter turns this back off on the same Builder.
            isCircle = true;
            return this;
        }

        /**
         * 将Imageview图片设置圆角
         *
         * @param pixel (单位 px)
         */
        public final Builder imageRadiusPx(int pixel) {
            // COMPLEX_UNIT_PX returns the value unchanged, so only the int truncation applies. The
            // call still reads display metrics through the view container, which must be set.
            imageRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                    pixel, mViewContainer.getContext().getApplicationContext().getResources()
                            .getDisplayMetrics());
            return this;
        }

        /**
         * 将Imageview图片设置圆角
         *
         * @param dpValue (单位 Dp)
         */
        public final Builder imageRadiusDp(int dpValue) {
            //这里将 dp —> px
            imageRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dpValue, mViewContainer.getContext().getApplicationContext().getResources()
                            .getDisplayMetrics());
            // The dp value has been scaled by screen density and truncated: 5 dp at density 1.5
            // gives 7.5, stored as 7. As with the px setter, the view container must be set.
            return this;
        }

        /**
         * 模糊度 如果需要对图片高斯模糊 则默认的设置 15
         * @param blurValue
         */
        public final Builder blurValue(int blurValue) {
            this.blurValue = blurValue;
            return this;
        }

        /**
         * 跳过内存缓存 默认 false
         * @param isSkipMemoryCache
         */
        public final Builder isSkipMemoryCache(boolean isSkipMemoryCache) {
            this.isSkipMemoryCache = isSkipMemoryCache;
            return this;
        }

        /**
         * 重设图片大小
         *
         * @param reWidth
         * @param reHeight
         */
        public final Builder override(int reWidth, int reHeight) {
            // A height of 0 or less makes GlideImageStrategy load at original size. In Drawable
            // mode it then resizes the view's height from reWidth to keep the image's aspect
            // ratio.
            mImageSize = new ImageSize(reWidth, reHeight);
            return this;
        }

        /**
         * 是否作为一个 gif 来显示
         *
         * @param asGif
         */
        public final Builder asGif(boolean asGif) {
            this.asGif = asGif;
            return this;
        }

        /**
         * 图片加载失败图片
         *
         * @param drawableId
         * @return
         */
        public final Builder error(int drawableId) {
            // Used as Glide's error drawable unless it is -1.
            this.errorDrawable = drawableId;
            return this;
        }

        /**
         * Same name as the drawable overload, but it stores the result callback, which
         * GlideImageStrategy calls on success as well as on failure.
         */
        public final Builder error(LoaderResultCallBack callBack) {
            this.loaderResultCallBack = callBack;
            return this;
        }


        /**
         * 图片重试加载资源
         */

        public final Builder retryImage(int drawableId) {
            this.retryDrawable = drawableId;
            return this;
        }

        /**
         * 缓存策略配置
         */
        public final Builder diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.mDiskCacheStrategy = diskCacheStrategy;
            return this;
        }


        /**
         * May be called more than once; each call makes a separate snapshot of the current
         * settings.
         */
        public final ImageLoaderOptions build() {
            return new ImageLoaderOptions(this);
        }


        /**
         * ImageView ScaleType
         *
         * @param imgScaleType
         */

        public final Builder imgScaleType(int imgScaleType) {
            this.imgScaleType = imgScaleType;
            return this;
        }

        public final Builder setOnLoaderProgressCallback(OnLoaderProgressCallback onLoaderProgressCallback) {
            this.onLoaderProgressCallback = onLoaderProgressCallback;
            return this;
        }


        /**
         * 配置图片签名
         *
         * @param key 这份签名的缓存键。
         */
        public final void setSignature(Key key) {
            // Returns void, unlike the other setters, so it cannot sit in a chain; call it as its
            // own statement before build().
            this.key = key;
        }

    }


    /**
     * Width and height have no setters, so a size is fixed once made; showImage treats a height of
     * 0 or less as a signal rather than a size.
     */
    public static final class ImageSize {
        private int width = 0;
        private int height = 0;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public final int getHeight() {
            return this.height;
        }

        public final int getWidth() {
            return this.width;
        }
    }
}
