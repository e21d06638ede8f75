package com.brinotia.innotechpush.config;

import android.content.Context;

import com.brinotia.innotechpush.utils.CommonUtils;

/**
 * 推送配置：应用在推送服务的 appid（清单 meta-data BRINOTIA_PUSH_APPID），以及接入了哪些厂商通道
 */
public class PushConstant {
    public static boolean hasHuawei = hasClass("com.huawei.hms.push.HmsMessageService");
    public static boolean hasOppo = hasClass("com.heytap.mcssdk.PushManager");
    public static boolean hasVivo = hasClass("com.vivo.push.PushClient");

    /**
     * 未配置或不是数字时返回 null
     */
    public static Integer getAppId(Context context) {
        try {
            return Integer.valueOf(CommonUtils.getMetaDataString(context, "BRINOTIA_PUSH_APPID"));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
