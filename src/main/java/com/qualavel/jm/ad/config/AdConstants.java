/*
 * Holds the ad module's fixed values as public static constants: position ids for each ad
 * placement, string keys, third-party app ids, the FROM_ origin codes and the rewarded-video
 * status codes, with no state or behavior.
 */
package com.qualavel.jm.ad.config;

public class AdConstants {

    /**
     * Each KEY_ constant's value is its own name, so the string and the identifier always match.
     */
    public static final String KEY_SKIN_AD_COUNT = "KEY_SKIN_AD_COUNT";

    public static final String KEY_MD_AD_COUNT = "KEY_MD_AD_COUNT";

    public static final String KEY_PHRASE_AD_COUNT = "KEY_PHRASE_AD_COUNT";

    public static final String KEY_AD_COUNT_TIME = "KEY_AD_COUNT_TIME";

    public static final String POSITION_SKIN = "act_jianpanpifutccp_1"; //键盘皮肤

    public static final String POSITION_RENWUMD_AD = "act_renwumdjl_1";

    public static final String POSITION_SKIN_SKIN = "act_jianpanjili_1"; //皮肤激励视频

    /**
     * Shares the act_lianxianglh prefix with POSITION_LIAN_XIANG_LH, whose value ends in _2
     * instead of _1; the two are separate positions.
     */
    public static final String POSITION_LIAN_XIANG_01 = "act_lianxianglh_1";//键盘联想banner广告位

    public static final String POSITION_KEYBOARD_FEEDS = "act_jianpanfeed_1";//键盘feed流

    public static final String POSITION_PI_FU_LIU_AD = "act_pifumsg_1";//皮肤feed流广告位

    public static final String POSITION_OPEN_SPLASH_AD = "act_kaiping_1";//开屏广告位

    public static final String POSITION_YU_DAN_AD = "act_yudanjili_1";

    public static final String POSITION_APP_FEEDS = "act_appfeed_1";

    /**
     * Easy to mix up with POSITION_ACT_LX_KEYWORD_V1: the names differ by one letter, but the
     * values are unrelated.
     */
    public static final String POSITION_ACT_LH_KEYWORD_V1 = "act_lxkeyword_1";

    public static final String POSITION_FEED_DEEP_V2 = "act_feeddeep2_1";

    public static final String POSITION_ACT_LX_KEYWORD_V1 = "act_lianxiangnew_1";

    public static final String POSITION_LIAN_XIANG_LH = "act_lianxianglh_2";

    public static final String POSITION_PI_FU_BANNER = "act_pifubanner_1";
    public static final String POSITION_CHA_PING_AD = "act_chaping_1";
    public static final String POSITION_AUTH_ALBUM_AD = "act_biaoqingjili_1";

    public static final String POSITION_ACT_APP_START_POP = "act_appstartpop_1";

    public static final String POSITION_XIAOELAXIN_1 = "act_xiaoelaxin_1";

    public static final String POSITION_COMMUNITY_POST = "act_tiezidownload_1";

    public static final String KEY_CLOSE_SKIN_LIST_AD = "KEY_CLOSE_SKIN_LIST_AD";

    public static final String KEY_CLOSE_KEYBOARD_RE_01 = "KEY_CLOSE_KEYBOARD_RE_01";

    public static final String KEY_CLOSE_KEYBOARD_RE_02 = "KEY_CLOSE_KEYBOARD_RE_02";

    public static final String KEY_CLOSE_BANNER_AD = "KEY_CLOSE_BANNER_AD";

    /**
     * A numeric code stored as a String, in the same way as the CAT_ position codes below.
     */
    public static final String POSITION_CSJ_AD_CODE = "947200019";

    /**
     * CpcManager.initTTAdManager passes this id to the CSJ SDK init, and
     * CpcManager.initGdtAdManager passes GDT_APP_ID to GDTAdManager.initGdt.
     */
    public static final String CSJ_APP_ID = "YOUR_CSJ_APP_ID";

    public static final String KS_APP_ID = "YOUR_KS_APP_ID";

    public static final String GDT_APP_ID = "YOUR_GDT_APP_ID";

    public static final String CAT_APP_ID = "YOUR_CAT_APP_ID";

    public static final String CAT_POSITION_GAME_CODE = "808228001001";

    public static final String CAT_POSITION_APP_GAME_CODE = "808228001006";

    /**
     * The origin codes 1 to 6 are distinct consecutive ints, so a new origin needs a value not yet
     * taken.
     */
    public static final int FROM_SKIN = 1;

    public static final int FROM_MD = 2;

    public static final int FROM_PHRASE = 3;

    public static final int FROM_AUTH_ALBUM = 4;

    public static final int FROM_CASH = 5;

    public static final int FROM_COMMUNITY_POST = 6;

    //激励视频通用状态码
    //正在请求
    public static final int REQUEST_AD_VIDEO = 0x101;

    //请求视频异常
    public static final int RESULT_AD_VIDEO_ERROR = 0x102;

    //视频关闭但是没播放完成
    public static final int RESULT_AD_VIDEO_ERROR_COMPLETE = 0x103;
}
