/*
 * Flat, serializable bag of remote parameters, carried as AppConfig.data. Its fields are public
 * and read directly; the only method is toString(). Many switches are ints that the comments
 * describe as 1 for on and 0 for off. Several nested settings are kept as raw strings rather than
 * typed objects. Field initializers set the value used when nothing overwrites a field, so a field
 * without one starts at 0, 0L, false or null.
 */
package common.support.model.config;

import common.support.model.response.LocalMsgContent;

import java.io.Serializable;
import java.util.List;

public class ParameterConfig implements Serializable {

    /**
     * oss云相关配置
     */
    public String ossEndpoint;
    public String ossBucket;
    /**
     * The key id and secret are credentials. toString() prints *** for each when it is set and
     * null when it is absent, so their values never appear in its output.
     */
    public String ossAccessKeyId;
    public String ossAccessKeySecret;

    /**
     * 联系方式
     */
    public String qqGroupNum;
    /**
     * Contact fields are plain strings. app_contact_info is left out of toString(), while the
     * other three are printed.
     */
    public String qqGroupKey;
    public String weChatAccount;
    public String app_contact_info;

    /**
     * 云预测相关配置
     */
    public int bqTemplateShow;
    /**
     * Defaults to 200L. cloudInputInterval, fullPinyinRecommendInterval and
     * personNameModelInterval have no initializer and start at 0L. This class fixes no unit for
     * them.
     */
    public long cloudPredictInterval = 200L;
    /**
     * Spelled clouldAssociateShow as it stands. toString() prints it straight after
     * adOpenScreenConfig.
     */
    public int clouldAssociateShow;
    public long cloudInputInterval;
    public int nonAdFlag;
    public long fullPinyinRecommendInterval;
    public long personNameModelInterval;
    /**
     * Kept as a plain string; nothing in this class fetches or checks it.
     */
    public String banDictUrl;
    public int cursorAssociationStatus;

    /**
     * qq表情模版生成开关
     */
    public int bqImageFavorMakeEnable;

    /**
     * 本地图片自定义开关：1开启，默认开启
     */
    public int bqPredictLocalImageEnable = 1;

    /**
     * 本地图片自定义联想表情位置：默认第五个
     */
    public String bqPredictLocalImageShowIndex = "4-20";

    /**
     * 键盘右上角找不到合适表情，需不需要增加清除icon
     */
    public int jddQqPredictCloseIconEnable;

    /**
     * 键盘右上角找不到合适表情，需不需要增加清除icon
     */
    public int jddWxPredictCloseIconEnable;

    /**
     * 自定义的实体词句归类相关
     */
    public int jddUserFavorClassificationEnable;

    /**
     * 键盘热点url请求地址
     */
    public String keyboard_hot_url_v3;

    /**
     * A long with no initializer, so it starts at 0L. toString() leaves it out.
     */
    public long hotSearchCurrentCalTimestamp;

    /**
     * An int with no initializer, so it starts at 0, and it is not printed by toString().
     */
    public int keyboard_hotsearch_prompt_text_count;

    /**
     * 返利功能开关，默认关闭
     */
    public int keyboard_cps_function_enable;

    /**
     * The explicit initializers from here through jddKeyboardMiniProSearchEnable give the values
     * kept when nothing overwrites them; this one is 0.
     */
    public int jddDefaultKeyboardMode = 0;

    public int openScreenFlag = 0;

    /**
     * Defaults to 1, unlike openScreenFlag above.
     */
    public int customTemplateFlag = 1;

    /**
     * The two thresholds default to 30 and 60, with the enable bound below the disable bound.
     * Nothing here validates incoming values or keeps them in that order.
     */
    public int enableHighCostThreshold = 30;
    public int disableHighCostThreshold = 60;

    /**
     * Both jddNewImageSendInterface switches default to 1.
     */
    public int jddNewImageSendInterfaceWechatEnable = 1;

    public int jddNewImageSendInterfaceQQEnable = 1;

    /**
     * Defaults to 1, while the two switches after it default to 0.
     */
    public int jddPromptKeyboardImageSearchEnable = 1;
    public int jddHumanFaceEmojiEnable = 0;

    /**
     * Defaults to 0 and is printed by toString() alongside the other jdd switches.
     */
    public int jddKeyboardMiniProSearchEnable = 0;

    /**
     * 键盘韭菜音时长阈值，默认0，关闭
     */
    public long keyboard_jiucuoyin_duration = 0L;

    /**
     * 键盘搓音时长阈值
     */
    public long keyboard_cuoyin_duration = 0L;

    /**
     * 键盘展连音时长阈值
     */
    public long keyboard_zhanlianyin_duration;

    /**
     * nls音频压缩
     */
    public String nlsType;

    /**
     * 贡献说
     */
    public String app_contribute_url;

    /**
     * 吧主同款相关链接
     */
    public String app_taobao11_show_report_urls;
    /**
     * Paired with app_taobao11_show_report_urls above. Each is held as a single string, and
     * nothing here splits it into separate URLs.
     */
    public String app_taobao11_click_report_urls;

    /**
     * 键盘换脸
     */
    public int keyboardSwapFaceEnable;
    /**
     * APP换脸
     */
    public int appSwapFaceEnable;
    /**
     * 键盘-谐音转
     */
    public String keyboard_xijing_switch;
    /**
     * App表情包弹窗语料tab开关
     * 0 不展示
     * 1 展示
     */
    public int appSkinLangBombTab;

    /**
     * 键盘图片分享是否加水印
     * 0 不加注
     * 1 加注
     *
     */
    public int keyboardImageSendWatermarkFlag;

    /**
     * App 吧主相册列表是否显示
     */
    public int appAuthorAlbumListShown;

    /**
     * 键盘星际之旅活动入口是否展示：1展示，*其他*不展示
     */
    public int keyboard_star_journey_status;

    /**
     * 联想表情是否添加水印
     */
    public int keyboardPredictTagWatermarkEnable;

    /**
     * 键盘翻译功能开关，默认开启
     */
    public int keyboard_translate_function_enable = 1;

    /**
     * 提现入口开关
     */
    public boolean withdrawEntranceEnable;
    /**
     * 提现入口展示开关
     * 0: 不展示
     * 1：展示
     */
    public int keyboard_withdraw_entrance_enable;
    /**
     * 新用户入口展示间隔
     */
    public int withdrawEntranceNewUserShowInterval;
    /**
     * 入口被永久关闭后，入口展示间隔
     */
    public int withdrawEntranceCloseShowInterval;
    /**
     * B端键盘-H5充值地址
     */
    public String keyboard_h5_recharge_url;

    /**
     * 付费APP做活动，详细活动参数，此处 string，看app那边怎么解析
     */
    public String app_activity_conf;

    /**
     * 付费B端键盘做活动，详细活动参数，此处string，看app那边怎么解析
     */
    public String keyboard_activity_conf;

    /**
     * 圣诞帽活动开关
     */
    public int christHatActivityEnable;

    /**
     * Like adPluginScreenConfig, app_main_process_conf, keyboard_pn_wx_index and
     * keyboardAssociateJumpConfig, this is held as a raw string that this class never parses into
     * a typed object. toString() prints it first.
     */
    public String adOpenScreenConfig;

    /**
     * 开屏加速及前台开关
     */
    public String adPluginScreenConfig;

    /**
     * Both coupon redirect times default to -1, rather than the 0 an uninitialized int gets.
     */
    public int app_coupon_redirect_time_1 = -1;

    public int app_coupon_redirect_time_2 = -1;

    /**
     * 推转链广告来源-吧主商品 ,只有吧主相关的feed流生效
     */
    public int app_bxcat_enable = 0;

    /**
     * 推转链广告来源-吧主商品 ,聊天键盘的关键字生效
     */
    public int keyboard_bxcat_enable = 0;

    /**
     * 输入引导展示概率
     */
    public int keyboard_composing_guide_odds = 50;

    /**
     * Both outer guide ids default to fixed numeric strings and are kept as String, not int.
     */
    public String keyboard_outer_guide_id = "9005919";

    public String expression_outer_guide_id = "9007673";

    /**
     * 云联想广告位置
     */
    public int aiPredictAdPosition = -1;

    /**
     * 推送猫粮-登录APP发起,拉起时保活和定时建连
     */
    public int app_cat_push_enable = 0;

    /**
     * 拉取猫粮推送余量时间间隔
     */
    public long app_cat_push_request_interval = 0L;

    /**
     * 拉取推送余量接口，限制的推送条数
     */
    public int app_cat_push_request_limit = 0;

    /**
     * 推送猫粮-登录APP发起,拉起时保活
     */
    public int keyboard_cat_push_enable = 0;

    /**
     * 拉取看料拉取猫粮推送余量时间间隔
     */
    public long keyboard_cat_push_request_interval = 0L;

    /**
     * 拉取看料拉取推送余量接口，限制的推送条数
     */
    public int keyboard_cat_push_request_limit = 0;

    /**
     * app ai联想广告图标
     */
    public String aiPredictAdIconUrl;

    /**
     * 进程拉活配置
     */
    public String app_main_process_conf;

    /**
     * 注册弹窗按钮文案
     */
    public String app_signup_popup_button_text;

    /**
     * APP流内广告位置，当流内广告开关开时，从第多少条出现
     */
    public int app_waterfall_feed_ad_position;

    /**
     * 键盘流内广告位置，当流内广告开关开时，从第多少条出现
     */
    public int keyboard_waterfall_feed_ad_position;

    /**
     * APP图片详情流内广告间隔条数
     */
    public int app_feeds_detail_ad_interval_num = 4;

    /**
     * app提现入口开关 “xx新人现金红包，等你来拆”
     */
    public int app_withdraw_entrance_enable;

    /**
     * app广告弹窗开关
     */
    public int app_ad_window_switch;

    /**
     * app防误触开关
     */
    public int app_aod_switch;

    /**
     * 键盘-包名索引配置
     */
    public String keyboard_pn_wx_index;

    /**
     * 退出APP广告开关
     */
    public int app_exit_app_ad_switch;

    /**
     * 萌豆抽奖配置
     */
    public String app_mengdouchoujiang;

    /**
     * B端 表情历史为空时跳转配置
     */
    public String keyboard_emoji_history_empty_redirect;

    /**
     * B端 表情历史为空时提示文案
     */
    public String keyboard_emoji_history_empty_prompt;

    /**
     * B端 自定表情包空相册文案
     */
    public String keyboard_emoji_favors_empty_albums;

    /**
     * B端 联想广告时间间隔
     */
    public long keyboard_predict_ad_interval;
    /**
     * B端 新用户联想关闭次数
     */
    public int keyboard_new_user_predict_close_count;

    /**
     * Raw string with no initializer, so it is null until set.
     */
    public String keyboardAssociateJumpConfig;

    /**
     * B端 键盘广告配置
     */
    public int keyboard_ad_cpa_switch;
    /**
     * The keyboard ad cpa, word and virtual settings are ints with no initializer, so each starts
     * at 0. None of them appears in toString().
     */
    public int keyboard_ad_cpa_position;
    public int keyboard_ad_cpa_limit_show;
    public int keyboard_ad_cpa_limit_cpc;
    public int keyboard_ad_cpa_period;
    public int keyboard_ad_word_switch;
    public int keyboard_ad_word_position;
    public int keyboard_ad_word_limit;
    public int keyboard_ad_word_stoptime;
    public int keyboard_ad_virtual_switch;
    public int keyboard_ad_virtual_position;
    public int keyboard_ad_virtual_cache;
    /**
     * B端 互动广告开关
     */
    public int keyboard_ad_interact_switch;

    /**
     * String with no initializer, so it is null until set. toString() leaves it out.
     */
    public String keyboard_loc;

    /**
     * An int with no initializer, so it starts at 0.
     */
    public int keyboard_xipin_hours;

    /**
     * Prints a subset of fields: the OSS, contact, prediction and jdd switches through
     * keyboard_h5_recharge_url, plus app_activity_gachapon_enable. The ad, withdraw, push and
     * activity-conf fields are left out, so a new field shows up in this output only once it is
     * added here too.
     */
    @Override
    public String toString() {
        // Builds one line by concatenation. Strings are wrapped in single quotes, numbers are
        // printed bare, and the two OSS credentials are replaced by *** or null.
        return "ParameterConfig{" +
                ", adOpenScreenConfig='" + adOpenScreenConfig + "'clouldAssociateShow=" + clouldAssociateShow +
                ", ossEndpoint='" + ossEndpoint + '\'' +
                ", ossBucket='" + ossBucket + '\'' +
                ", ossAccessKeyId='" + (ossAccessKeyId == null ? null : "***") + '\'' +
                ", ossAccessKeySecret='" + (ossAccessKeySecret == null ? null : "***") + '\'' +
                ", qqGroupNum='" + qqGroupNum + '\'' +
                ", qqGroupKey='" + qqGroupKey + '\'' +
                ", weChatAccount='" + weChatAccount + '\'' +
                ", bqTemplateShow=" + bqTemplateShow +
                ", cloudPredictInterval=" + cloudPredictInterval +
                ", cloudInputInterval=" + cloudInputInterval +
                ", fullPinyinRecommendInterval=" + fullPinyinRecommendInterval +
                ", personNameModelInterval=" + personNameModelInterval +
                ", banDictUrl='" + banDictUrl + '\'' +
                ", cursorAssociationStatus=" + cursorAssociationStatus +
                ", bqImageFavorMakeEnable=" + bqImageFavorMakeEnable +
                ", bqPredictLocalImageEnable=" + bqPredictLocalImageEnable +
                ", bqPredictLocalImageShowIndex='" + bqPredictLocalImageShowIndex + '\'' +
                ", jddQqPredictCloseIconEnable=" + jddQqPredictCloseIconEnable +
                ", jddWxPredictCloseIconEnable=" + jddWxPredictCloseIconEnable +
                ", jddUserFavorClassificationEnable=" + jddUserFavorClassificationEnable +
                ", keyboard_hot_url_v3='" + keyboard_hot_url_v3 + '\'' +
                ", keyboard_cps_function_enable=" + keyboard_cps_function_enable +
                ", jddDefaultKeyboardMode=" + jddDefaultKeyboardMode +
                ", openScreenFlag=" + openScreenFlag +
                ", customTemplateFlag=" + customTemplateFlag +
                ", enableHighCostThreshold=" + enableHighCostThreshold +
                ", disableHighCostThreshold=" + disableHighCostThreshold +
                ", jddNewImageSendInterfaceWechatEnable=" + jddNewImageSendInterfaceWechatEnable +
                ", jddNewImageSendInterfaceQQEnable=" + jddNewImageSendInterfaceQQEnable +
                ", jddPromptKeyboardImageSearchEnable=" + jddPromptKeyboardImageSearchEnable +
                ", jddHumanFaceEmojiEnable=" + jddHumanFaceEmojiEnable +
                ", jddKeyboardMiniProSearchEnable=" + jddKeyboardMiniProSearchEnable +
                ", keyboard_jiucuoyin_duration=" + keyboard_jiucuoyin_duration +
                ", keyboard_cuoyin_duration=" + keyboard_cuoyin_duration +
                ", keyboard_zhanlianyin_duration=" + keyboard_zhanlianyin_duration +
                ", nlsType='" + nlsType + '\'' +
                ", app_contribute_url='" + app_contribute_url + '\'' +
                ", app_taobao11_show_report_urls='" + app_taobao11_show_report_urls + '\'' +
                ", app_taobao11_click_report_urls='" + app_taobao11_click_report_urls + '\'' +
                ", keyboardSwapFaceEnable=" + keyboardSwapFaceEnable +
                ", appSwapFaceEnable=" + appSwapFaceEnable +
                ", keyboard_xijing_switch='" + keyboard_xijing_switch + '\'' +
                ", appSkinLangBombTab=" + appSkinLangBombTab +
                ", keyboardImageSendWatermarkFlag=" + keyboardImageSendWatermarkFlag +
                ", appAuthorAlbumListShown=" + appAuthorAlbumListShown +
                ", keyboard_star_journey_status=" + keyboard_star_journey_status +
                ", keyboardPredictTagWatermarkEnable=" + keyboardPredictTagWatermarkEnable +
                ", keyboard_translate_function_enable=" + keyboard_translate_function_enable +
                ", keyboard_h5_recharge_url='" + keyboard_h5_recharge_url + '\'' +
                ", app_activity_gachapon_enable=" + app_activity_gachapon_enable +
                '}';
    }

    /**
     * 发现页-抽卡活动开关，默认0：关闭，1：开启
     */
    public int app_activity_gachapon_enable;

    /**
     * 本地提醒：提醒时间（时:分[:秒]）和随机取一条的提醒内容
     */
    public List<String> localMsgTime;
    /**
     * Neither this list nor localMsgTime has an initializer, so both are null when unset and must
     * be checked before iterating.
     */
    public List<LocalMsgContent> localMsg;
}
