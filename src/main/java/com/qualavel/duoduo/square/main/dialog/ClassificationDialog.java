/*
 * Dialog with cancel and detail buttons. Detail opens the classification detail screen with
 * "key_classification_from" set to 2 and then dismisses; cancel only dismisses. Every constructor
 * builds the content view. show() then makes the window background transparent and fixes the width
 * at 280 dp converted to pixels.
 */
package com.qualavel.duoduo.square.main.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.util.DensityUtil;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.main.classification.ClassificationDetailActivity;

import common.support.base.BaseDialog;

public class ClassificationDialog extends BaseDialog {
    private TextView cancelButton;
    private TextView detailButton;

    private ClassificationDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public ClassificationDialog(Context context) {
        super(context);
        initView();
    }

    private ClassificationDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_classification, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);

        detailButton = contentView.findViewById(R.id.detail_button);
        // Looked up through the dialog rather than contentView, which works because setContentView
        // has already run.
        cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this::onDismissClick);
        detailButton.setOnClickListener(this::onDetailClick);
    }

    private void onDismissClick(View view) {
        dismiss();
    }

    private void onDetailClick(View view) {
        Intent intent = new Intent(getContext(), ClassificationDetailActivity.class);
        // NEW_TASK lets the start succeed when the dialog's context is not an Activity, which
        // Android requires for starting an activity from such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_classification_from", 2);
        getContext().startActivity(intent);
        dismiss();
    }

    @Override
    public void show() {
        // Window attributes are applied after super.show(); if there is no window, the dialog
        // keeps its default size and background.
        super.show();
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layoutParams.width = DensityUtil.dip2px(getContext(), 280.0F);
        dialogWindow.setAttributes(layoutParams);
    }
}
