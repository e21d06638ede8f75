package com.elvenor.advlib.trdparty.unionset.apply.background;

/**
 * 悬浮开屏：以弹窗形式展示栏位的开屏广告。
 */
public class FloatSplashView extends AdBackgroundView {

    @Override
    protected int adType() {
        return AD_SPLASH;
    }

    @Override
    protected String message() {
        return null;
    }
}
