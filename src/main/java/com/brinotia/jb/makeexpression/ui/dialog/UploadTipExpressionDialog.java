/*
 * Post-upload prompt with two choices: the confirm button opens the route "/account/my/expression"
 * through ARouter, and the other button only closes the dialog. Both taps are counted through
 * CountUtil. The layout and click handlers are set up in each constructor, and show() gives the
 * window a fixed width and transparent background.
 */
package com.brinotia.jb.makeexpression.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.util.DensityUtil;

import common.support.utils.CountUtil;

public class UploadTipExpressionDialog extends Dialog {

    private TextView confirmButton;
    private TextView mGoNetBtn;

    public UploadTipExpressionDialog(Context context) {
        super(context);
        init();
    }

    public UploadTipExpressionDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected UploadTipExpressionDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upload_tip_expression, null);
        setContentView(view);

        setCanceledOnTouchOutside(true);

        mGoNetBtn = view.findViewById(R.id.id_go_next);
        confirmButton = findViewById(R.id.confirm_button);
        // Dismisses before navigating; FLAG_ACTIVITY_NEW_TASK lets the route start from a context
        // that is not an Activity.
        confirmButton.setOnClickListener(view1 -> {
            dismiss();
            ARouter.getInstance().build("/account/my/expression").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
            CountUtil.doClick(22, 2965);
        });

        mGoNetBtn.setOnClickListener(view1 -> {
            CountUtil.doClick(22, 2966);
            dismiss();
        });
    }

    @Override
    public void show() {
        // A BadTokenException, raised when the window token is no longer valid, is swallowed and
        // the window is still styled afterwards.
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width comes from DensityUtil.dip2px with 280.
        lp.width = DensityUtil.dip2px(getContext(), 280);
        window.setAttributes(lp);
    }

}
