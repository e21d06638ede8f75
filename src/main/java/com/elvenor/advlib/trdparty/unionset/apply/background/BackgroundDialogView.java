package com.elvenor.advlib.trdparty.unionset.apply.background;

/**
 * 默认后台弹窗：展示栏位的信息流广告。
 */
public class BackgroundDialogView extends AdBackgroundView {

    @Override
    protected int adType() {
        return AD_NATIVE;
    }

    @Override
    protected String message() {
        return null;
    }
}
