/*
 * Shows a success message holding the count passed to the constructor, and on show makes the
 * window transparent and full width. No buttons are wired here.
 */
package com.galvono.jm.md.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvono.jm.md.R;

import common.support.base.BaseDialog;

import java.text.MessageFormat;

public class MdObtainSuccessDialog extends BaseDialog {

    private TextView mCountTv;

    private int count;

    public MdObtainSuccessDialog(Context context, int count) {
        super(context);
        this.count = count;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_md_obtain_success);
        mCountTv = findViewById(R.id.id_content_tv);
        // MessageFormat groups the number by locale, so a count of 1500 shows as 1,500 in an
        // English locale.
        mCountTv.setText(MessageFormat.format("{0}个萌豆已领取", count));
    }

    @Override
    public void show() {
        super.show();
        adjustWindowStyle();
    }

    /**
     * Runs after super.show(). It clears the background with a transparent drawable and stretches
     * the window to full width.
     */
    private void adjustWindowStyle() {
        Window window = this.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(0));
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
}
