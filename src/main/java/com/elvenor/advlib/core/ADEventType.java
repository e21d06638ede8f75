/*
 * Integer codes shared across the ad library, split into EVENT_ values and MSG_ values; the class
 * holds only static final int fields and no logic.
 */
package com.elvenor.advlib.core;

public class ADEventType {
    /**
     * The EVENT_ codes use each value from 1 through 15 exactly once, so a new event code that
     * must stay unique in this group would start at 16.
     */
    public static final int EVENT_ADD_COIN = 1;
    public static final int EVENT_AD_CLOSE = 9;
    public static final int EVENT_AD_CLOSE_SHOW_EMPTY = 10;
    public static final int EVENT_DIALOG_AD_CLICK = 3;
    public static final int EVENT_DIALOG_AD_CLOSE = 2;
    public static final int EVENT_NO_AUTO_REFRESH = 4;
    public static final int EVENT_REFRESHABLE = 5;
    public static final int EVENT_SECOND_SPECIAL_TASK_COMPLETE_OR_EXPIRY = 13;
    public static final int EVENT_SECOND_STAY_TASK_ALL_COMPLETE = 12;
    public static final int EVENT_SECOND_STAY_TASK_FINISH = 11;
    public static final int EVENT_SECOND_STAY_TASK_SINGLE_FINISH = 15;
    public static final int EVENT_TREASURE_BOX_TASK_FINISH = 6;
    public static final int EVENT_TREASURE_CASH_BTN_CLICK = 7;
    public static final int EVENT_TREASURE_DOWNLOAD_REFRESH = 8;
    public static final int EVENT_UNLOCK_CHARPTER = 14;
    /**
     * MSG_ codes are distinct among themselves but overlap the EVENT_ codes:
     * MSG_SEND_AGREE_PRIVACY and EVENT_ADD_COIN are both 1, and MSG_GET_INCITE_VIDEO_PRE_COIN and
     * EVENT_SECOND_SPECIAL_TASK_COMPLETE_OR_EXPIRY are both 13. Code that receives one of these
     * numbers must already know which group it belongs to.
     */
    public static final int MSG_ADD_VOUCHER = 20004;
    public static final int MSG_AUTO_CLICK = 20002;
    public static final int MSG_AUTO_EXPOSE = 20001;
    public static final int MSG_CLEAR_IMAGELOADER_CACHE = 20006;
    public static final int MSG_CLICK = 20005;
    /**
     * The 20000 block uses each value from 20000 to 20006 once, while the other MSG_ codes sit at
     * 1 to 4, 11 to 13 and 10000.
     */
    public static final int MSG_GDT_OBJ_DESTORY = 20000;
    public static final int MSG_GET_INCITE_VIDEO_PRE_COIN = 13;
    public static final int MSG_INNER_SEND_ALI_PARAMS = 11;
    public static final int MSG_INSERT_AUTO_LIVE = 20003;
    public static final int MSG_SEND_AGREE_PRIVACY = 1;
    public static final int MSG_SEND_MEMBER_ID = 2;
    public static final int MSG_SEND_VOUCHER_AMOUNT_UPDATE = 4;
    public static final int MSG_SEND_VOUCHER_CONFIG = 3;
    public static final int MSG_SWITCH_V4 = 12;
    public static final int MSG_TREASURE_CASH_DONE = 10000;
}
