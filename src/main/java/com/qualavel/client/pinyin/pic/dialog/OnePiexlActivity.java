package com.qualavel.client.pinyin.pic.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 一像素页面: the keyboard cannot open another app from its own window, so JumpUtil starts this
 * invisible one-pixel page with the app's package name ("packageName"); it launches that app and
 * closes at once.
 */
public class OnePiexlActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);

        String packageName = getIntent().getStringExtra("packageName");
        if (!TextUtils.isEmpty(packageName)) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(launch);
                } catch (Exception e) {
                }
            }
        }
        finish();
    }
}
