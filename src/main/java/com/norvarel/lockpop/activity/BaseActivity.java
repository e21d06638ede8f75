package com.norvarel.lockpop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvarel.lockpop.ActivityUtils;
import com.norvarel.lockpop.LockApp;
import com.norvarel.lockpop.Rom;

/**
 * Base for lock-screen activities. It reports a successful lock-screen display from the launching
 * intent and again from any intent delivered later.
 */
public class BaseActivity extends Activity {
    public static final String TAG = "screenlock";

    /// 快速点击延时时间
    private static final int FAST_CLICK_DELAY_TIME = 1500;
    /// 上次上报的时间
    private long lastClickTime = 0;

    private void reportData(Intent intent) {
        // Reports at most once per 1500 ms. The window restarts on every call that passes this
        // check, even when the intent has no marker.
        if (LockApp.sCallback != null && (System.currentTimeMillis() - lastClickTime >= FAST_CLICK_DELAY_TIME)) {
            if (intent != null && intent.hasExtra("LOCK_SCREEN") && "com.norvarel.lock.lockscreen".equals(intent.getStringExtra("LOCK_SCREEN"))) {
                // On Vivo the report is skipped unless the app is in the foreground. Elsewhere it
                // always fires and passes the foreground state.
                if (!Rom.isVivo() || ActivityUtils.isAppRunningForeground(this)) {
                    LockApp.sCallback.onSuccessShowScreenLock(ActivityUtils.isAppRunningForeground(this));
                }

                // Blanking the marker keeps a later read of the same intent from reporting again.
                intent.putExtra("LOCK_SCREEN", "");
            }
            lastClickTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportData(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reportData(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
