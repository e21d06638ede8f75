/*
 * Shows a dialog saying the chosen skin can only be saved after watching a video; the unlock
 * button forwards to the listener from setOnLickListener and the close icon just dismisses.
 */
package com.brinotia.jp.expression_skin.nui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinotia.jp.expression_skin.R;

import common.support.base.BaseDialog;
import common.support.widget.ViewOnClickListener;

import java.text.MessageFormat;

/**
 * <p>
 * 皮肤广告解锁弹框
 * </p>
 */
public class AdUnLockDialog extends BaseDialog {

    private TextView mNameTv;
    /**
     * Read at click time, so it may be set before or after showing; when null the unlock button
     * does nothing.
     */
    private ViewOnClickListener listener;

    public AdUnLockDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_unlock);
        mNameTv = findViewById(R.id.id_content_tv);
        findViewById(R.id.id_lock_tv).setOnClickListener(view -> {
            // 点击添加 播放激励视频的 监听
            if (listener != null) {
                listener.onClick();
            }
        });
        findViewById(R.id.ic_close_dialog).setOnClickListener(view -> {
            dismiss();
        });
    }

    public void setName(String name) {
        // The text view is found only in onCreate, so a name set before then is silently dropped.
        if (mNameTv == null) {
            return;
        }
        mNameTv.setText(MessageFormat.format("你选择的{0},需要观看视频才能保存皮肤", name));
    }

    public void setOnLickListener(ViewOnClickListener listener) {
        this.listener = listener;
    }
}
