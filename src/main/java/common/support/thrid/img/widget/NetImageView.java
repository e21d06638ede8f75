package common.support.thrid.img.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import common.support.R;
import common.support.color.ColorPlaceholderHelper;
import common.support.thrid.img.LoaderResultCallBack;
import common.support.thrid.img.RotateTransformation;

import java.io.File;

/**
 * Glide-backed image view; placeholder, failure image, circle crop, scale type and rotation can
 * come from XML attributes or from each display call.
 */
public class NetImageView extends AppCompatImageView {

    /**
     * Chooses how displayWithGlide turns its path or res argument into a Glide model.
     */
    static final int IMG_TYPE_URL = 0;
    static final int IMG_TYPE_FILE = 1;
    static final int IMG_TYPE_RES = 2;

    int failureImage = -1;
    int placeholderImage = -1;
    int retryImage = -1;
    int fadeDuration = 0;
    boolean isCircle = false;
    int imgScaleType = -1;
    float rotateRotationAngle = 0;

    /**
     * Custom view loads image instance.
     *
     * @param context context
     */
    public NetImageView(Context context) {
        // Attributes are not read here, so every field keeps its declared default.
        super(context);
    }

    /**
     * Custom view access XML instance.
     *
     * @param context context
     * @param attrs   attributeSet
     */
    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    /**
     * @param context  context
     * @param attrs    attrs
     * @param defStyle defStyle
     */
    public NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    /**
     * Initialization property.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        // Unset resource attributes come back as -1, the same "not set" marker the display methods
        // test for. Rotation defaults to 0 here, so XML views skip rotation unless the attribute
        // is given.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NetImageView);
        failureImage = ta.getResourceId(R.styleable.NetImageView_failureImage, -1);
        retryImage = ta.getResourceId(R.styleable.NetImageView_retryImage, -1);
        placeholderImage = ta.getResourceId(R.styleable.NetImageView_placeholderImage, -1);
        fadeDuration = ta.getInt(R.styleable.NetImageView_fadeDuration, 0);
        isCircle = ta.getBoolean(R.styleable.NetImageView_isCircle, false);
        imgScaleType = ta.getInt(R.styleable.NetImageView_imgScaleType, -1);
        rotateRotationAngle = ta.getFloat(R.styleable.NetImageView_rotateRotationAngle, 0);
        // TypedArray instances are pooled, so this must be recycled once all values are read.
        ta.recycle();
        // Shows the XML placeholder at once, so the view is not empty before the first display
        // call.
        if (placeholderImage != -1) {
            setImageResource(placeholderImage);
        }
    }


    /**
     * Display image，using default display model.
     *
     * @param url img path
     */
    public void display(String url) {
        displayWithGlide(url, -1, IMG_TYPE_URL, placeholderImage, failureImage, 0, 0, null, -1);
    }

    /**
     * Display image，using default display model.
     *
     * @param color placeholder color
     * @param path  img path
     */
    public void displayFile(String path,int color) {
        // The color goes into the placeholder-color slot and is used only when it is not negative.
        displayWithGlide(path, -1, IMG_TYPE_FILE, placeholderImage, failureImage, 0, 0, null, color);
    }

    /**
     * Display image
     *
     * @param path path
     */
    public void displayFile(String path) {
        displayWithGlide(path, -1, IMG_TYPE_FILE, placeholderImage, failureImage, 0, 0, null, -1);
    }

    /**
     * Display image with holder image
     *
     * @param path             path
     * @param placeholderImage placeholderImage
     * @param failureImage     failureImage
     */
    public void displayHolderImage(String path, int placeholderImage, int failureImage) {
        displayWithGlide(path, -1, IMG_TYPE_URL, placeholderImage, failureImage, 0, 0, null, -1);
    }

    /**
     * Display image with Width and Height
     *
     * @param url img path
     */
    public void display(String url, int placeholderImage, int width, int height) {
        displayWithGlide(url, -1, IMG_TYPE_URL, placeholderImage, failureImage, width, height, null, -1);
    }

    /**
     * Display image，using default display model.
     *
     * @param url   img path
     * @param color placeholder color
     */
    public void displayWithDefaultHolder(String url, int color) {
        // Passing -1 as the failure image means no fallback is set.
        displayHolderImage(url, ColorPlaceholderHelper.getPlaceholderDrawable(color), -1);
    }

    /**
     * For Kotlin callers that hold a nullable position: null counts as 0.
     */
    public void displayWithDefaultHolder(String url, Integer color) {
        displayWithDefaultHolder(url, color == null ? 0 : color.intValue());
    }


    /**
     * Display image with circleCrop
     *
     * @param url   url
     * @param color placeholder circle
     */
    public void displayWithDefaultCircleHolder(String url, int color) {
        // Circle placeholder while loading, square drawable as the failure image.
        displayHolderImage(url, ColorPlaceholderHelper.getPlaceholderCircleDrawable(color), ColorPlaceholderHelper.getPlaceholderDrawable(color));
    }

    /**
     * Display image，use drawable placeholder
     *
     * @param url         img url
     * @param holder      placeholder Drawable
     * @param width       default is 0
     * @param height      default is 0
     * @param resultLis   load result callback
     */
    public void display(String url, Drawable holder, int width, int height, LoaderResultCallBack resultLis) {
        // Goes to the Drawable overload; a null holder leaves no placeholder, and that overload
        // applies no rotation.
        displayWithGlide(url, -1, IMG_TYPE_URL, holder, failureImage, width, height, resultLis, -1);
    }

    /**
     * Display drawable image
     *
     * @param imgRes image res
     */
    public void displayRes(int imgRes) {
        // The path is ignored for IMG_TYPE_RES; the empty string only fills the slot.
        displayWithGlide("", imgRes, IMG_TYPE_RES, placeholderImage, failureImage, 0, 0, null, -1);
    }


    public void displayGif(String url) {
        // Same request as display(url); load() returns RequestBuilder<Drawable>, so an animated
        // GIF is decoded from the data itself.
        displayWithGlide(url, -1, IMG_TYPE_URL, placeholderImage, failureImage, 0, 0, null, -1);
    }

    public void displayGifHolder(String url, int placePath) {
        // placePath fills the placeholder-color slot and only takes effect when it is not
        // negative.
        displayWithGlide(url, -1, IMG_TYPE_URL, placeholderImage, failureImage, 0, 0, null, placePath);
    }

    /**
     * glide load image
     *
     * @param path        image path
     * @param res         image res
     * @param type        image type display img with native path
     * @param drawable    placeholderDrawable
     * @param failureImg  failureDrawable
     * @param width       default is 0
     * @param height      default is 0
     * @param resultLis   load result callback
     * @param placeholderColorPath placeholder color, used when not negative
     */
    private void displayWithGlide(String path, int res, int type, Drawable drawable,
                                  int failureImg, int width, int height, LoaderResultCallBack resultLis, int placeholderColorPath) {

        RequestBuilder<Drawable> load;
        switch (type) {
            case IMG_TYPE_URL://img url
                // An empty path returns before any request is made, so the view keeps whatever it
                // showed before.
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                load = Glide.with(this).load(path);
                break;
            case IMG_TYPE_FILE://img path
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                // Asset paths are handed to Glide as strings so they are resolved as URIs;
                // wrapping them in File would look for them on disk.
                if (path.contains("android_asset")) {
                    load = Glide.with(this).load(path);
                } else {
                    load = Glide.with(this).load(new File(path));
                }
                break;
            case IMG_TYPE_RES://img res
                load = Glide.with(this).load(res);
                break;
            default:
                load = null;
        }

        // A non-negative color placeholder wins over the drawable placeholder.
        if (placeholderColorPath >= 0) {
            load.placeholder(ColorPlaceholderHelper.getPlaceholderColorDrawable(placeholderColorPath));
        } else if (drawable != null) {
            load.placeholder(drawable);
        }

        if (failureImg != -1) {
            load.error(failureImg);
        }
        // Each Glide transform() call replaces the earlier one, so a set imgScaleType below
        // overrides this circle crop.
        if (isCircle) {
            load.transform(new CenterCrop(), new CircleCrop());
        }

        if (-1 != imgScaleType) {
            switch (imgScaleType) {
                // Values 0, 1 and any unlisted value centre-crop; 2 is centre-inside, 3 is
                // fit-centre.
                case 0:
                    load.transform(new CenterCrop());
                    break;
                case 2:
                    load.transform(new CenterInside());
                    break;
                case 3:
                    load.transform(new FitCenter());
                    break;
                default:
                    load.transform(new CenterCrop());
                    break;
            }
        }
        // Overrides only when both sizes are non-zero; otherwise Glide sizes to the view.
        if (width != 0 && height != 0) {
            load.override(width, height);
        }
        if (resultLis != null) {
            // Both callbacks return false so Glide still sets the resource or error drawable on
            // this view.
            load.addListener(new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    if (resultLis != null) {
                        // Glide may pass a null exception; the callback then gets an empty
                        // message.
                        String fail = e != null ? e.getMessage() : "";
                        resultLis.onFail(fail);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    if (resultLis != null) {
                        resultLis.onSucc();
                    }
                    return false;
                }
            });
        }
        load.into(this);
    }

    /**
     * glide load image
     *
     * @param path        image path
     * @param res         image res
     * @param type        image type
     * @param drawable    placeholder image res
     * @param failureImg  failure image res
     * @param width       default is 0
     * @param height      default is 0
     * @param resultLis   load result callback
     * @param placeholderColorPath placeholder color, used when not negative
     */
    private void displayWithGlide(String path, int res, int type, int drawable, int failureImg, int width,
                                  int height, LoaderResultCallBack resultLis, int placeholderColorPath) {

        RequestBuilder<Drawable> load = null;
        switch (type) {
            case IMG_TYPE_URL://img url
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                // Glide.with throws when the host activity is already destroyed; the exception is
                // swallowed, load stays null and nothing is loaded.
                try {
                    load = Glide.with(this).load(path);
                } catch (Exception e) {
                }
                break;
            case IMG_TYPE_FILE://img path
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                if (path.contains("android_asset")) {
                    load = Glide.with(this).load(path);
                } else {
                    load = Glide.with(this).load(new File(path));
                }
                break;
            case IMG_TYPE_RES://img res
                load = Glide.with(this).load(res);
                break;
            default:
                // Any other type is loaded from the path string as given.
                load = Glide.with(this).load(path);
        }

        // load can be null after the swallowed exception, so every later step checks it.
        if (placeholderColorPath >= 0 && load != null) {
            load.placeholder(ColorPlaceholderHelper.getPlaceholderColorDrawable(placeholderColorPath));
        } else if (drawable != -1 && load != null) {
            load.placeholder(drawable);
        }

        if (failureImg != -1 && load != null) {
            load.error(failureImg);
        }
        if (isCircle && load != null) {
            load.transform(new CenterCrop(), new CircleCrop());
        }

        if (-1 != imgScaleType && load != null) {
            switch (imgScaleType) {
                case 0:
                    load.transform(new CenterCrop());
                    break;
                case 2:
                    load.transform(new CenterInside());
                    break;
                case 3:
                    load.transform(new FitCenter());
                    break;
                default:
                    load.transform(new CenterCrop());
                    break;
            }
        }
        if (width != 0 && height != 0 && load != null) {
            load.override(width, height);
        }
        // Applied after the crops, so when set it replaces both the circle crop and the scale type
        // under Glide's replace rule.
        if (rotateRotationAngle != 0 && load != null) {
            load.transform(new RotateTransformation(rotateRotationAngle));
        }
        if (resultLis != null && load != null) {
            load.addListener(new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    if (resultLis != null) {
                        String fail = e != null ? e.getMessage() : "";
                        resultLis.onFail(fail);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    if (resultLis != null) {
                        resultLis.onSucc();
                    }
                    return false;
                }
            });
        }
        if (load != null) {
            load.into(this);
        }

    }


    /**
     * is gif
     *
     * @return true if the current drawable is a gif
     */
    public boolean isGif() {
        // Placeholders and static images return false; only a decoded GIF counts.
        Drawable drawable = this.getDrawable();
        if (drawable instanceof GifDrawable) {
            return true;
        }
        return false;
    }

    /**
     * Whether is GIF playing
     *
     * @return yes true，no false
     */
    public boolean isRunning() {
        // Casts without a check; call this, start and stop only when isGif() is true.
        GifDrawable gif = (GifDrawable) this.getDrawable();
        return gif.isRunning();
    }

    /**
     * gif start play
     */
    public void start() {
        GifDrawable gif = (GifDrawable) this.getDrawable();
        gif.start();
    }

    /**
     * gif Stop playing
     */
    public void stop() {
        GifDrawable gif = (GifDrawable) this.getDrawable();
        gif.stop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
