/*
 * Holds the string identifiers of ad placements, grouped by the page or activity where they
 * appear: sign-in, keyboard key rewards, tasks, circle videos, store, turntable, money and
 * red-packet activities, lucky cards, time rewards and input rewards. Callers pass these values to
 * ad code, so the string value matters and the constant name does not. Most values are lower-case
 * snake-case text that ends in a numeric suffix.
 */
package common.support.constant;

/**
 * The class is final and has only constants, so other code uses it only through its static fields.
 */
public final class AdPlacePosition {
    public static final String SIGNIN_COIN_2 = "signin_coin_2"; //签到成功页金币广告位
    public static final String SIGNIN_DOUBLECOIN_1 = "signin_doublecoin_1"; //签到成功页金币双倍广告位
    public static final String KEY_COIN_2 = "key_coin_2";//点键盘功能按键数据广告位
    public static final String KEY_COIN_1 = "key_coin_1";
    public static final String TASK_COIN_1 = "task_coin_1";//完成任务数据广告位
    public static final String TASK_REDPACKET_1 = "task_redpacket_1";
    public static final String TASK_SMALLVIDEO_2 = "task_smallvideo_2";
    public static final String TASK_SMALLVIDEO_COIN_2 = "task_smallvideo_coin_1";
    public static final String TASK_NEW_COIN_1 = "task_new_coin_1";//新人成功页数据广告位，动画
    public static final String TASK_MONENY_ADDCOIN_2 = "task_money_addcoin_2";//提现活动广告位
    public static final String TASK_MONENY_ADDCOIN_1 = "task_money_addcoin_1";//提现成功页数据广告位


    /*圈子广告*/
    public static final String CONTENT_SMALLVIDEOLIST_4 = "content_smallvideolist_4";//圈子小视频列表广告

    /*活动广告*/
    public static final String ACT_STORE_GIFT_3 = "act_store_gift_3";//积分礼券列表商品已经兑换广告
    public static final String ACT_STORE_SMALLCOIN_2 = "act_store_smallcoin_2";//攒金币列表广告位
    public static final String ACT_STORE_GIFTSP_2 = "act_store_giftsp_2";//积分礼券列表广告位

    /**
     * In the pairs marked in progress and ended, the value ending in _2 names the in-progress page
     * and the value ending in _3 names the ended one.
     */
    public static final String ACT_TURNTABLE_2 = "act_turntable_2";//规则页,进行中
    public static final String ACT_TURNTABLE_3 = "act_turntable_3";//规则页,已结束

    public static final String ACT_MONEY_NOCNVERT_2 = "act_money_nocnvert_2";//红包兑换金额提现页--进行中
    public static final String ACT_MONEY_NOCNVERT_1 = "act_money_nocnvert_1";//兑换金额提现成功页--进行中
    public static final String ACT_MONEY_CNVERT_1 = "act_money_cnvert_1";//金币兑换红包成功页--进行中
    /**
     * This entry follows the same pattern, with _3 used for the page after the activity has ended.
     */
    public static final String ACT_MONEY_SAVE_3 = "act_money_save_3";//红包兑换金额存钱罐页面--已结束
    public static final String ACT_MONEY_REDPACKET_2 = "act_money_redpacket_2";//发现红包页--进行中
    public static final String ACT_MONEY_REDPACKET_1 = "act_money_redpacket_1";//领取红包成功页--进行中
    public static final String ACT_MONEY_COIN_1 = "act_money_coin_1";//金币兑换奖励页--进行中
    public static final String ACT_MONEY_COIN_2 = "act_money_coin_2";//攒金币瓜分红包规则页--进行中
    public static final String ACT_MONEY_COIN_3 = "act_money_coin_3";//攒金币瓜分红包规则页--已结束
    public static final String ACT_MONEY_SPEED_2 = "act_money_speed_2";//提现活动页--进行中
    public static final String ACT_MONEY_DOUBLECOIN_1 = "act_money_doublecoin_1";//红包兑换金额提现页--双倍开关打开

    public static final String ACT_LJFL_LIVE_2 = "act_ljfl_live_2";//直播邀请有礼邀请规则页
    public static final String ACT_LJFL_DOUBLE_2 = "act_ljfl_double_2";//邀请有惊喜规则页

    public static final String ACT_YLY_GET_2 = "act_yly_get_2";//规则页--进行中
    public static final String ACT_YLY_3 = "act_yly_3";
    public static final String ACT_YLY_DOUBLE_2 = "act_yly_double_2";//双倍规则页--进行中
    public static final String ACT_YLY_SPEED_2 = "act_yly_speed_2";//加速规则页--进行中
    public static final String ACT_YLY_CAISHEN_2 = "act_yly_caishen_2";//助力规则页--进行中

    public static final String ACT_LUCKYCARD_3 = "act_luckycard_3";//已结束
    /**
     * Within this lucky-card group, values ending in _1 are used for the card and box pages and
     * those ending in _2 for the rule pages.
     */
    public static final String ACT_LUCKYCARD_1 = "act_luckycard_1";//翻拍按钮-进行中
    public static final String ACT_LUCKYCARD_BOX_1 = "act_luckycard_box_1";//放红包-卡片宝箱-进行中
    public static final String ACT_LUCKYCARD_DOUBLEBOX_1 = "act_luckycard_doublebox_1";//双倍-放红包-卡片宝箱-进行中
    public static final String ACT_LUCKYCARD_DOUBLE_1 = "act_luckycard_double_1";//双倍卡片规则-卡片宝箱-进行中
    public static final String ACT_LUCKYCARD_DOUBLE_2 = "act_luckycard_double_2";//双倍红包-卡片规则-进行中
    public static final String ACT_LUCKYCARD_DOUBLEBOX_2 = "act_luckycard_doublebox_2";//双倍宝箱-卡片规则-进行中

    public static final String SIGNING_XQCOIN_1 = "signing_xqcoin_1";//兴趣能量加倍页
    public static final String SIGNIN_EXTRACOIN_1 = "signin_extracoin_1";//好心任务勤住张奖励页
    public static final String SIGNIN_EXTRACOIN_2 = "signin_extracoin_2";//领取好心任务奖励页

//    金币充值商城的规则
    public static final String KEY_SUPER_COIN_1 = "key_super_coin_1";//超级键盘金币充值成功
    public static final String KEY_ADDEDCOIN_2 = "key_addedcoin_2";//超级键盘金币充值说明规则

    /**
     * The time-award pair uses a _2 value for the fivefold reward and a _1 value for the page
     * shown past the usage threshold.
     */
    public static final String TIMEAWARD_COIN_2 = "timeaward_coin_2";//五倍时长奖励
    public static final String TIMEAWARD_DOUBLECOIN_1 = "timeaward_doublecoin_1";//使用时长超过7小时奖励页
    public static final String SIGNIN_NEW_EXTRACOIN_1 = "signin_new_extracoin_1";//新好心任务领奖
    public static final String SIGNIN_NEW_EXTRACOIN_2 = "signin_new_extracoin_2";//领取新好心任务奖励页
    public static final String KEY_DOUBLECOIN_1 = "key_doublecoin_1";//点击键盘奖励金币双倍奖励页
    public static final String TASK_INPUT_2 = "task_input_2";//每日输入两千字活跃奖励页
    /**
     * This is the double-reward counterpart of KEY_SUPER_COIN_1 and is kept as a separate value so
     * that the two placements can be told apart.
     */
    public static final String KEY_SUPER_DOUBLECOIN_1 = "key_super_doublecoin_1";//超级键盘双倍奖励页
}
