package com.elvenor.advlib.ui.front;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

/**
 * 广告库页面的宿主：extra "wrapper" 为 RealActivityWrapper 子类的类名（如领券中心
 * VoucherCenterActivityWrapper），其余 extra 交给该页面
 */
public class FragmentProxyActivity extends FragmentActivity {
    public static final String EXTRA_WRAPPER = "wrapper";
    private RealActivityWrapper wrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            wrapper = (RealActivityWrapper) Class.forName(getIntent().getStringExtra(EXTRA_WRAPPER))
                    .getConstructor(Activity.class).newInstance(this);
        } catch (Exception e) {
            finish();
            return;
        }
        wrapper.init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (wrapper != null && wrapper.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
