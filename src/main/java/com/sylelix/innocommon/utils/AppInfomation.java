package com.sylelix.innocommon.utils;

import com.sylelix.innocommon.bean.DeviceInfo;

/**
 * 当前进程共享的设备信息，startInno 或 setOpenId 时创建
 */
public class AppInfomation {
    public static DeviceInfo deviceInfo;
}
