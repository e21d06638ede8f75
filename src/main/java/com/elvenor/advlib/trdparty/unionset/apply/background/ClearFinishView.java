package com.elvenor.advlib.trdparty.unionset.apply.background;

/**
 * 清理完成页：清理结果与一条信息流广告。
 */
public class ClearFinishView extends AdBackgroundView {

    @Override
    protected int adType() {
        return AD_NATIVE;
    }

    @Override
    protected String message() {
        return "清理完成，手机已焕然一新";
    }
}
