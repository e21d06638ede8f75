package com.brinotia.innotechpush.bean;

/**
 * 上报给推送服务的用户资料：厂商通道及其 token
 */
public class UserInfoModel {
    private static volatile UserInfoModel sInstance;

    private String channel;
    private String device_token1;

    public static UserInfoModel getInstance() {
        if (sInstance == null) {
            synchronized (UserInfoModel.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoModel();
                }
            }
        }
        return sInstance;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDevice_token1(String device_token1) {
        this.device_token1 = device_token1;
    }
}
