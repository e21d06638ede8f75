package com.brinotia.innotechpush.service;

import android.content.Context;

import com.heytap.mcssdk.PushCallback;
import com.brinotia.innotechpush.bean.UserInfoModel;
import com.brinotia.innotechpush.utils.BroadcastUtils;

/**
 * OPPO 通道注册结果：拿到 registerId 后更新用户资料
 */
public class OppoPushCallback implements PushCallback {
    private final Context context;

    public OppoPushCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onRegister(int responseCode, String registerId) {
        if (responseCode == 0) {
            UserInfoModel.getInstance().setChannel("oppo");
            UserInfoModel.getInstance().setDevice_token1(registerId);
            BroadcastUtils.sendUpdateUserInfoBroadcast(context);
        }
    }
}
