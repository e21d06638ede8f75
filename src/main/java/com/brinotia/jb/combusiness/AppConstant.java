/*
 * Holds shared static constants: two base service addresses and the app channel value used with
 * each.
 */
package com.brinotia.jb.combusiness;

public class AppConstant {
    /**
     * 阅读基础设置
     */
    public static final String YD_URL = "https://th5sdk.yuedu.163.com";
    public static final String MH_URL = "https://th5sdk.manhua.163.com";

    public static final String YD_APP_CHANNEL = "YOUR_APP_CHANNEL";
    public static final String MH_APP_CHANNEL = "YOUR_APP_CHANNEL";
}
