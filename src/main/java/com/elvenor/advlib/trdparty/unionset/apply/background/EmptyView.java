package com.elvenor.advlib.trdparty.unionset.apply.background;

import android.app.Activity;

/**
 * 空页面：什么也不显示，立即关闭。type 恒为 TYPE_EMPTY_VIEW。
 */
public class EmptyView implements IBackgroundView {

    public EmptyView(int type) {
    }

    @Override
    public void onCreate(Activity activity) {
        activity.finish();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean isAllowedBack() {
        return true;
    }
}
