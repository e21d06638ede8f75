package com.elvenor.advlib.trdparty.unionset.apply.background;

import com.elvenor.advlib.trdparty.unionset.apply.BackgroundDialogActivityWrapper;

/**
 * WiFi 加速中：WIFI_COUNT_DOWN 秒（默认 3 秒）后打开加速结果页。
 */
public class WifiAcceleratedView extends CountDownJumpView {

    @Override
    protected String message() {
        return "正在为您加速 WiFi…";
    }

    @Override
    protected String countDownExtra() {
        return BackgroundDialogActivityWrapper.WIFI_COUNT_DOWN;
    }

    @Override
    protected int resultType() {
        return BackgroundDialogActivityWrapper.TYPE_WIFI_ACCELERATED_RESULT;
    }
}
