/*
 * Handles push-service broadcasts by action. A package-specific refresh action restarts socket
 * push when allowed, sends a heartbeat, re-arms the heartbeat alarm and uploads logs. Click and
 * receive actions acknowledge a PushMessage through SocketManager.ackCmd, using a code chosen by
 * whether the message is offline and, for receive, by the device's push channel. A fourth action
 * acknowledges messages delivered by another channel. Receive broadcasts come from
 * SocketMessageBridge.xprocessNotify, which stamps the app id before sending.
 */
package com.brinotia.innotechpush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.mcssdk.PushManager;
import com.brinotia.innotechpush.BrinotiaPushManager;
import com.brinotia.innotechpush.BrinotiaPushMethod;
import com.brinotia.innotechpush.config.PushConstant;
import com.brinotia.innotechpush.socket.SocketCmdService;
import com.brinotia.innotechpush.utils.AlarmManagerUtils;
import com.brinotia.innotechpush.utils.CommonUtils;
import com.brinotia.innotechpush.utils.LogUtils;
import com.brinotia.innotechpush.utils.UserActionUtil;
import com.brinotia.innotechpush.utils.Utils;
import com.vivo.push.PushClient;

import java.util.ArrayList;

public class PushMetaFunctionReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.e(context, "PushReceiver onReceive：" + action);
        // The package name is appended to the action, so each app that hosts the SDK reacts only
        // to its own refresh broadcast.
        if (("com.brinotia.sdk.action.refreshls" + context.getPackageName()).equals(action)) {

            UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver refersh push action=" + action);
            LogUtils.e(context, "com.brinotia.sdk.action.refreshls" + context.getPackageName());
            // Socket push is re-initialised only when isCanRunService allows SocketClientService.
            // The heartbeat, alarm and uploads below run either way.
            if (CommonUtils.isCanRunService(context, SocketClientService.class.getName())) {
                BrinotiaPushManager.getInstance().initSocketPush(context);
            }
            SocketCmdService.heartBeatRequest(context);
            // Re-arming the alarm here keeps the periodic refresh cycle going after each tick.
            AlarmManagerUtils.setHeartAlarm(context);
            BrinotiaPushMethod.log(context);
            BrinotiaPushMethod.uploadClientMsgNotifyCS(context);

        } else if ("com.brinotia.push.MESSAGE_CLICK".equals(action)) {

            // 用户点击了通知
            LogUtils.e(context, "通知被点击");
            Integer appId = PushConstant.getAppId(context);
            PushMessage msg = (PushMessage) intent.getSerializableExtra("PushMessage");
            // A click is acknowledged only for a message addressed to this app's id. Other apps'
            // messages fall through to the error log.
            if (msg != null && msg.getAppId() == appId) {
                ArrayList<String> list_msg = new ArrayList<String>();
                list_msg.add(msg.getMsg_id());
                // Offline messages are acknowledged with code 1003 and online ones with code 3, so
                // the same message id is reported differently by delivery path.
                if (msg.isOffLineMsg()) {
                    SocketManager.getInstance(context).ackCmd(list_msg, 1003);
                    UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver msg click offline msg_id-> " + msg.getMsg_id());
                } else {
                    SocketManager.getInstance(context).ackCmd(list_msg, 3);
                    UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver msg click online msg_id-> " + msg.getMsg_id());
                }
            } else {
                // This branch is reached when the extra is missing or the app id differs. The null
                // check keeps the log line from throwing on a missing message.
                UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver msg click error->" + msg
                        + ("appid->" + (msg != null ? msg.getAppId() : "null")));
            }
        } else if ("com.brinotia.push.RECEIVE_MESSAGE".equals(action)) {

            Integer appId = PushConstant.getAppId(context);
            PushMessage msg = (PushMessage) intent.getSerializableExtra("PushMessage");
            UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver msg 2 receive msg_id-> " + (msg != null ? msg.getMsg_id() : "null" )
                    + (" appid->" + (msg != null ? msg.getAppId() : "null")));
            // Notifications are checked before the message is validated. With notifications off,
            // nothing is acknowledged, not even a valid message.
            boolean isNotifyEnabled = CommonUtils.isNotificationEnabled(context);
            UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver msg 2 receive notify enabled-> " + isNotifyEnabled);
            if(!isNotifyEnabled){
                return;
            }
            // A missing message or one for another app id is dropped silently after the log above.
            if (msg == null || msg.getAppId() != appId) {
                return;
            }
            ArrayList<String> list_msg = new ArrayList<String>();
            list_msg.add(msg.getMsg_id());
            // Offline receipts get code 1002, separate from the online codes below.
            if (msg.isOffLineMsg()) {
                SocketManager.getInstance(context).ackCmd(list_msg, 1002);
                UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver msg 2 receive offline msg id-> " + msg.getMsg_id());
            } else {
                // Each branch sends code 102 when the device matches a vendor channel. The last
                // three also require the PushConstant flag and, for two of them, the library's
                // support check. A device matching no branch falls to code 2.
                if (CommonUtils.isXiaomiDevice() || CommonUtils.isMIUI()) {
                    SocketManager.getInstance(context).ackCmd(list_msg, 102);
                    UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver msg 2 receive online 厂商 id-> " + msg.getMsg_id());
                } else if (CommonUtils.isMeizuDevice()) {
                    SocketManager.getInstance(context).ackCmd(list_msg, 102);
                    UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver msg 2 receive online 厂商 id-> " + msg.getMsg_id());
                } else if (Utils.isHuaweiDevice() && PushConstant.hasHuawei && HuaweiSDK.isUpEMUI41()) {
                    SocketManager.getInstance(context).ackCmd(list_msg, 102);
                    UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver msg 2 receive online 厂商 id-> " + msg.getMsg_id());
                } else if (Utils.isOPPO() && PushConstant.hasOppo && PushManager.isSupportPush(context)) {
                    SocketManager.getInstance(context).ackCmd(list_msg, 102);
                    UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver msg 2 receive online 厂商 id-> " + msg.getMsg_id());
                } else if (Utils.isVivo() && PushConstant.hasVivo && PushClient.getInstance(context).isSupport()) {
                    SocketManager.getInstance(context).ackCmd(list_msg, 102);
                    UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver msg 2 receive online 厂商 id-> " + msg.getMsg_id());
                } else {
                    SocketManager.getInstance(context).ackCmd(list_msg, 2);
                    UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver msg 2 receive online 非厂商 id-> " + msg.getMsg_id());
                }

            }

        } else if ("com.brinotia.push.SHOW_GETUI".equals(action)) {
            // 统计 个推的
            String type = intent.getStringExtra("type");
            String id = intent.getStringExtra("id");
            boolean isNotifyEnabled = CommonUtils.isNotificationEnabled(context);
            UserActionUtil.recordActionLog(context, "pushservice进程: PushMetaFunctionReceiver show getui notify enabled-> " + isNotifyEnabled + " type:" + type + " id:" + id);
            if(!isNotifyEnabled){
                return;
            }
            // Only an entry with a non-empty id and a type of exactly "getui" is acknowledged,
            // with code 10002. Anything else is only logged.
            if(!TextUtils.isEmpty(id) && "getui".equals(type)){
                ArrayList<String> list_msg = new ArrayList<String>();
                list_msg.add(id);
                SocketManager.getInstance(context).ackCmd(list_msg, 10002);
            }
        }

    }
}
