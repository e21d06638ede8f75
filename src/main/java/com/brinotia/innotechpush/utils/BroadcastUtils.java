package com.brinotia.innotechpush.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 进程间的推送广播
 */
public class BroadcastUtils {

    /**
     * 通知推送进程更新用户资料（厂商通道或 token 有变）
     */
    public static void sendUpdateUserInfoBroadcast(Context context) {
        Intent intent = new Intent("com.brinotia.push.UPDATE_USER_INFO" + context.getPackageName());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
