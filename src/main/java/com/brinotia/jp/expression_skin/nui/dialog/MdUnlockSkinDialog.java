/*
 * Shows a dialog asking the user to unlock a skin for the amount of 萌豆 passed to the constructor.
 * The confirm button dismisses and then calls the listener from setOnSureClickListener, and the
 * close icon only dismisses. show() widens the window to full width with a transparent background.
 */
package com.brinotia.jp.expression_skin.nui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinotia.jp.expression_skin.R;

import common.support.base.BaseDialog;

import java.text.MessageFormat;

/**
 * <p>
 * 解锁皮肤弹框
 * </p>
 */
public class MdUnlockSkinDialog extends BaseDialog {

    private int mCode;
    private TextView mTitleTv;
    private ISureClickListener listener;

    public MdUnlockSkinDialog(Context context, int code) {
        super(context);
        this.mCode = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_md_unlock);
        mTitleTv = findViewById(R.id.id_code_title_tv);
        // MessageFormat applies locale number formatting to the int, so in an English locale 1200
        // shows as "1,200".
        mTitleTv.setText(MessageFormat.format("{0}萌豆", mCode));
        findViewById(R.id.id_go_to_md_center_ll).setOnClickListener(view -> {
            // Dismisses before calling back, so the listener sees the dialog already closed; with
            // no listener the button just closes it.
            dismiss();
            if (listener != null) {
                listener.onSureClick();
            }
        });
        findViewById(R.id.ic_close_dialog).setOnClickListener(view -> {
            dismiss();
        });
    }

    @Override
    public void show() {
        super.show();
        adjustWindowStyle();
    }

    private void adjustWindowStyle() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();

        window.setBackgroundDrawable(new ColorDrawable(0x00000000));  // 这一行将边距变成透明
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
    }

    public interface ISureClickListener {
        void onSureClick();
    }

    public void setOnSureClickListener(ISureClickListener listener) {
        this.listener = listener;
    }
}
