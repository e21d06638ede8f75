package com.qualavel.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinotia.inputmethod.R;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

/**
 * 键盘弹出时, 用户还没同意隐私政策则由输入法启动此页: 同意后记下, 不同意直接关闭.
 * isActive 防止键盘重复启动.
 */
public class KeyboardPermissionPolicyActivity extends Activity {

    public static boolean isActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        setContentView(R.layout.dialog_open_policy);
        ((TextView) findViewById(R.id.content_view)).setText(R.string.policy_msg);
        findViewById(R.id.allow_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.setPolicy(BaseApp.getContext(), true);
                finish();
            }
        });
        findViewById(R.id.disallow_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
    }
}
