package com.brinotia.innotechpush.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.brinotia.innotechpush.BrinotiaPushManager;
import com.brinotia.innotechpush.bean.BrinotiaMessage;
import com.brinotia.innotechpush.receiver.PushReciver;
import com.brinotia.innotechpush.socket.SocketCons;
import com.brinotia.innotechpush.utils.LogUtils;

/**
 * 应用进程收到长连接消息（SocketMessageBridge 的 RECEIVE_MESSAGE 广播）后交给接入方的 PushReciver：
 * 透传消息直接交出；通知栏消息由 SDK 展示，点击后发 MESSAGE_CLICK 广播，再交给 onNotificationMessageClicked
 */
public class SocketMessageReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "brinotia_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessage msg = (PushMessage) intent.getSerializableExtra(SocketCons.MSG_XPROCESS_KEY);
        PushReciver receiver = BrinotiaPushManager.getPushReciver();
        if (msg == null || receiver == null) {
            LogUtils.e(context, LogUtils.TAG_SOCKET + "推送监听尚未设置或消息为空");
            return;
        }
        BrinotiaMessage message = new BrinotiaMessage();
        message.setMessageId(msg.getMsg_id());
        message.setTitle(msg.getTitle());
        message.setContent(msg.getContent());
        message.setCustom(msg.getCustom());
        if ("com.brinotia.push.MESSAGE_CLICK".equals(intent.getAction())) {
            receiver.onNotificationMessageClicked(context, message, SocketCons.UNION_PUSH_CHANNEL_SOCKET);
        } else if (msg.getType() == SocketCons.NOTIFICATION) {
            showNotification(context, msg);
            receiver.onNotificationMessageArrived(context, message, SocketCons.UNION_PUSH_CHANNEL_SOCKET);
        } else {
            receiver.onReceivePassThroughMessage(context, message, SocketCons.UNION_PUSH_CHANNEL_SOCKET);
        }
    }

    private void showNotification(Context context, PushMessage msg) {
        Intent click = new Intent("com.brinotia.push.MESSAGE_CLICK");
        click.setPackage(context.getPackageName());
        click.putExtra(SocketCons.MSG_XPROCESS_KEY, msg);
        int id = msg.getMsg_id() == null ? 0 : msg.getMsg_id().hashCode();
        PendingIntent pi = PendingIntent.getBroadcast(context, id, click, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_HIGH));
        }
        int icon = context.getApplicationInfo().icon;
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getContent())
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build());
    }
}
