package com.elvenor.advlib.trdparty.unionset.apply.background;

import com.elvenor.advlib.trdparty.unionset.apply.BackgroundDialogActivityWrapper;

/**
 * DSP 后台保活：与一像素唤醒相同的 1x1 像素窗口。
 */
public class DspBackgroundLiveView extends OnePixelView {

    public DspBackgroundLiveView() {
        super(BackgroundDialogActivityWrapper.TYPE_DSP_BG);
    }
}
