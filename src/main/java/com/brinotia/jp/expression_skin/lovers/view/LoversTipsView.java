/*
 * Shows a tips icon that opens LoversTipsDialog. The view also opens that dialog automatically the
 * first time it is built on the device, with a boolean stored through SPUtils under
 * KEY_LOVERS_TIPS recording that the automatic showing has happened. The dialog is created on
 * first use and reused until dismissDialog releases it.
 */
package com.brinotia.jp.expression_skin.lovers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.lovers.dialog.LoversTipsDialog;
import com.qualavel.client.pinyin.lovers.helper.LoversSkinMonitorHelper;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

public class LoversTipsView extends RelativeLayout {

    private LoversTipsDialog mLoversTipsDialog;

    /**
     * Preference key read and written in init. Once it holds true, building the view no longer
     * opens the dialog.
     */
    public static final String KEY_LOVERS_TIPS = "key_lovers_tips";

    public LoversTipsView(Context context) {
        this(context, null);
    }

    public LoversTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoversTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_lovers_tips, this, true);
        View v = findViewById(R.id.id_show_tips_iv);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoversSkinMonitorHelper.clickTips();
                showTipsDialog();
            }
        });
        //首次展示时自动弹出提示
        if (!SPUtils.getBoolean(BaseApp.getContext(), KEY_LOVERS_TIPS, false)) {
            // The dialog opens during construction, and the flag is saved right after. Later
            // instances skip the popup however this one is closed.
            showTipsDialog();
            SPUtils.putBoolean(BaseApp.getContext(), KEY_LOVERS_TIPS, true);
        }
    }

    /**
     * Reuses the existing dialog instance, creating it only on the first call or after
     * dismissDialog has cleared it.
     */
    public void showTipsDialog() {
        if (mLoversTipsDialog == null) {
            mLoversTipsDialog = new LoversTipsDialog(getContext());
        }
        mLoversTipsDialog.show();
    }

    /**
     * A hidden dialog is left alone and kept for reuse. Only a showing one is dismissed and
     * released.
     */
    public void dismissDialog() {
        if (mLoversTipsDialog != null && mLoversTipsDialog.isShowing()) {
            mLoversTipsDialog.dismiss();
            mLoversTipsDialog = null;
        }
    }

}
