package com.elvenor.advlib.ui.front;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.elvenor.advlib.__remote__.core.ICliFactory;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.ui.banner.ADBanner;
import com.elvenor.advlib.core.LockScreenAwakenAdapter;

/**
 * The library's lock-screen ad. It closes at once when the host forbids lock-screen ads (scene 4,
 * the screen-on ad) or when the slot in "slot_id" has no ad.
 */
public class LockScreenActivity extends Activity {
    public static final String SLOT_ID = "slot_id";
    private static final int SCENE_SCREEN_ON = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LockScreenAwakenAdapter.isLockScreenForbidden(SCENE_SCREEN_ON)) {
            finish();
            return;
        }
        final FrameLayout container = new FrameLayout(this);
        setContentView(container);
        AdRequestParam param = new AdRequestParam.Builder()
                .adslotID(getIntent().getStringExtra(SLOT_ID))
                .adType(3)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adObject) {
                        ADBanner banner = new ADBanner(LockScreenActivity.this);
                        container.addView(banner);
                        banner.UpdateView(adObject.convert2ICliBundle());
                    }

                    @Override
                    public void onAdFailed(String errMsg) {
                        finish();
                    }
                })
                .build();
        ICliFactory.obtainInstance(this).createNativeMultiAdRequest().invokeADV(param);
    }
}
