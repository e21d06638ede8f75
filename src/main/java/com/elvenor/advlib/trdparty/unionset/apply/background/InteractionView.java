package com.elvenor.advlib.trdparty.unionset.apply.background;

/**
 * 后台插屏：展示栏位的插屏广告。
 */
public class InteractionView extends AdBackgroundView {

    @Override
    protected int adType() {
        return AD_INTERACTION;
    }

    @Override
    protected String message() {
        return null;
    }
}
