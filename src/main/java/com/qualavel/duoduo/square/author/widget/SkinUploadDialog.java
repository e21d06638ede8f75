/*
 * Shows a popup whose window background is transparent and which can be closed by tapping outside
 * it. Its contact button dismisses the popup and records a click count. The constructors are
 * private, so show2 is the only way to create and display it.
 */
package com.qualavel.duoduo.square.author.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.qualavel.duoduo.square.R;

import common.support.base.BaseDialog;
import common.support.utils.CountUtil;
import common.support.widget.ViewOnClickListener;

public class SkinUploadDialog extends BaseDialog {
    private SkinUploadDialog(Context context) {
        super(context);
    }

    private SkinUploadDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private SkinUploadDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_skin_upload_pop, null);
        setContentView(root);
        View contactView = root.findViewById(R.id.contact_btn);
        contactView.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                // Dismisses first, then records the click.
                dismiss();
                CountUtil.doClick(83,3164);
            }
        });
        setCanceledOnTouchOutside(true);
    }

    /**
     * Creates the dialog with the default theme and shows it at once; onCreate builds the content
     * when it is shown.
     */
    public static void show2(Context context) {
        SkinUploadDialog dialog = new SkinUploadDialog(context);
        dialog.show();
    }
}
