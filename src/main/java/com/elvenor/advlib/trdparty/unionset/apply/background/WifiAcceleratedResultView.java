package com.elvenor.advlib.trdparty.unionset.apply.background;

import com.elvenor.advlib.trdparty.unionset.apply.BackgroundDialogActivityWrapper;

/**
 * WiFi 加速结果：IS_WIFI_FAILURE 为真时提示失败，否则显示 WIFI_SPEED 的提速百分比，下方一条信息流广告。
 */
public class WifiAcceleratedResultView extends AdBackgroundView {

    @Override
    protected int adType() {
        return AD_NATIVE;
    }

    @Override
    protected String message() {
        if (activity.getIntent().getBooleanExtra(BackgroundDialogActivityWrapper.IS_WIFI_FAILURE, false)) {
            return "WiFi 加速失败，请稍后再试";
        }
        return "WiFi 加速完成，网速提升 " + activity.getIntent().getIntExtra(BackgroundDialogActivityWrapper.WIFI_SPEED, 0) + "%";
    }
}
