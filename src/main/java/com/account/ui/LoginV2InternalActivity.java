/*
 * A pass-through screen: on creation it starts the login screen, looked up by class name, and
 * waits for its result. When any result comes back, it fires the login-success trigger if a
 * phone-code login now exists, then closes itself.
 */
package com.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.account.R;

import common.support.utils.UserUtils;
import common.support.widget.dialog.LoginGuideDialog;

/**
 * 中转页：打开登录页，返回后若已登录则通知登录成功并关闭自身
 */
public class LoginV2InternalActivity extends AppCompatActivity {

    private static final int REQUEST = 99;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_v2_internal);
        try {
            // If the lookup or the start throws, the error is swallowed and finish() is never
            // reached, so this screen stays open.
            Class clz = Class.forName("com.account.ui.LoginV2Activity");
            Intent intent = new Intent(this, clz);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, REQUEST);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (UserUtils.isPhoneCodeLogin()) {
            LoginGuideDialog.triggerLoginSuccess();
        }
        finish();
    }
}
