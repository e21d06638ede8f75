package com.qualavel.client.ui.bean;

import common.support.model.BaseResponse;

/**
 * 设备状态接口的返回：notificationStatus 为 1 时推送开启。
 */
public class DeviceStatusResponse extends BaseResponse {
    public DeviceStatus data;

    public static class DeviceStatus {
        public int notificationStatus;
    }
}
