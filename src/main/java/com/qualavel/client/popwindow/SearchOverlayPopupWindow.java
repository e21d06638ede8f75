/*
 * Lays a search overlay popup over its anchor view and records in shared preferences that it has
 * appeared, so needShowSearchOverlay is true only until the first show. Static fields hold whether
 * an overlay is open and which instance it is, so other code can call isShow or dismissWindow
 * without keeping a reference. show sets these fields and the dismiss listener clears them.
 * setHasRecentUsedData must be called before show, because show reads it to choose the content
 * padding.
 */
package com.qualavel.client.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.brinotia.inputmethod.R;

import common.support.base.BasePopupWindow;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;

/**
 * 搜索遮罩浮层——显示后记录已显示标记
 */
public class SearchOverlayPopupWindow extends BasePopupWindow {
    private static final String KEY_HAS_SHOWN = "SEARCH_OVERLAY_HAS_SHOWN";

    private FrameLayout mContentFl;
    /**
     * Shared by all instances: it is true from a show call until the next dismiss of any instance.
     */
    private static boolean isShow;
    private static SearchOverlayPopupWindow currentShowWindow;

    private boolean hasRecentUsedData; //是否存在最近数据

    public SearchOverlayPopupWindow(Context context, int width, int h) {
        super(context);
        setWidth(width);
        setHeight(h);
        initPop();
        initView(context);
    }

    private void initPop() {
        setOutsideTouchable(true);
        setFocusable(false);
        // With clipping disabled, the window may be drawn past the screen edges instead of being
        // pushed back inside them.
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Resets the static state on every way of closing: a tap on the image, an outside touch or
        // dismissWindow. This keeps isShow from staying true after the overlay is gone.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShow = false;
                currentShowWindow = null;
            }
        });
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_search_overlay, null);
        setContentView(view);

        view.findViewById(R.id.image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mContentFl = view.findViewById(R.id.id_content_fl);
    }

    public void setHasRecentUsedData(boolean hasRecentUsedData) {
        this.hasRecentUsedData = hasRecentUsedData;
    }

    public void show(View anchorView) {
        if (mContentFl != null) {
            // Without recent data the content is indented 30dp; with recent data it is indented
            // 58dp, 28dp further right.
            if (!hasRecentUsedData) {
                mContentFl.setPadding(DisplayUtil.dip2px(30), 0, 0, 0);
            } else {
                mContentFl.setPadding(DisplayUtil.dip2px(58), 0, 0, 0);
            }
        }
        isShow = true;
        // A y offset of minus the anchor's height puts the window's top at the anchor's top, so
        // the overlay covers the anchor instead of dropping below it.
        showAsDropDown(anchorView, 0, -anchorView.getHeight());
        // The shown flag is written as soon as the overlay is displayed, not when it is dismissed.
        SPUtils.putBoolean(anchorView.getContext(), KEY_HAS_SHOWN, true);
        CountUtil.doShow(9, 2715);
        currentShowWindow = this;
    }

    public static boolean needShowSearchOverlay(Context context) {
        return !SPUtils.getBoolean(context, KEY_HAS_SHOWN, false);
    }

    public static boolean isShow() {
        return isShow;
    }

    public static void dismissWindow() {
        if (currentShowWindow != null) {
            currentShowWindow.dismiss();
            // The reference is also cleared here so that a second call does nothing, even before
            // the dismiss listener has run.
            currentShowWindow = null;
        }
    }
}
