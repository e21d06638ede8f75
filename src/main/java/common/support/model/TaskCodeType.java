/*
 * Source-retained annotation used only as a namespace of string task codes. Each constant is
 * implicitly public static final and, as a compile-time constant, is inlined into callers, so
 * changing a value needs those callers recompiled.
 */
package common.support.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TaskCodeType {
    //阅读
    String T13_YUN_READ = "T13_YUN_READ";

    String T9_GAME_TS = "T9_GAME_TS";

    String T12_YI_DIAN = "T12_YI_DIAN";

    /**
     * Differs from T13_YUN_READ only by the _ANDROID suffix, so string equality treats them as
     * separate codes.
     */
    String T13_YUN_READ_ANDROID = "T13_YUN_READ_ANDROID";

    String T22_XIAN_WAN = "T22_XIAN_WAN";

    String T14_PIN_DD = "T14_PIN_DD";

    /**
     * The value carries an _ANDROID suffix that the constant name lacks, so code comparing against
     * it must use the constant, not a string built from the name.
     */
    String T24_DIAN_HUN = "T24_DIAN_HUN_ANDROID";

    String T_CSJ_YX = "T_CSJ_YX";

    String T11_XIAO_YY = "T11_XIAO_YY";

    String T15_NEWS_BUS = "T15_NEWS_BUS";

    /**
     * The name and value differ: the name reads T_95, while the string starts with T95.
     */
    String T_95_VOLCANO_VIDEO_ANDROID = "T95_VOLCANO_VIDEO_ANDROID";


    String G8_WATCH_VIDEO = "G8_WATCH_VIDEO";

    String D_NEW_QTT_DOWNLOAD = "D_NEW_QTT_DOWNLOAD";

    String D_NEW_QTT_DOWNLOAD_LOCAL = "D_NEW_QTT_DOWNLOAD_LOCAL";

    //第一个app下载
    String D_NEW_RECOMMEND_APP = "D_NEW_RECOMMEND_APP";

    //第二个app下载
    String D_NEW_RECOMMEND_APP_TWO = "D_NEW_RECOMMEND_APP_TWO";


    /**
     * The first three CPC codes have no platform suffix, while D_CPC_4_ANDROID and D_CPC_5_ANDROID
     * do.
     */
    String D5_CPC_1 = "D5_CPC_1";
    String D6_CPC_2 = "D6_CPC_2";
    String D7_CPC_3 = "D7_CPC_3";
    String D_CPC_4_ANDROID = "D_CPC_4_ANDROID";
    String D_CPC_5_ANDROID = "D_CPC_5_ANDROID";

    //新用户第一次登录
    String N_FIRST_LOGIN_ANDROID = "N_FIRST_LOGIN_ANDROID";
    String G_TAB_ENTERTAINMENT_ANDROID = "G_TAB_ENTERTAINMENT_ANDROID";
    String G_XING_ZUO_ANDROID = "G_XING_ZUO_ANDROID";
    //彩云天气
    String G_CAI_YUN = "G_CAI_YUN";
    String G_QI_MING_ANDROID = "G_QI_MING_ANDROID";
    //德州
    String G_DZQP = "G_DZQP";
    String G_JBDH = "G_JBDH";
    String G_GAME_CON_ANDROID = "G_GAME_CON_ANDROID";
    //掌阅
    String G_ZHANG_YU = "G_ZHANG_YU";
    //2次提现
    String G_TWO_WITHDRAW = "G_TWO_WITHDRAW";
    //分享任务
    String G_DAILY_SHARE_ANDROID = "G_DAILY_SHARE_ANDROID";

    String G_TIME_REWARD = "G_TIME_REWARD";
    String T99_JULI_NOVEL = "T99_JULI_NOVEL";
    //大转盘
    String G16_BIG_WHELL = "G16_BIG_WHELL";

    String T17_CREDIT_CARD = "T17_CREDIT_CARD";
    //邀请分享任务
    String G23_INVITE_SHARE = "G23_INVITE_SHARE";

    //问卷收集
    String T_WEN_JUAN = "T_WEN_JUAN";

    //游聊
    String T25_YOU_LIAO = "T25_YOU_LIAO";

    //搜索任务
    String T_BAIDU_ZX_ANDROID = "T_BAIDU_ZX_ANDROID";

    //签到双倍
    String G_SIGN_DOUBLE = "G_SIGN_DOUBLE";

    String G91_DADISHU_GAME = "G91_DADISHU_GAME";

    String G91_FANPAI_GAME = "G91_FANPAI_GAME";

    String G_TAB_ME_ANDROID = "G_TAB_ME_ANDROID";
    //赚钱tab
    String G_TAB_MAKEMONEY_ANDROID = "G_TAB_MAKEMONEY_ANDROID";
    //打字tab
    String G_TAB_TYPING_ANDROID = "G_TAB_TYPING_ANDROID";

    String N1_REG_PHONE = "N1_REG_PHONE";

    String G99_BIANLIDIAN="G99_BIANLIDIAN";

    //Feed
    String T27_BAIDU_FEED_ANDROID = "T27_BAIDU_FEED_ANDROID";

    String G10_TYPE_WORD="G10_TYPE_WORD";

    String N2_INPUT_CODE="N2_INPUT_CODE";

    String N_ENCOURAGE = "N_ENCOURAGE";

    /**
     * Differs from G83_GARBAGE_GAME only by its numeric prefix, so the two codes never match each
     * other.
     */
    String G17_GARBAGE_GAME="G17_GARBAGE_GAME";

    String G83_GARBAGE_GAME = "G83_GARBAGE_GAME";

    //三天自动提现
    String N3_THREE_TW="N3_THREE_TW";
    //19天后自动提现
    String N19_SET_TW="N19_SET_TW";

    String N20_SIGN_UP = "N20_SIGN_UP";

    String N4_FIRST_INVITE = "N4_FIRST_INVITE";
}
