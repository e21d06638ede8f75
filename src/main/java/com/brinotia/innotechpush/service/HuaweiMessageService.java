/*
 * Receives Huawei push callbacks. A new device token is stored on the shared UserInfoModel
 * singleton under channel "huawei", and a broadcast then asks for the user info to be updated. An
 * incoming message has its data payload wrapped and handed to the receiver registered in
 * BrinotiaPushManager. Each step is logged through UserActionUtil and LogUtils, and token handling
 * also writes a client log entry through DbUtils.
 */
package com.brinotia.innotechpush.service;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.brinotia.innotechpush.BrinotiaPushManager;
import com.brinotia.innotechpush.bean.BrinotiaMessage;
import com.brinotia.innotechpush.bean.UserInfoModel;
import com.brinotia.innotechpush.db.DbUtils;
import com.brinotia.innotechpush.utils.BroadcastUtils;
import com.brinotia.innotechpush.utils.LogUtils;
import com.brinotia.innotechpush.utils.UserActionUtil;
import com.brinotia.innotechpush.utils.Utils;

public class HuaweiMessageService extends HmsMessageService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        UserActionUtil.recordActionLog(getApplicationContext(), LogUtils.TAG_HUAWEI + "HuaweiMessageService onToken: 开始" + token);

        // Both fields are set before the update broadcast below, so whatever handles that
        // broadcast sees the Huawei channel and the new token.
        UserInfoModel.getInstance().setChannel("huawei");
        UserInfoModel.getInstance().setDevice_token1(token);

        //广播通知更新用户信息
        BroadcastUtils.sendUpdateUserInfoBroadcast(getApplicationContext());
        LogUtils.e(getApplicationContext(), LogUtils.TAG_HUAWEI + "HuaweiMessageService onToken: end" + token);

        UserActionUtil.recordActionLog(getApplicationContext(), LogUtils.TAG_HUAWEI + "HuaweiMessageService onToken: 结束" + token);
        // Records the end of token handling as a client log entry tagged with code 601.
        DbUtils.addClientLog(getApplicationContext(), 601, "HuaweiMessageService onToken: end" + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        UserActionUtil.recordActionLog(getApplicationContext(), LogUtils.TAG_HUAWEI + "HuaweiMessageService onMessageReceived 1");

        // The process name is used only in the log lines that follow.
        String processName = Utils.getProcessName(getApplication(), android.os.Process.myPid());
        LogUtils.e(getApplicationContext(), LogUtils.TAG_HUAWEI + "HuaweiMessageService onMessageReceived() -> ，" + processName);

        UserActionUtil.recordActionLog(getApplicationContext(), LogUtils.TAG_HUAWEI + "HuaweiMessageService onMessageReceived()2 -> ，" + processName);

        // If no receiver is registered, the message is logged and dropped; nothing keeps it for
        // later delivery.
        if (null != BrinotiaPushManager.getPushReciver()) {
            UserActionUtil.recordActionLog(getApplicationContext(), LogUtils.TAG_HUAWEI + "HuaweiMessageService before post");
            BrinotiaPushManager.getPushReciver().onReceivePassThroughMessage(getApplicationContext(), getCreateMessge(message), "huawei");

            UserActionUtil.recordActionLog(getApplicationContext(), LogUtils.TAG_HUAWEI + "HuaweiMessageService after post");
        } else {
            LogUtils.e(getApplicationContext(), LogUtils.TAG_HUAWEI + "推送监听尚未设置");
            UserActionUtil.recordActionLog(getApplicationContext(), LogUtils.TAG_HUAWEI + "HuaweiMessageService 推送监听尚未设置");

        }
    }

    /**
     * Only the data map is copied, into the custom field; no other RemoteMessage field is carried
     * over.
     */
    private BrinotiaMessage getCreateMessge(RemoteMessage message) {
        BrinotiaMessage brinotiaMessage = new BrinotiaMessage();
        brinotiaMessage.setCustom(message.getData());
        return brinotiaMessage;
    }
}
