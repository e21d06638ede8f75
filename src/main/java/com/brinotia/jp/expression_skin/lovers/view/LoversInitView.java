/*
 * Entry screen shown before the lovers keyboard is opened. The start button calls the registered
 * listener and reports the click. The input-code button first goes through the login guard, then
 * reports the click and opens an invitation-code dialog that is reused until dismissDialog
 * releases it.
 */
package com.brinotia.jp.expression_skin.lovers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.lovers.dialog.VerifyInvitationCodeDialog;
import com.qualavel.client.pinyin.lovers.helper.LoversSkinMonitorHelper;

import common.support.widget.dialog.LoginGuideDialog;

/**
 * 情侣键盘 未进入情侣键盘
 */
public class LoversInitView extends LinearLayout {

    private VerifyInvitationCodeDialog dialog;

    public LoversInitView(Context context) {
        this(context, null);
    }

    public LoversInitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoversInitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_init_lovers, this, true);
        TextView startClickTv = findViewById(R.id.id_start_lovers_tv);
        startClickTv.setOnClickListener(v -> {
            if (loversClickListener != null) {
                loversClickListener.onClickStart();
            }
            // The click is reported even when no listener is set.
            LoversSkinMonitorHelper.clickOpenLovers();
        });

        View inputTv = findViewById(R.id.id_init_input_code_tv);
        inputTv.setOnClickListener(v -> {
            // When showLoginDialog returns true, the click stops here, with neither the monitoring
            // call nor the dialog.
            if (LoginGuideDialog.showLoginDialog(getContext())) {
                return;
            }
            LoversSkinMonitorHelper.clickFullCode(1);
            showDialog();
        });
    }

    /**
     * The dialog is created on first use and reused on later clicks until dismissDialog clears it.
     */
    public void showDialog() {
        if (dialog == null) {
            dialog = new VerifyInvitationCodeDialog(getContext());
        }
        dialog.show();
    }

    /**
     * Only a showing dialog is dismissed and dropped. A hidden one is kept, and showDialog reuses
     * it.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * May stay null. The start button then only reports the click.
     */
    private OnStartLoversClickListener loversClickListener;

    public void setLoversClickListener(OnStartLoversClickListener listener) {
        loversClickListener = listener;
    }

    public interface OnStartLoversClickListener {
        void onClickStart();
    }

}
