package com.jk.lgxs;

/**
 * Log Tag和开关配置
 */
public final class LogConfig {

    /**
     * Log Tag
     */
    public static final String TAG = "LoginXShare";

    /**
     * Log 显示开关
     */
    public static boolean isLog = false;

}
