package com.elvenor.advlib.__remote__.core.coreutils;

/**
 * 广告库运行时的全局常量与当前用户信息；领券中心由启动它的 intent 写入
 */
public class CoreConstant {
    /**
     * 测试版本：打印调试日志
     */
    public static boolean UNSTABLE_VERSION = false;
    public static String APP_KEY;
    public static String PKGNAME;
    public static String MEMBER_ID;
    /**
     * 用户类型，1 为默认
     */
    public static int MEMBER_INE = 1;
}
