package com.elvenor.advlib.trdparty.unionset.apply.background;

/**
 * 亮屏推荐：屏幕点亮时弹出的信息流广告。
 */
public class ScreenRecommendView extends AdBackgroundView {

    @Override
    protected int adType() {
        return AD_NATIVE;
    }

    @Override
    protected String message() {
        return null;
    }
}
