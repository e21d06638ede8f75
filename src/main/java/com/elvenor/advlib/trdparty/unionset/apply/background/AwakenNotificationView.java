package com.elvenor.advlib.trdparty.unionset.apply.background;

import com.elvenor.advlib.trdparty.unionset.apply.BackgroundDialogActivityWrapper;

/**
 * 通知唤醒：由通知拉起后无需展示内容，立即关闭。
 */
public class AwakenNotificationView extends EmptyView {

    public AwakenNotificationView() {
        super(BackgroundDialogActivityWrapper.TYPE_AWAKEN_NOTIFICATION);
    }
}
