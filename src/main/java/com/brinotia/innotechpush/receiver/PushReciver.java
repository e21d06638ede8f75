package com.brinotia.innotechpush.receiver;

import android.content.Context;

import com.brinotia.innotechpush.bean.BrinotiaMessage;

/**
 * 推送回调，由接入方继承并通过 BrinotiaPushManager.setPushRevicer 设置；platform 为消息通道名
 */
public class PushReciver {

    /**
     * 拿到本设备的推送 guid
     */
    public void onReceiveGuid(Context context, String guid) {
    }

    /**
     * 透传消息
     */
    public void onReceivePassThroughMessage(Context context, BrinotiaMessage message, String platform) {
    }

    /**
     * 通知栏消息被点击
     */
    public void onNotificationMessageClicked(Context context, BrinotiaMessage message, String platform) {
    }

    /**
     * 通知栏消息已展示
     */
    public void onNotificationMessageArrived(Context context, BrinotiaMessage message, String platform) {
    }
}
