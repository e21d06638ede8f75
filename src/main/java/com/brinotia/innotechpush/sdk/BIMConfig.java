package com.brinotia.innotechpush.sdk;

/**
 * 长连接配置
 */
public class BIMConfig {
    /**
     * 第 n 次重连前等待的秒数；为 null 时每次等 8 秒
     */
    public static int[] reConnectInterval;
}
