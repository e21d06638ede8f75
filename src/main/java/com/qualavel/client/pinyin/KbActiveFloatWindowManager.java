package com.qualavel.client.pinyin;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brinotia.inputmethod.R;
import com.bumptech.glide.Glide;
import com.qualavel.client.pinyin.window.banner.KeyboardBannerWindowHelper;

import common.support.model.banner.BusinessBean;
import common.support.widget.banner.BannerRoute;

/**
 * 键盘上方的活动悬浮窗：显示运营位（{@link BusinessBean#POSITION_KEYBOARD_FLOAT_WINDOW}）的图片，
 * 点击打开运营位的目标，关闭后当天不再显示（见 {@link KeyboardBannerWindowHelper#clearRecord()}）。
 */
public class KbActiveFloatWindowManager {
    private static PopupWindow sWindow;
    private static View sContentView;

    public static View inflateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.kb_active_float_window, null);
    }

    public static void createWindow(Context context, View contentView, int width, int height) {
        disMissWindow();
        sContentView = contentView;
        sWindow = new PopupWindow(contentView, width, height);
        sWindow.setClippingEnabled(false);
    }

    /**
     * 显示在 anchor（键盘上方的区域）的右上方。
     */
    public static void showFloatWindow(final Context context, View anchor, final BusinessBean businessBean) {
        if (sWindow == null || anchor == null || businessBean == null || anchor.getWindowToken() == null) {
            return;
        }
        ImageView imageView = sContentView.findViewById(R.id.iv_kb_active_float);
        if (!TextUtils.isEmpty(businessBean.cover)) {
            Glide.with(context).load(businessBean.cover).into(imageView);
        }
        imageView.setOnClickListener(v -> {
            BannerRoute.handleBannerRouteURL(businessBean, context);
            disMissWindow();
        });
        sContentView.findViewById(R.id.tv_kb_active_float_close).setOnClickListener(v -> {
            KeyboardBannerWindowHelper.getInstance().recordLastCloseTime();
            KeyboardBannerWindowHelper.getInstance().clearData();
            disMissWindow();
        });
        if (!sWindow.isShowing()) {
            sWindow.showAtLocation(anchor, Gravity.END | Gravity.TOP, 0, 0);
        }
    }

    public static void disMissWindow() {
        if (sWindow != null && sWindow.isShowing()) {
            sWindow.dismiss();
        }
    }
}
