package com.qualavel.client.pinyin.express;

public class Config {
    /**
     * Durations are in milliseconds; 5 * 60 * 1000 = 300000 fits in int arithmetic.
     */
    public static final long TIME_30_MIN = 30 * 60 * 1000L;
    public static final long TIME_5_MIN = 5 * 60 * 1000;

    public static final int SHARE_TYPE_NONE = 0;

    public static final int SHARE_TYPE_WEIXIN = 1;

    public static final int SHARE_TYPE_QQ = 2;

    public static final int SHARE_TYPE_DINGDING = 3;

    public static final int SHARE_TYPE_WXWORK = 4;

    public static long PRESS_EXPRESSION_TIME = 0;

    public static boolean PIC_INLOADING = false;

    public static int shareType = SHARE_TYPE_WEIXIN;

    public static long START_SEND_PIC_TIME;

    public static boolean inWxChat = false;
    public static boolean inQQChat = false;
    public static boolean inDingDingChat = false;
    public static boolean inWxWorkChat = false;
    public static boolean inSelfDeal = false;

    /**
     * Must be true for findAppRecord to scan. It is cleared once the app's row is found.
     */
    public static boolean setAppRecordFlag = false;
    public static boolean isReadAppRecordOpened = false;
}
