/*
 * Gathers the SDK's shared state and its string constants in one place. Mutable public statics
 * hold the running version, sequence counters, session id, current and previous page, and per-page
 * maps of views and durations. The nested ConstantKey and ConstantValue classes supply fixed field
 * names and field values. Nothing here sets up or guards this state, so whoever reads or writes
 * these statics decides when, and from which thread.
 */
package com.sylelix.innocommon.constant;

import java.util.HashMap;
import java.util.Map;

public class Constant {

    /**
     * 当前SDK版本号
     */
    public static String SDK_VERSION = "2.0.8";
    public static long currentStartTime;//当前页面开始时间
    /**
     * A long counter, unlike the int PAGE_SEQ below. Both start at zero and are plain statics with
     * no atomic increment, so callers on different threads must coordinate their updates.
     */
    public static long ACTION_SEQ = 0;//查询的序号
    public static int PAGE_SEQ = 0;//查询的序号
    public static String SESSION_ID;//会话ID
    public static boolean showDebug=false;
    public static String currentPage;//当前页面
    public static String prvePage;//上一页
    /**
     * These are plain HashMaps shared across the whole process. Nothing here clears them, so an
     * entry stays until a caller removes it.
     */
    public static HashMap<String, String> ALL_VIEW = new HashMap<>();//页面所有控件的集合
    public static HashMap<String, String> ALL_FRAGMENT_VIEW = new HashMap<>();//页面所有片段页面控件的集合
    public static HashMap<String, Long> ALL_DURATION = new HashMap<>();//页面时长的集合
    /**
     * Starts null and nothing here assigns it, so readers must allow for null.
     */
    public static Map<String,String> commonData;
    /** 扫描 */
    public static final int NETBIOS_PORT = 137;//nbns端口
    public static final int UPD_TIMEOUT = 500;//UDP超时
    public static final int COUNT = 255;//校验ip次数
    public static class ConstantKey {
        public static final String TS = "@_ts";
        public static final String EVENT = "@_event";
        public static final String AC_OPENID = "@_ac_openid";
        public static final String PAGE = "@_page";
        public static final String PAGE_NAME = "@_page_name";
        public static final String ACTION_SEQ = "@_seq";
        public static final String PAGE_SEQ = "@_page_seq";
        public static final String PAGE_DEPTH = "@_page_depth";
        public static final String IS_FRAGMENT_PAGE = "@_is_fragment_page";
        public static final String PAGE_ACTION = "@_page_action";
        public static final String PRE_PAGE = "@_pre_page";
        public static final String TYPE = "@_type";
        public static final String CHANNEL = "@_channel";
        public static final String DURATION = "@_duration";

        public static final String APP_VERSION = "@_app_version";
        public static final String SDK_VERSION = "@_sdk_version";
        public static final String SESSION_ID = "@_session_id";
        public static final String BRAND = "@_brand";
        public static final String MODEL = "@_model";
        public static final String DEVICE_UUID = "@_device_uuid";
        public static final String OAID = "@_oaid";
        public static final String ANDROID_ID = "@_android_id";
        public static final String IMEI = "@_imei";

        public static final String UID = "@_uid";
        public static final String USER_ID = "@_user_id";

        public static final String OS_VERSION="@_os_version";

        //动态埋点
        public static final String REMOTE_VIEW_PATH="@_view_path";
        public static final String REMOTE_VIEW_ID="@_view_id";
        public static final String REMOTE_TRACK_PAGE="@_track_page";
        public static final String REMOTE_ACTION="@_action";
        public static final String REMOTE_EVEN_TYPE="@_event_type";
        public static final String FRAGMENT_PAGE="@_fragment_page";
        public static final String CATEGORY="@_category";
        
        public static final String DATA_FILTER="@_content";
        public static final String DATA_MATCH_RULES="@_rules";
    }

    /**
     * Fixed field values such as event names. FRAMENT_PAGE_YES and FRAMENT_PAGE_NO are the strings
     * "1" and "0", not booleans.
     */
    public static class ConstantValue {
        public static final String APP_START = "app_start";
        public static final String APP_STOP = "app_stop";
        public static final String APP_RESUME = "app_resume";
        public static final String APP_EXIT = "app_exit";
        public static final String PAGE_CREATE = "page_create";
        public static final String PAGE_HIDE = "page_hide";
        public static final String PAGE_SHOW = "page_show";
        public static final String REMOTE_TRACK = "remote";
        public static final String CLICK = "click";
        public static final String DURATION = "duration";
        public static final String LOGIN = "login";
        public static final String SHOW = "show";
        public static final String HTTP_CONNECTION = "http_connection";


        public static final String FRAMENT_PAGE_YES = "1";
        public static final String FRAMENT_PAGE_NO = "0";

        public static final String CUSTOM = "custom";
        public static final String FILTER = "sensitive";

        public static final String CLOSE = "close";

        public static final String ADVER = "adver";

        public static final String SHARE = "share";

        public static final String LOGOUT = "logout";

        public static final String SIGN_UP = "sign_up";

        public static final String PAY = "pay";
    }
}
