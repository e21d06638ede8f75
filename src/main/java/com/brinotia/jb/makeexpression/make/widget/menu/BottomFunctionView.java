/*
 * Bottom bar of the expression-making screen, which switches between a main menu and three editing
 * panels: cropping, stickers and graffiti, and text. Tapping a menu item hides the menu, shows the
 * matching panel and its preview layer, and notifies OnItemSelectionClickListener. Closing a panel
 * returns to the menu. Confirming a panel renders the edited image and reports its Uri through
 * OnSuccessClick. Cropping uses a UCropView whose image and overlay views are re-read by
 * initCropView, and setCropView remembers the source Uri so that reopening or resetting the crop
 * panel can reload it. The isGif flag blocks cropping and is passed down to the sticker and text
 * layers.
 */
package com.brinotia.jb.makeexpression.make.widget.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.make.TextColor;
import com.brinotia.jb.makeexpression.make.view.GraffitiPaintLayoutView;
import com.brinotia.jb.makeexpression.make.view.TextEditViewLayoutView;
import com.brinotia.jb.makeexpression.model.bean.ExpressionStyle;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import common.support.utils.AppModule;
import common.support.utils.AssetsUtils;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：制作表情菜单底部功能栏UI
 */
public class BottomFunctionView extends LinearLayout {

    private MenuView mMenuView;
    private CuttingView mCuttingView;
    private StickerAndGraffitiView mStickerAndGraffitiView;
    private TextStyleView mTextStyleView;

    private OnItemSelectionClickListener onItemSelectionClickListener;
    private OnSuccessClick onSuccessClick;
    /** 裁剪View */
    private View mContainerView;
    /** 水印贴纸View */
    private GraffitiPaintLayoutView mStickerContainerView;
    /** 裁剪 */
    private UCropView mUCropView;
    private GestureCropImageView mGestureCropImageView;
    private OverlayView mOverlayView;
    /**
     * Sent as the content parameter when a crop is confirmed; REVOKE sets it back to 1.
     */
    private int mCuttingStyle = 1;// 1：正方形、2：四比三、3：三比四
    /** 裁剪结果输出Uri */
    private Uri outputUri;
    /**
     * The last source Uri with a non-empty path given to setCropView; it is reloaded whenever the
     * crop panel is opened or reset.
     */
    private Uri isOriginStatus;
    private TextEditViewLayoutView mTextEditViewLayoutView;
    /**
     * Set when text is confirmed and never cleared in this class; until then getDisplayTextString
     * returns an empty string.
     */
    private boolean hasSureText;
    /**
     * When true, the crop panel refuses to open; the value is also forwarded to the sticker and
     * text layers.
     */
    private boolean isGif;

    private String tempUrl;

    public enum MenuItem {
        CUTTING,
        STICKER,
        TEXT
    }

    public BottomFunctionView(Context context) {
        super(context);
        init(context);
    }

    public BottomFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating into this layout must come before initView, whose findViewById lookups resolve
        // children of the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.view_menu_bottom_function, this, true);
        setOrientation(LinearLayout.VERTICAL);
        initView();
        // The three panels and their preview layers start hidden.
        hideCuttingView();
        hideStickerView();
        hideStyleView();
        initListener();
        // Reads the crop image and overlay views and prepares outputUri; setCropView uses all
        // three.
        initCropView();
    }

    private void initView() {
        mMenuView = findViewById(R.id.id_menu_view);
        mCuttingView = findViewById(R.id.id_cutting_view);
        mStickerAndGraffitiView = findViewById(R.id.id_sticker_and_graffiti_view);
        mTextStyleView = findViewById(R.id.id_text_style_view);
        mContainerView = findViewById(R.id.id_cutting_container_view);
        mStickerContainerView = findViewById(R.id.id_graffiti_paint_layout_view);

        mUCropView = findViewById(R.id.id_cutting_crop_view);

        mTextEditViewLayoutView = findViewById(R.id.id_text_edit_layout_view);
    }

    private void initListener() {
        mMenuView.setOnExpressionMakeMenuClickListener(new MenuView.OnExpressionMakeMenuClickListener() {
            @Override
            public void onCuttingClick() {
                // A GIF is refused before any UI change, so the menu stays on screen.
                if (isGif) {
                    ToastUtils.showSafeToast(getContext(), "GIF暂不支持裁剪");
                    return;
                }
                setBackgroundColor(Color.parseColor("#000000"));
                CountUtil.doClick(27, 2925);
                showCuttingView();
                if (onItemSelectionClickListener != null) {
                    onItemSelectionClickListener.onItemClick(MenuItem.CUTTING);
                }
                // After the reset, initCropView re-reads the image and overlay views from the
                // UCropView, so the references used below match what the view holds. The original
                // image is then reloaded and the panel controls are reset.
                mUCropView.resetCropImageView();
                initCropView();
                setCropView(isOriginStatus);
                mCuttingView.resetCuttingView();
            }

            @Override
            public void onStickerClick() {
                setBackgroundColor(Color.parseColor("#000000"));
                CountUtil.doClick(27, 2928);
                showStickerView();
                if (onItemSelectionClickListener != null) {
                    onItemSelectionClickListener.onItemClick(MenuItem.STICKER);
                }
            }

            @Override
            public void onTextClick() {
                setBackgroundColor(Color.parseColor("#000000"));
                CountUtil.doClick(27, 2930);
                showTextStyleView();
                if (onItemSelectionClickListener != null) {
                    onItemSelectionClickListener.onItemClick(MenuItem.TEXT);
                }
            }
        });

        mCuttingView.setTopMenuListener(new ITopMenuListener() {
            @Override
            public void onCloseClick() {
                showMenuView();
                hideCuttingView();
            }

            @Override
            public void onSureClick() {
                // The crop result arrives through a callback, so panel switching happens there;
                // the event below is sent on every confirm, whether or not the crop later
                // succeeds.
                cropAndSaveImage();

                Map<String, String> param = new HashMap<>();
                param.put("content", mCuttingStyle + "");
                CountUtil.doClick(27, 2927, param);
            }
        });

        mCuttingView.setOnExpressionMakeMenuClickListener(menu -> {
            switch (menu) {
                case ROTATE:
                    // ROTATE turns the image by 90 degrees. If there is no image view reference,
                    // it rebuilds the crop view instead.
                    if (mGestureCropImageView != null) {
                        mGestureCropImageView.postRotate(90);
                    } else {
                        initGestureCropImageView();
                    }
                    break;

                // Ratios are width over height, so ONE_ONE gives 1, FOUR_THREE about 1.333 and
                // THREE_FOUR 0.75.
                case ONE_ONE:
                    mOverlayView.setTargetAspectRatio(1);
                    mCuttingStyle = 1;
                    break;
                case FOUR_THREE:
                    mOverlayView.setTargetAspectRatio(4f / 3);
                    mCuttingStyle = 2;
                    break;
                case THREE_FOUR:
                    mOverlayView.setTargetAspectRatio(3f / 4);
                    mCuttingStyle = 3;
                    break;

                // REVOKE drops rotation and ratio changes by reloading the original image into a
                // reset crop view with reset controls.
                case REVOKE:
                    mCuttingStyle = 1;
                    initGestureCropImageView();
                    break;
                default:
                    break;
            }
        });

        mStickerAndGraffitiView.setTopMenuListener(new ITopMenuListener() {
            @Override
            public void onCloseClick() {
                // Closing the sticker panel discards every sticker placed so far.
                mStickerContainerView.removeAllStickerView();
                showMenuView();
                hideStickerView();
            }

            @Override
            public void onSureClick() {
                // With no success listener, confirm does nothing and the panel stays open.
                if (onSuccessClick != null) {
                    saveStickerBitmap();
                }

            }
        });

        // Passes the mode chosen in the panel on to the preview layer.
        mStickerAndGraffitiView.setOnChangeStickerAndGraffitiListener(stickerAndGraffiti ->
                mStickerContainerView.setStickerAndGraffiti(stickerAndGraffiti));

        mTextStyleView.setTopMenuListener(new ITopMenuListener() {
            @Override
            public void onCloseClick() {
                showMenuView();
                hideStyleView();

                // Only the text panel's close is forwarded to the external top-menu listener.
                if (mTopMenuListener != null) {
                    mTopMenuListener.onCloseClick();
                }
            }

            @Override
            public void onSureClick() {
                // Set even when no success listener exists, so getDisplayTextString returns the
                // edited text from now on.
                hasSureText = true;
                showMenuView();
                hideStyleView();
                if (onSuccessClick != null) {
                    saveTextEditBitmap();
                }
            }
        });
        setIStickerAndGraffitiViewLoadSuccess();
        changeOnTextStyleChangeListener();
    }

    /**
     * Only reveals the menu; each caller hides its own panel. It also undoes the black background
     * set when a panel opens and switches the status bar to dark icons.
     */
    private void showMenuView() {
        setBackgroundColor(Color.TRANSPARENT);
        setStatusBarDarkFont();
        mMenuView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the same reset and reload sequence as opening the crop panel.
     */
    private void initGestureCropImageView() {
        mUCropView.resetCropImageView();
        initCropView();
        setCropView(isOriginStatus);
        mCuttingView.resetCuttingView();
    }

    public void setGif(boolean gif) {
        isGif = gif;
        mStickerContainerView.setGif(gif);
        mTextEditViewLayoutView.setGif(gif);
    }

    public void setCropView(Uri uri) {

        try {
            // An empty path returns before isOriginStatus changes, so the previous source is kept.
            // Any exception thrown in this block is swallowed.
            if (TextUtils.isEmpty(uri.getPath())) {
                return;
            }
            isOriginStatus = uri;
            // 设置默认裁剪比例
            mOverlayView.setTargetAspectRatio(1f);

            // The path is wrapped again as a file Uri, so uri must carry a local file path. The
            // crop result goes to outputUri.
            Uri sourceUri = Uri.fromFile(new File(uri.getPath()));
            mGestureCropImageView.setImageUri(sourceUri, outputUri);
            mGestureCropImageView.setTransformImageListener(mImageListener);

        } catch (Exception e) {
        }
    }

    /**
     * Only load completion is handled: the crop view fades to full opacity over 300 ms. Rotate,
     * scale and failure callbacks do nothing.
     */
    private TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onRotate(float currentAngle) {
        }

        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onLoadComplete() {
            mUCropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
        }

        @Override
        public void onLoadFailure(Exception e) {
        }

    };

    private void cropAndSaveImage() {
        // Writes a JPEG at quality 70 to outputUri. On success the result Uri goes to
        // onSuccessClick and the panel closes; with no listener, the panel stays open. A failure
        // shows a toast and leaves the panel open.
        mGestureCropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 70, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                if (onSuccessClick != null) {
                    onSuccessClick.onSure(resultUri);
                    showMenuView();
                    hideCuttingView();
                }
            }

            @Override
            public void onCropFailure(Throwable t) {
                ToastUtils.showSafeToast(getContext(), "保存失败");
            }
        });
    }

    private void initCropView() {
        mGestureCropImageView = mUCropView.getCropImageView();
        mOverlayView = mUCropView.getOverlayView();

        // The file name is fixed, so each crop overwrites the previous temporary result.
        File file = new File(AppModule.getStorageDirectory_local_temp(getContext())
                + File.separator + "make_expression_temp.jpg");
        // Creates the temporary directory on first use.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        outputUri = Uri.fromFile(file);
    }

    private void showCuttingView() {
        // Sends a show event, then hides the menu and the other panels so the crop panel and its
        // container are visible.
        CountUtil.doShow(27, 2926);
        mMenuView.setVisibility(View.GONE);
        mContainerView.setVisibility(View.VISIBLE);
        mCuttingView.setVisibility(View.VISIBLE);
        mStickerAndGraffitiView.setVisibility(View.GONE);
        mTextStyleView.setVisibility(View.GONE);
        mTextEditViewLayoutView.setVisibility(View.GONE);
    }

    private void hideCuttingView() {
        mCuttingView.setVisibility(View.GONE);
        mContainerView.setVisibility(View.GONE);
    }

    /**
     * Set by setTopMenuListener; only the text panel's close calls it.
     */
    private ITopMenuListener mTopMenuListener;

    public void setStickerBitmap(Uri uri) {
        if (mStickerAndGraffitiView != null) {
            mStickerContainerView.setBitmap(uri);
        }
    }

    private void hideStickerView() {
        mStickerAndGraffitiView.setVisibility(View.GONE);
        mStickerContainerView.setVisibility(View.GONE);
    }

    private void showStickerView() {
        mMenuView.setVisibility(View.GONE);
        mCuttingView.setVisibility(View.GONE);
        mStickerContainerView.setVisibility(View.VISIBLE);
        mStickerAndGraffitiView.setVisibility(View.VISIBLE);
        mTextStyleView.setVisibility(View.GONE);
        mTextEditViewLayoutView.setVisibility(View.GONE);
    }

    /**
     * 设置贴纸添加后的效果
     */
    public void setIStickerAndGraffitiViewLoadSuccess() {
        if (mStickerAndGraffitiView != null) {
            mStickerAndGraffitiView.setIStickerAndGraffitiViewLoadSuccess(
                    (stickerInfoMaterialBean, stickerAndGraffiti) -> {
                        if (stickerAndGraffiti == StickerAndGraffitiView.StickerAndGraffiti.STICKER) {
                            mStickerContainerView.addSticker(stickerInfoMaterialBean.path,
                                    stickerInfoMaterialBean.id + "");
                        } else {
                            mStickerContainerView.setGraffitiList(stickerInfoMaterialBean.path,
                                    stickerInfoMaterialBean.id + "",
                                    stickerInfoMaterialBean.type);
                        }
                    });
        }
    }

    /**
     * The container receives onSuccessClick and reports the saved image itself. The panel closes
     * right away, without waiting for the save.
     */
    private void saveStickerBitmap() {
        mStickerContainerView.saveStickerBitmap(onSuccessClick);
        showMenuView();
        hideStickerView();
    }

    public void setTexViewBitmap(Uri uri) {
        if (mTextEditViewLayoutView != null) {
            mTextEditViewLayoutView.setBitmap(uri);
        }
    }

    public void setDefaultTypeface() {
        if (mTextStyleView != null) {
            mTextStyleView.setDefaultTypeface();
        }
    }

    public Map<String, Integer> getTextRect() {
        return mTextEditViewLayoutView.getTextRect();
    }

    public String getDisplayTextString() {
        if (hasSureText) {
            return mTextEditViewLayoutView.getDisplayTextString();
        } else {
            return "";
        }
    }

    public void setStyle(ExpressionStyle style) {
        mTextEditViewLayoutView.setStyle(style);
    }

    public ExpressionStyle getStyle() {
        return mTextEditViewLayoutView.getStyle();
    }

    private void hideStyleView() {
        mTextStyleView.setVisibility(View.GONE);
        mTextEditViewLayoutView.setVisibility(View.GONE);
    }

    private void showTextStyleView() {
        mMenuView.setVisibility(View.GONE);
        mCuttingView.setVisibility(View.GONE);
        mStickerAndGraffitiView.setVisibility(View.GONE);
        mTextStyleView.setVisibility(View.VISIBLE);
        mTextEditViewLayoutView.setVisibility(View.VISIBLE);
    }

    public void setOnTextStyleChangeListener(TextStyleView.OnTextStyleChangeListener onTextStyleChangeListener) {
        if (mTextStyleView != null) {
            mTextStyleView.setOnTextStyleChangeListener(onTextStyleChangeListener);
        }
    }

    /**
     * 设置文字变化回调效果
     */
    public void changeOnTextStyleChangeListener() {
        // Maps palette and font choices from the text panel onto the text preview layer.
        setOnTextStyleChangeListener(new TextStyleView.OnTextStyleChangeListener() {
            @Override
            public void onTextColorChange(int itemPosition, String textColor) {
                if (mTextEditViewLayoutView != null) {
                    // 第一项使用黑色背景，其余使用白色背景
                    if (itemPosition == 0) {
                        // textColor must be a string that Color.parseColor accepts, such as
                        // #RRGGBB; otherwise parseColor throws IllegalArgumentException.
                        TextColor colorTextColor = new TextColor(Color.parseColor(textColor), Color.BLACK);
                        mTextEditViewLayoutView.setTextColor(colorTextColor);
                    } else {
                        TextColor colorTextColor = new TextColor(Color.parseColor(textColor), Color.WHITE);
                        mTextEditViewLayoutView.setTextColor(colorTextColor);
                    }

                }
            }

            @Override
            public void onTextTypefaceChange(int itemPosition) {
                if (mTextEditViewLayoutView != null) {
                    // The item position is passed unchanged to AssetsUtils as the font index.
                    mTextEditViewLayoutView.setTextTypeface(AssetsUtils.getTypeface(getContext(), itemPosition));
                }
            }
        });
    }

    private void saveTextEditBitmap() {
        mTextEditViewLayoutView.saveStickerBitmap(onSuccessClick);
        showMenuView();
        hideStyleView();
    }

    public void setOnItemSelectionClickListener(OnItemSelectionClickListener listener) {
        this.onItemSelectionClickListener = listener;
    }

    /**
     * Ids of the graffiti used so far, as tracked by the sticker container.
     */
    public List<String> getGraffitiList() {
        return mStickerContainerView.getUsedGraffitiIdList();
    }

    public void setOnSuccessClick(OnSuccessClick onSuccessClick) {
        this.onSuccessClick = onSuccessClick;
    }

    public void setTopMenuListener(ITopMenuListener topMenuListener) {
        this.mTopMenuListener = topMenuListener;
    }

    public interface OnItemSelectionClickListener {
        void onItemClick(MenuItem item);
    }

    private void setStatusBarDarkFont( ) {
        // Applied only when the view's context is an Activity itself; any other context leaves the
        // status bar unchanged.
        if (getContext() instanceof Activity) {
            ImmersionBar.with(((Activity) getContext()))
                    .transparentStatusBar()
                    .statusBarDarkFont(true)
                    .autoStatusBarDarkModeEnable(true, .16f)
                    .init();
        }
    }

    /**
     * The host must call this when the screen is destroyed, so that destruction reaches the
     * sticker and text layers.
     */
    public void onDestroy() {
        if (mStickerContainerView != null) {
            mStickerContainerView.onDestroy();
        }
        if (mTextEditViewLayoutView != null) {
            mTextEditViewLayoutView.onDestroy();
        }
    }

    /**
     * Receives the Uri of a finished crop directly. The sticker and text layers are given this
     * listener and report their own saved results through it.
     */
    public interface OnSuccessClick {
        void onSure(Uri uri);
    }
}
