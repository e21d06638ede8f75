package com.elvenor.advlib.trdparty.unionset.apply.background;

/**
 * 后台开屏：全屏展示栏位的开屏广告，结束或跳过后关闭。
 */
public class SplashView extends AdBackgroundView {

    @Override
    protected int adType() {
        return AD_SPLASH;
    }

    @Override
    protected String message() {
        return null;
    }
}
