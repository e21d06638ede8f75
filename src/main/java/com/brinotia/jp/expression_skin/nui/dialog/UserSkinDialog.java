/*
 * Shows a full-screen dialog about a user skin whose content view is built in the constructor, so
 * its text can be changed with setContentText before it is shown. Building it also calls
 * SkinMonitorHelper.showStaring with the skin and the source position. show() then makes the
 * window fill the screen over a transparent background, but only while LifecycleUtils reports the
 * context active.
 */
package com.brinotia.jp.expression_skin.nui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.help.SkinMonitorHelper;

import common.support.base.BaseDialog;
import common.support.model.skin.SkinBean;
import com.brinotia.lib.utils.LifecycleUtils;

public class UserSkinDialog extends BaseDialog {

    private TextView mContentTv;//显示文案句.
    private SkinBean skinBean;
    /**
     * Source position for SkinMonitorHelper; stays 0 with the two-argument constructor.
     */
    private int _from;

    public UserSkinDialog(Context context, SkinBean skinBean) {
        super(context);
        this.skinBean = skinBean;
        initOks(context);
    }

    public UserSkinDialog(Context context, SkinBean skinBean, int position) {
        super(context);
        // Assigned before initOks, because init passes it on to SkinMonitorHelper right away.
        this._from = position;
        this.skinBean = skinBean;
        initOks(context);
    }


    private void initOks(Context context) {
        init(context);
    }


    private void init(Context context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_user_skin, null));
        mContentTv = findViewById(R.id.id_upload_text_tv);
        SkinMonitorHelper.showStaring(skinBean, _from);
    }


    /**
     * 设置文案
     */
    public void setContentText(String msg) {
        // Null or empty text leaves the current layout text in place.
        if (!TextUtils.isEmpty(msg) && mContentTv != null) {
            mContentTv.setText(msg);

        }
    }


    @Override
    public void show() {
        super.show();
        if (LifecycleUtils.isActive(getContext())) {
            // Any failure while restyling is printed and swallowed, so the dialog stays shown with
            // default sizing.
            try {
                adjustWindowStyle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void adjustWindowStyle() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));  // 这一行将边距变成透明
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = params.MATCH_PARENT;
        window.setAttributes(params);
    }

}
