/*
 * Shows one-time onboarding overlays as PopupWindows and records in SPUtils preferences which of
 * them have been seen. Each show method inflates a layout, sizes a window through Builder, stores
 * it in the container SparseArray under a guide id, and after display calls consumeCondition to
 * write false under that guide's preference key. matchCondition reads the same keys with a default
 * of true, so a guide counts as pending until it has been shown once. Tap handlers look windows up
 * again in container to dismiss them, and dismissAllGuide empties it. The album and make-finish
 * guides pass a caller-supplied rectangle and a tap listener to the background's setExclude and
 * setExcludeClickListener.
 */
package com.fennetec;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.constraint.ConstraintSet;
import android.support.constraint.Guideline;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.BarUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fennetec.widget.CustomGuideLayout;
import com.fennetec.widget.CustomGuideRelativeLayout;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.ViewOnClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * user guide dialog
 */

public class GuideWindowManager {
    /**
     * Lazily created by get(); get() is synchronized, so concurrent first calls still build a
     * single instance.
     */
    private static volatile GuideWindowManager instance;
    /**
     * Guide windows keyed by the GUIDE_* ids, so tap handlers and later calls can find the window
     * shown for a guide. A put under an id already in use replaces the stored reference.
     */
    private SparseArray<PopupWindow> container;
    /**
     * Set by callers through setModelChange and reset to false by showExpressionAlbum each time it
     * shows an album guide.
     */
    private boolean modelChange = false;

    /**
     * Tags the messages sent by postDelay, so removeMessages can drop a pending one without
     * touching other messages on the same handler.
     */
    private static final int MESSAGE_WHAT = 10920390;

    public void setModelChange(boolean modelChange) {
        this.modelChange = modelChange;
    }

    public boolean isModelChange() {
        return modelChange;
    }

    /**
     * The container is created once here and shared by every show method for the lifetime of the
     * singleton.
     */
    private GuideWindowManager() {
        container = new SparseArray<>();
    }

    public synchronized static GuideWindowManager get() {
        if (instance == null) {
            instance = new GuideWindowManager();
        }
        return instance;
    }

    /**
     * Produces a PopupWindow of a fixed pixel size; build passes the stored view, null if setView
     * was never called, to setContentView.
     */
    public static class Builder {
        private int width;
        private int height;
        private View layout;

        public Builder(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public Builder setView(View view) {
            this.layout = view;
            return this;
        }

        public PopupWindow build() {
            PopupWindow popupWindow = new PopupWindow(width, height);
            popupWindow.setContentView(layout);
            return popupWindow;
        }

    }


    /**
     * Ids 7 to 9 are public so callers can refer to them; matchCondition maps each id to its
     * preference key.
     */
    public static final int GUIDE_MAKE_EXPRESSION_SECRET = 7;
    public static final int GUIDE_MY_UPLOAD_SECRET = 8;
    public static final int GUIDE_MY_UPLOAD_SECRET_PUBLIC = 9;

    /**
     * Of these ids, SCROLL2, MAKE, MODEL and MODEL_STEP2 are read only by matchCondition; no show
     * method in this class uses them.
     */
    private static final int GUIDE_EXPRESSION_SCROLL2 = 0;
    private static final int GUIDE_EXPRESSION_MAKE = 1;
    private static final int GUIDE_APP_MODEL = 2;
    private static final int GUIDE_APP_MAKE_FINISH = 3;
    public static final int GUIDE_APP_ALBUM = 4;
    private static final int GUIDE_APP_MODEL_STEP2 = 5;
    public static final int GUIDE_APP_ALBUM_STEP2 = 6;

    /**
     * These two keys are written by the set*Shown methods rather than by consumeCondition, and are
     * read without an explicit default.
     */
    private static final String TAG_ADD_TAG_GUIDE = "addTagGuide";
    private static final String WATER_MARK_TAG_GUIDE = "watermarkTagGuide";

    /**
     * One preference key per guide id; matchCondition reads each one with default true, and
     * consumeCondition writes false once the guide has been shown.
     */
    private static String TAG_EXPRESSION_SCROLL2 = "scrollExpression";
    private static String TAG_EXPRESSION_MAKE = "showExpression";
    private static String TAG_APP_MAKE_FINISH = "appMakeFinish";
    private static String TAG_APP_MODEL = "appModel";
    private static String TAG_APP_ALBUM = "appAlbum";
    private static String TAG_APP_MODEL_STEP2 = "appModelStep2";
    private static String TAG_APP_ALBUM_STEP2 = "appAlbumStep2";
    private static String TAG_MY_UPLOAD_SECRET_PRIVATE = "tag_my_upload_secret_private";
    private static String TAG_MY_UPLOAD_SECRET_PUBLIC = "tag_my_upload_secret_public";
    private static String TAG_MAKE_EXPRESSION_SECRET = "make_expression_secret";  // 制作完成页面  秘密生成


    /**
     * Map of rectangles by name; hasKey and contains perform the same lookup, and getRect returns
     * null for an absent key.
     */
    public static class OutRectContainer {
        private Map<String, Rect> map = new HashMap<>();

        public void putRect(String key, Rect rect) {
            map.put(key, rect);
        }

        public boolean hasKey(String key) {
            return map.containsKey(key);
        }

        public boolean contains(String key) {
            return map.containsKey(key);
        }

        public Rect getRect(String key) {
            return map.get(key);
        }
    }

    /**
     * 秘密生成
     */
    public void showExpressionMakeSecretPop(View gravityView, boolean isShowText) {
        if (gravityView == null) {
            return;
        }

        // 开关已打开时不显示
        if (SPUtils.getBoolean(BaseApp.getContext(), "key_my_upload_switch", false)) {
            return;
        }
        // All the early exits happen before inflation, so nothing is stored in container and the
        // seen flag is left unchanged.
        if (!isShowText) return;
        View layoutView = LayoutInflater.from(gravityView.getContext()).inflate(R.layout.window_make_expression_secret, null);
        // A tap anywhere on the overlay looks the window up in container by id, so it dismisses
        // whatever is stored under that id at tap time.
        layoutView.setOnClickListener(v -> {
            PopupWindow popupWindow = container.get(GUIDE_MAKE_EXPRESSION_SECRET);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
        // The overlay takes the full screen size from DisplayUtil and is anchored at the top-left
        // of gravityView's window.
        PopupWindow window = new Builder(DisplayUtil.screenWidthPx, DisplayUtil.screenhightPx)
                .setView(layoutView)
                .build();
        container.put(GUIDE_MAKE_EXPRESSION_SECRET, window);
        PowerfulImageView mGifView = layoutView.findViewById(R.id.id_make_expression_secret_tv);
        ViewGroup.LayoutParams mGifViewLayoutParams = mGifView.getLayoutParams();
        // 按照比例设置 宽高
        mGifViewLayoutParams.width = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(20f);
        // The height keeps a fixed 2.84 width-to-height ratio. On a 1080 px screen where 20 dp is
        // 60 px, the width is 1020 and the height is (int)(1020 / 2.84) = 359.
        mGifViewLayoutParams.height = (int) (mGifViewLayoutParams.width / 2.84);
        mGifView.setLayoutParams(mGifViewLayoutParams);

        // The GIF loads asynchronously while the window is already showing. A GIF result plays for
        // two loops, a non-GIF result is ignored, and exceptions thrown while starting the load
        // are swallowed.
        try {
            Glide.with(mGifView)
                    .load("http://image.assets.example/guide/expression_secret_open.gif")
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (resource instanceof GifDrawable) {
                                GifDrawable gif = (GifDrawable) resource;
                                gif.setLoopCount(2);
                                mGifView.setImageDrawable(resource);
                                gif.start();
                            }
                        }
                    });
        } catch (Exception ex) {
        }
        window.showAtLocation(gravityView, Gravity.START | Gravity.TOP, 0, 0);
        // Writes false under TAG_MAKE_EXPRESSION_SECRET, so
        // matchCondition(GUIDE_MAKE_EXPRESSION_SECRET) returns false from then on; this method
        // does not read that flag itself.
        consumeCondition(gravityView.getContext(), TAG_MAKE_EXPRESSION_SECRET, false);
    }

    /**
     * 我的上传 秘密生成引导: type 0 for the private page, 1 for the public page. A tap on the
     * guide closes it and hands the tap to clickListener.
     */
    public void showMyUploadSecretPop(View gravityView, ViewOnClickListener clickListener, int type) {
        if (gravityView == null) {
            return;
        }
        // Any type other than 1 selects the private id and, below, the private preference key.
        int id = type == 1 ? GUIDE_MY_UPLOAD_SECRET_PUBLIC : GUIDE_MY_UPLOAD_SECRET;
        View layoutView = LayoutInflater.from(gravityView.getContext()).inflate(R.layout.window_my_upload_secret, null);
        PopupWindow window = new Builder(DisplayUtil.screenWidthPx, DisplayUtil.screenhightPx)
                .setView(layoutView)
                .build();
        container.put(id, window);
        // The go button first dismisses the window and then forwards the tap to the caller.
        layoutView.findViewById(R.id.id_my_upload_secret_go_tv).setOnClickListener(v -> {
            window.dismiss();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
        // A tap elsewhere on the overlay only dismisses it.
        layoutView.setOnClickListener(v -> window.dismiss());
        window.showAtLocation(gravityView, Gravity.START | Gravity.TOP, 0, 0);
        consumeCondition(gravityView.getContext(), type == 1 ? TAG_MY_UPLOAD_SECRET_PUBLIC : TAG_MY_UPLOAD_SECRET_PRIVATE, false);
    }

    /**
     * Both return true until showMyUploadSecretPop has written false for the matching type,
     * because the read defaults to true.
     */
    public static boolean hasUploadGuidePrivateFinish() {
        return SPUtils.getBoolean(BaseApp.getContext(), TAG_MY_UPLOAD_SECRET_PRIVATE, true);
    }

    public static boolean hasUploadGuidePublicFinish() {
        return SPUtils.getBoolean(BaseApp.getContext(), TAG_MY_UPLOAD_SECRET_PUBLIC, true);
    }

    /**
     * Bound to the main looper, so postDelay tasks run on the UI thread whatever thread posts
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task after delay ms on the main thread; a task posted earlier and not yet run is
     * dropped.
     */
    public void postDelay(Runnable task, int delay) {
        // Removing by MESSAGE_WHAT first keeps at most one task pending. Calling postDelay(a, 500)
        // and then postDelay(b, 500) runs only b.
        handler.removeMessages(MESSAGE_WHAT);
        // Message.obtain with a Runnable makes the task the message callback, so the handler runs
        // it directly; the what value serves only as the removal tag.
        Message message = Message.obtain(handler, task);
        message.what = MESSAGE_WHAT;
        handler.sendMessageDelayed(message, delay);
    }

    /**
     * 相册页模版引导: the template grid (outRect) is cut out of the dimmed window; step one shows
     * once, then step two once the templates have changed. A tap on the cut-out runs
     * excludeListener.
     */
    public void showExpressionAlbum(View gravityView, Rect outRect, Rect bottomRect, int width, int height, View.OnClickListener excludeListener) {
        // bottomRect must be non-null, since its top is read below.
        if (gravityView == null || outRect == null || outRect.isEmpty()) {
            return;
        }
        Context context = gravityView.getContext();
        // Step one shows while TAG_APP_ALBUM is still true. After that, step two shows while
        // TAG_APP_ALBUM_STEP2 is true. For example, the first call writes TAG_APP_ALBUM=false, the
        // second writes TAG_APP_ALBUM_STEP2=false, and a third call returns here.
        boolean stepOne = matchCondition(context, GUIDE_APP_ALBUM);
        if (!stepOne && !matchCondition(context, GUIDE_APP_ALBUM_STEP2)) {
            return;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.window_guide_app_share, null);
        // Both steps share the GUIDE_APP_ALBUM slot, so this button dismisses whichever album
        // window is stored there when it is tapped.
        contentView.findViewById(R.id.go).setOnClickListener(v -> {
            PopupWindow guideWindow = container.get(GUIDE_APP_ALBUM);
            if (guideWindow != null) {
                guideWindow.dismiss();
            }
        });
        Guideline guideline = contentView.findViewById(R.id.guide);
        ConstraintSet set = new ConstraintSet();
        // The constraints are cloned from the layout resource, the guideline is set to
        // bottomRect.top pixels from its start, and the result is applied to the inflated bg so
        // the new position takes effect.
        set.clone(context, R.layout.window_guide_app_share);
        set.setGuidelineBegin(guideline.getId(), bottomRect.top);
        final CustomGuideLayout bg = contentView.findViewById(R.id.bg);
        set.applyTo(bg);
        // The second argument is 5% of the exclusion height, rounded; a 400 px tall outRect gives
        // 20.
        bg.setExclude(outRect, Math.round(outRect.height() * 0.05f));
        bg.setExcludeClickListener(excludeListener);
        // An album window that is still showing is dismissed before its slot is replaced, so this
        // method never leaves two album overlays up at once.
        PopupWindow window = container.get(GUIDE_APP_ALBUM);
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        // Sized by the caller's width and height and anchored bottom-left, unlike the full-screen
        // secret guides, which are anchored top-left.
        window = new Builder(width, height).setView(contentView).build();
        container.put(GUIDE_APP_ALBUM, window);
        window.showAtLocation(gravityView, Gravity.START | Gravity.BOTTOM, 0, 0);
        consumeCondition(context, stepOne ? TAG_APP_ALBUM : TAG_APP_ALBUM_STEP2, false);
        modelChange = false;
    }

    /**
     * 制作完成
     */
    public void showExpressionMakeComplete(View gravityView, Rect outRect, int width, int height, View.OnClickListener excludeListener) {
        if (gravityView == null) return;
        // outRect must be non-null; an empty outRect returns before anything is shown or updated.
        if (outRect.isEmpty()) {
            return;
        }
        // If the make-finish window is already showing, only its guideline, exclusion and listener
        // are moved to the new outRect. This path runs even after the seen flag is consumed, and
        // it does not write the flag again.
        PopupWindow window = container.get(GUIDE_APP_MAKE_FINISH);
        if (window != null && window.isShowing()) {
            Guideline guideline = window.getContentView().findViewById(R.id.guide);
            ConstraintSet set = new ConstraintSet();
            set.clone(gravityView.getContext(), R.layout.window_guide_app_share);
            set.setGuidelineBegin(guideline.getId(), outRect.top);
            final CustomGuideLayout bg = window.getContentView().findViewById(R.id.bg);
            set.applyTo(bg);
            // Here the exclusion value is half the rect height, rounded; a 300 px rect gives 150,
            // ten times the album guide's factor.
            bg.setExclude(outRect, Math.round(outRect.height() * 0.5f));
            bg.setExcludeClickListener(excludeListener);
            return;
        }
        // A new window is shown only while TAG_APP_MAKE_FINISH is still true.
        if (!matchCondition(gravityView.getContext(), GUIDE_APP_MAKE_FINISH)) {
            return;
        }

        View contentView = LayoutInflater.from(gravityView.getContext()).inflate(R.layout.window_guide_app_share, null);
        contentView.findViewById(R.id.go).setOnClickListener(v -> {
            PopupWindow guideWindow = container.get(GUIDE_APP_MAKE_FINISH);
            if (guideWindow != null) {
                guideWindow.dismiss();
            }
            CountUtil.doClick(3, 2108);
        });
        Guideline guideline = contentView.findViewById(R.id.guide);
        ConstraintSet set = new ConstraintSet();
        set.clone(gravityView.getContext(), R.layout.window_guide_app_share);
        set.setGuidelineBegin(guideline.getId(), outRect.top);
        final CustomGuideLayout bg = contentView.findViewById(R.id.bg);
        set.applyTo(bg);
        bg.setExclude(outRect, Math.round(outRect.height() * 0.5f));
        bg.setExcludeClickListener(excludeListener);
        // An existing window that is not showing is reused with its earlier content view, so the
        // contentView inflated above is attached only when no window exists yet.
        if (window == null) {
            window = new Builder(width, height).setView(contentView).build();
            container.put(GUIDE_APP_MAKE_FINISH, window);
        }
        if (window.isShowing()) {
            window.dismiss();
        }
        window.showAtLocation(gravityView, Gravity.START | Gravity.BOTTOM, 0, 0);
        // Consumed after showing, so later calls take only the update path above while the window
        // is showing, and otherwise return at the check above.
        consumeCondition(gravityView.getContext(), TAG_APP_MAKE_FINISH, false);
    }

    /**
     * 展示添加标签的引导页面
     *
     * @param gravityView             gravityView
     * @param anchor                  anchor
     * @param onAddTagClickListener   当点击添加标签时, 回调该监听
     * @param onShareRuleClickListener 当点击分享规则时, 回调该监听
     */
    public void showAddTagGuide(View gravityView,
                                View anchor,
                                View.OnClickListener onAddTagClickListener,
                                View.OnClickListener onShareRuleClickListener) {
        // anchor must be non-null and laid out, since its window position and size are read below.
        if (gravityView == null) {
            return;
        }
        View layoutView = LayoutInflater.from(gravityView.getContext()).inflate(R.layout.window_guide_add_tag, null);
        View tagButton = layoutView.findViewById(R.id.add_tag_button);
        View shareRuleButton = layoutView.findViewById(R.id.add_tag_intro);

        int marginTop;
        int marginLeft;
        ViewGroup.MarginLayoutParams marginLayoutParams;
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Centres a 146.33 x 64.67 dp button on the anchor in window coordinates, subtracting the
        // status bar height vertically. For example, an anchor at x=300 with width 100 and a 439
        // px button gives 300 - (339 / 2) = 131.
        marginLeft = location[0]
                - ((DisplayUtil.dip2px(gravityView.getContext(), 146.33f)
                - anchor.getWidth()) / 2);
        marginTop = location[1]
                - ((DisplayUtil.dip2px(gravityView.getContext(), 64.67f)
                - anchor.getHeight()) / 2)
                - BarUtils.getStatusBarHeight();
        marginLayoutParams = (ViewGroup.MarginLayoutParams) tagButton.getLayoutParams();
        if (marginLayoutParams != null) {
            marginLayoutParams.leftMargin = marginLeft;
            marginLayoutParams.topMargin = marginTop;
            tagButton.setLayoutParams(marginLayoutParams);
        }
        marginLayoutParams = (ViewGroup.MarginLayoutParams) shareRuleButton.getLayoutParams();
        if (marginLayoutParams != null) {
            // The share-rule hint sits 48 dp left of the tag button, clamped at 0 so that a button
            // near the left edge keeps the hint on screen.
            marginLayoutParams.leftMargin = marginLeft - DisplayUtil.dip2px(gravityView.getContext(), 48f);
            if (marginLayoutParams.leftMargin < 0) {
                marginLayoutParams.leftMargin = 0;
            }
            shareRuleButton.setLayoutParams(marginLayoutParams);
        }
        // This window is not stored in container, so dismissAllGuide does not close it; only the
        // two button handlers below dismiss it.
        final PopupWindow popupWindow = new Builder(
                DisplayUtil.screenWidthPx, DisplayUtil.screenhightPx
        ).setView(layoutView).build();

        // Each button runs the caller's listener, if there is one, before dismissing. The seen
        // state for this guide is kept through setAddTagGuideShown, not consumeCondition.
        layoutView.findViewById(R.id.tag_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddTagClickListener != null) {
                    onAddTagClickListener.onClick(v);
                }
                popupWindow.dismiss();
            }
        });
        layoutView.findViewById(R.id.rule_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShareRuleClickListener != null) {
                    onShareRuleClickListener.onClick(v);
                }
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(gravityView, Gravity.START | Gravity.BOTTOM, 0, 0);
    }

    /**
     * 展示添加水印标签的引导页面
     *
     * @param gravityView            gravityView
     * @param anchor                 anchor
     * @param onShareRuleClickListener  当点击分享规则时, 回调该监听
     */
    public void showWaterMarkTagGuide(View gravityView,
                                      View anchor,
                                      View.OnClickListener onShareRuleClickListener) {
        if (gravityView == null) {
            return;
        }
        View layoutView = LayoutInflater.from(gravityView.getContext()).inflate(R.layout.window_guide_water_mark, null);
        View shareRuleButton = layoutView.findViewById(R.id.water_mark_intro);

        int marginTop;
        ViewGroup.MarginLayoutParams marginLayoutParams;
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // The rule hint's top margin is the anchor's bottom edge in window coordinates minus the
        // status bar height, so the hint starts just below the anchor.
        marginTop = location[1] + anchor.getHeight() - BarUtils.getStatusBarHeight();
        marginLayoutParams = (ViewGroup.MarginLayoutParams) shareRuleButton.getLayoutParams();
        if (marginLayoutParams != null) {
            marginLayoutParams.topMargin = marginTop;
            shareRuleButton.setLayoutParams(marginLayoutParams);
        }

        // The exclusion is the anchor's own bounds moved to its window position, with the same
        // status-bar shift applied to the hint.
        Rect excludeRect = new Rect(0, 0, anchor.getWidth(), anchor.getHeight());
        excludeRect.offset(location[0], location[1] - BarUtils.getStatusBarHeight());
        final CustomGuideRelativeLayout bg = layoutView.findViewById(R.id.bg);
        bg.setExclude(excludeRect, 0);

        final PopupWindow popupWindow = new Builder(
                DisplayUtil.screenWidthPx, DisplayUtil.screenhightPx
        ).setView(layoutView).build();

        layoutView.findViewById(R.id.rule_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShareRuleClickListener != null) {
                    onShareRuleClickListener.onClick(v);
                }
                popupWindow.dismiss();
                CountUtil.doClick(23, 2269);
            }
        });
        layoutView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                CountUtil.doClick(23, 2270);
            }
        });

        // showAtLocation throws BadTokenException when the anchor's window token is no longer
        // valid; that exception is ignored and the guide is not shown.
        try {
            popupWindow.showAtLocation(gravityView, Gravity.START | Gravity.BOTTOM, 0, 0);
        } catch (WindowManager.BadTokenException ignored) {
        }
    }


    /**
     * Each known id maps to its preference flag with default true, so a guide that has never been
     * shown counts as pending; an unknown id also returns true.
     */
    public boolean matchCondition(Context context, int key) {
        switch (key) {
            case GUIDE_EXPRESSION_SCROLL2:
                return SPUtils.getBoolean(context, TAG_EXPRESSION_SCROLL2, true);
            case GUIDE_EXPRESSION_MAKE:
                return SPUtils.getBoolean(context, TAG_EXPRESSION_MAKE, true);
            case GUIDE_APP_MODEL:
                return SPUtils.getBoolean(context, TAG_APP_MODEL, true);
            case GUIDE_APP_MAKE_FINISH:
                return SPUtils.getBoolean(context, TAG_APP_MAKE_FINISH, true);
            case GUIDE_APP_ALBUM:
                return SPUtils.getBoolean(context, TAG_APP_ALBUM, true);
            case GUIDE_APP_MODEL_STEP2:
                return SPUtils.getBoolean(context, TAG_APP_MODEL_STEP2, true);
            case GUIDE_APP_ALBUM_STEP2:
                return SPUtils.getBoolean(context, TAG_APP_ALBUM_STEP2, true);
            case GUIDE_MAKE_EXPRESSION_SECRET:
                return SPUtils.getBoolean(context, TAG_MAKE_EXPRESSION_SECRET, true);
            case GUIDE_MY_UPLOAD_SECRET:
                return SPUtils.getBoolean(context, TAG_MY_UPLOAD_SECRET_PRIVATE, true);
            case GUIDE_MY_UPLOAD_SECRET_PUBLIC:
                return SPUtils.getBoolean(context, TAG_MY_UPLOAD_SECRET_PUBLIC, true);
            default:
                return true;
        }
    }

    /**
     * A null context returns true, the same as the unread default, without touching preferences.
     */
    public static boolean hasMakeFinish(Context context) {
        if (context == null) return true;
        return SPUtils.getBoolean(context, TAG_APP_MAKE_FINISH, true);
    }

    /**
     * 消耗一次条件
     *
     * @param context 上下文
     * @param key     执行哪个条件
     */
    private void consumeCondition(Context context, String key, boolean value) {
        new StringBuilder("set guide:")
                .append(key)
                .append(",value:")
                .append(value);
        // Every caller passes false, which makes matchCondition report the guide as done.
        SPUtils.put(context, key, value);
    }

    /**
     * These two flags change only through their set methods; no show method writes them.
     */
    public static boolean addTagGuideHasShown(Context context) {
        return SPUtils.getBoolean(context, TAG_ADD_TAG_GUIDE);
    }

    public static void setAddTagGuideShown(Context context, boolean value) {
        SPUtils.putBoolean(context, TAG_ADD_TAG_GUIDE, value);
    }

    public static boolean watermarkTagGuideHasShown(Context context) {
        return SPUtils.getBoolean(context, WATER_MARK_TAG_GUIDE);
    }

    public static void setWaterMarkTagGuideShown(Context context, boolean value) {
        SPUtils.putBoolean(context, WATER_MARK_TAG_GUIDE, value);
    }

    /**
     * The loop walks from the last index down, so removeAt does not shift entries still to be
     * visited. Every entry is removed, leaving container empty. Dismissing a window whose view is
     * no longer attached can throw IllegalArgumentException, which is ignored so the loop still
     * finishes.
     */
    public void dismissAllGuide() {
        for (int i = container.size() - 1; i >= 0; i--) {
            PopupWindow temp = container.valueAt(i);
            if (temp != null && temp.isShowing()) {
                try {
                    temp.dismiss();
                } catch (IllegalArgumentException ignore) {
                }
            }
            container.removeAt(i);
        }
    }
}
