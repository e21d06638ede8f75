/*
 * Shows one preloaded ad in a dialog that has a close button. The constructor only stores the
 * context and the entity. onCreate inflates the layout and passes the entity's ad object to
 * bindAd, which draws the ad into the FrameLayout container and counts exposures and clicks
 * through CountUtil. After the superclass has shown the dialog, show makes the window full width
 * with a transparent background.
 */
package com.qualavel.duoduo.ui.business;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.IMultiAdObject;
import com.qualavel.duoduo.R;
import com.qualavel.jm.ad.bean.BaseAdEntity;

import common.support.base.BaseDialog;
import common.support.utils.CountUtil;

public class HomeAdDialog extends BaseDialog {
    private Context mContext;

    /**
     * May be null, in which case onCreate leaves the container empty and only wires the close
     * button.
     */
    private BaseAdEntity adEntity;
    /**
     * Assigned in onCreate after setContentView; bindAd draws into it, so bindAd must not run
     * before the layout is inflated.
     */
    private FrameLayout adContainer;

    public HomeAdDialog(Context context, BaseAdEntity adEntity) {
        super(context);
        this.mContext = context;
        this.adEntity = adEntity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_ad);
        adContainer = findViewById(R.id.id_ad_fl);
        if (adEntity != null) {
            bindAd(adEntity);
        }
        // Wired whether or not an ad was bound, so a dialog with an empty container can still be
        // closed.
        findViewById(R.id.id_close_dialog_iv).setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void bindAd(BaseAdEntity adEntity) {
        IMultiAdObject adObject = null;
        // An ad object of any other type, including null, leaves adObject null, and the method
        // returns without binding anything.
        if (adEntity.getAdObject() instanceof IMultiAdObject) {
            adObject = (IMultiAdObject) adEntity.getAdObject();
        }
        if (adObject == null) {
            return;
        }
        ICliBundle iCliBundle = adObject.convert2ICliBundle();
        if (iCliBundle != null) {
            Bundle targetBundle = iCliBundle.tbundle.getBundle("appInfo");
            if (targetBundle != null) {
                targetBundle.getString("apppackage");
            }
        }
        // The listener only counts events. Exposure goes to CountUtil.doShow and a click goes to
        // CountUtil.doClick, each with fixed ids, and a failure message is ignored.
        adObject.bindView(adContainer, new IMultiAdObject.ADEventListener() {
            @Override
            public void onAdFailed(String msg) {
            }

            @Override
            public void onADExposed() {
                CountUtil.doShow(1, 3598);
            }

            @Override
            public void onAdClick() {
                CountUtil.doClick(1, 3599);
            }
        });
    }

    @Override
    public void show() {
        // The window is adjusted after super.show(), and every call to show applies the
        // transparent background and full width again.
        super.show();
        Window window = getWindow();
        if (window != null) {
            // 设置对话框的布局尺寸
            WindowManager.LayoutParams params = window.getAttributes();
            // 设置窗口背景为透明
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 添加宽度约束
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 应用参数
            window.setAttributes(params);
        }
    }

    private void fixWindowLayout() {
        Window window = getWindow();
        if (window == null) return;
        // 设置对话框的布局尺寸
        WindowManager.LayoutParams params = window.getAttributes();
        // 设置窗口背景为透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 添加宽度约束
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 应用参数
        window.setAttributes(params);
    }

}
