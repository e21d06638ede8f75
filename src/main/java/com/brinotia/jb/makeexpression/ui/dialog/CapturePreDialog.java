/*
 * Shows a full-width dialog pinned to the top of the screen with a transparent window background,
 * inflated from the capture layout, that reports a click count and closes when its confirm image
 * is tapped.
 */
package com.brinotia.jb.makeexpression.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.brinotia.jb.makeexpression.R;

import common.support.base.BaseDialog;
import common.support.utils.CountUtil;

public class CapturePreDialog extends BaseDialog {

    public CapturePreDialog(@NonNull Context context) {
        super(context);
    }

    public CapturePreDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CapturePreDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is styled before the base dialog's onCreate and before the content view is
        // set.
        adjustWindowStyle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_capture_h5);
        findViewById(R.id.id_sure_iv).setOnClickListener(v -> {
            CountUtil.doClick(40, 5015);
            dismiss();
        });
    }

    /**
     * Returns without change when no window is attached; otherwise pins the dialog to the top,
     * makes the background transparent and stretches the width to the parent.
     */
    private void adjustWindowStyle() {
        Window window = getWindow();
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The new width takes effect on the window only when the attributes are passed back
        // through setAttributes.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
}
