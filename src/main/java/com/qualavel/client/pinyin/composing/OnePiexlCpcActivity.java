package com.qualavel.client.pinyin.composing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 一像素页面 for the composing bar's ad (CpcAdFrameLayout): a tap on the ad starts it, so the app
 * is in the foreground when the ad opens its landing page or download. It shows nothing and closes
 * as soon as another page covers it, or after a second.
 */
public class OnePiexlCpcActivity extends Activity {

    private static final long MAX_SHOW_TIME = 1000;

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
        window.getDecorView().postDelayed(this::finish, MAX_SHOW_TIME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
