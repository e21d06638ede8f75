package com.account.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.account.R;

import common.support.base.BaseDialog;
import common.support.widget.ViewOnClickListener;

/**
 * 注销成功确认：点击按钮后关闭弹窗和所在页面
 */
public class ConformDialog extends BaseDialog {

    private final Context ownerContext;

    public ConformDialog(Context context) {
        super(context);
        ownerContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_conform, null);
        setContentView(view);
        setCancelable(false);

        ((TextView) findViewById(R.id.text_title)).setText("注销成功");
        ((TextView) findViewById(R.id.dialog_message_tv)).setText("你的账号已注销，账号信息已清除");
        TextView textViewOK = findViewById(R.id.dialog_rightbtn);
        textViewOK.setText("我知道了");
        textViewOK.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                dismiss();
                if (ownerContext instanceof Activity) {
                    ((Activity) ownerContext).finish();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(0));
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
}
