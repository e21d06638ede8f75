/*
 * EventBus message carrying whether the close-expression text should be shown; send posts a new
 * instance on the default bus.
 */
package com.fennetec;

import org.greenrobot.eventbus.EventBus;

public class GuideWxEvent {
    public boolean showCloseExpressionTip;   // 微信关闭eventbus 是否显示 关闭文案

    public static void send(boolean closeExpressionTipVisible) {
        EventBus.getDefault().post(new GuideWxEvent(closeExpressionTipVisible));
    }

    public GuideWxEvent(boolean showCloseExpressionTip) {
        this.showCloseExpressionTip = showCloseExpressionTip;
    }
}
