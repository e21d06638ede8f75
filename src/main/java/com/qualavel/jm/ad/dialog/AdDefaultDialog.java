package com.qualavel.jm.ad.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.qualavel.jm.ad.R;

import common.support.base.BaseDialog;

/**
 * 广告加载失败或超时时展示的默认弹窗，点击关闭即消失
 */
public class AdDefaultDialog extends BaseDialog {

    public AdDefaultDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_default);
        findViewById(R.id.id_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
