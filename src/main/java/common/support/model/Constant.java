/*
 * Holds the string keys and integer codes that the rest of the program shares, with no methods and
 * no state that changes at runtime. Top-level fields cover general keys, codes and identifiers,
 * and each nested class groups the keys and numbered origin codes for one feature. Every field is
 * a public static final String, int or boolean with a constant initializer. The compiler therefore
 * inlines each value into the code that reads it, so a changed value reaches a caller only after
 * that caller is recompiled. The nested classes are inner classes, but since they hold only static
 * constants, callers reach them as Constant.Group.NAME without creating any instance.
 */
package common.support.model;

/**
 * 各种常量
 */
public class Constant {
    /**
     * These identifier strings are compile-time constants like the rest of the file, so a new
     * value takes effect in a caller only after that caller is rebuilt.
     */
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET_KEY = "YOUR_APP_SECRET_KEY";
    public static final String EXCLUSIVE_ID = "YOUR_EXCLUSIVE_MINI_PROGRAM_ID";
    public static final String PORTRAIT_EXPRESSION_ID = "YOUR_PORTRAIT_EXPRESSION_MINI_PROGRAM_ID";
    /**
     * 表情搜搜
     */
    public static final String EXPRESSION_SEARCH_ID = "YOUR_EXPRESSION_SEARCH_MINI_PROGRAM_ID";

    /**
     * 支付宝
     */
    public static final String ALI_PAY = "alipays";
    /**
     * 微信
     */
    public static final String WX_PAY = "weixin://";
    /**
     * 淘宝
     */
    public static final String OPEN_TAOBAO = "tbopen://";

    public static final String OPEN_JDMOBILE = "openapp.jdmobile";


    /**
     * 0 and -1 lie outside both server codes below (200 and 401), so one int can carry either a
     * local network state or a server status without the two being confused.
     */
    public static final int NET_CODE_ERROR = 0;
    public static final int NET_CODE_START = -1;

    /**
     * 200 and 401 here and 3043 further down are all distinct, so each server outcome can be told
     * apart by plain equality.
     */
    public static final int SERVER_SUCCESS = 200;//请求成功
    public static final int ERROR_TOKEN = 401;

    /**
     * Another pair of identifier strings, inlined into callers the same way as the keys at the
     * top.
     */
    public static final String JAINDUDUO_WEIXIN_ID = "YOUR_WEIXIN_APP_ID";
    public static final String JIANDUODUO_WEIXIN_SECRET = "YOUR_WEIXIN_APP_SECRET";


    /**
     * Each value in this run spells out its own field name. If a value is used as a lookup key,
     * the text decides which entry is read, and renaming only the field keeps the same entry.
     */
    public static final String FIRST_START_VERSION = "FIRST_START_VERSION";
    public static final String FIRST_START_TIME_FOR_THIS_VERSION = "FIRST_START_TIME_FOR_THIS_VERSION";

    public static final String MAIN_LAUNCH_APP_COUNT = "MAIN_LAUNCH_APP_COUNT";
    public static final String FIRST_LANUCH_APP = "FIRST_LANUCH_APP";
    public static final String SECOND_LAUNCH_APP_FROM_DESKTOP = "SECOND_LAUNCH_APP_FROM_DESKTOP";
    public static final String MAIN_EXPRESSION_GUIDE_SHOWN = "MAIN_EXPRESSION_GUIDE_SHOWN";
    public static final String INPUTMETHOD_FIRST_START_TIME = "INPUTMETHOD_FIRST_START_TIME";
    public static final String MAKE_EXPRESSION_HAS_CLICKED = "MAKE_EXPRESSION_HAS_CLICKED";

    public static final String APP_OPEN_TIME = "APP_OPEN_TIME";

    /**
     * Unlike its neighbours, the value is lowercase and differs from the field name. Only the
     * string value reaches any store that uses it.
     */
    public static final String NO_LONGER_PROMPT_UPDATER_VERSION = "no_longer_prompt_update_version";

    public static final String TASK_APP_DOWNLOAD_SUCCESS_FILE = "task_app_download_file";
    public static final String TASK_APP_OPEN_SUCCESS_FILE = "task_app_open_file";

    /**
     * The value repeats the field name. Changing this text makes a lookup read a different entry.
     */
    public static final String IS_DEV_MODE = "IS_DEV_MODE";

    public static final String KEY_H5_URL = "key_h5_url";

    //任务系统关闭现金入口
    public static final String KEY_CLOSE_CASH_ENTRANCE = "KEY_CLOSE_CASH_ENTRANCE_V2";

    /**
     * The value 2 equals AppFrom.FROM_KEYBOARD, so code that compares against either constant
     * accepts the same number.
     */
    public static final String INTENT_FORM_KEYBOARD_FEEDS = "intent_form_keyboard_feeds";
    public static final int INTENT_FORM_KEYBOARD = 2;

    public static final String KEY_COMPOSING_GUIDE_CACHE = "key_composing_guide_cache";

    public static final String DEFAULT_AD_PACKAGE_NAME = "com.qualavel.duoduo_1";

    /**
     * A bare int with no unit attached. Whatever reads it decides whether 60 means seconds, ticks
     * or something else.
     */
    public static final int COUNTDOWN = 60;

    /**
     * This has to be checked separately from SERVER_SUCCESS, because 3043 does not equal 200.
     */
    public static final int SERVER_SUCCESS_FOR_GETCASH_STATUS = 3043;

    public static final String QQ_ID = "YOUR_QQ_APP_ID";
    public static final String SINA_ID = "YOUR_SINA_APP_KEY";

    /**
     * Three distinct origin codes, 1 to 3. A value outside this set matches none of them.
     */
    public final class AppFrom {
        public static final int FROM_APP = 1;
        public static final int FROM_KEYBOARD = 2;
        public static final int FROM_PUSH = 3;
    }

    /**
     * Each key repeats its field name, so the keys in this group never collide with each other.
     */
    public final class AuthAlbum {
        public static final String AUTH_ALBUM_DETAIL_HAS_CPS = "AUTH_ALBUM_DETAIL_HAS_CPS";
        public static final String AUTH_ALBUM_DETAIL_ID = "AUTH_ALBUM_DETAIL_ID";
        public static final String AUTH_ALBUM_DETAIL_SHOW_COMMENT = "AUTH_ALBUM_DETAIL_SHOW_COMMENT";
        public static final String AUTH_ALBUM_DETAIL_FROM = "AUTH_ALBUM_DETAIL_FROM";
        public static final String AUTH_ALBUM_DETAIL_NAME = "AUTH_ALBUM_DETAIL_NAME";
        public static final String AUTH_ALBUM_DETAIL_WHERE = "AUTH_ALBUM_DETAIL_WHERE";

        public static final String INTENT_ALBUM_COMMENT_ALUBUM_ID = "INTENT_ALBUM_COMMENT_ALUBUM_ID";

        /**
         * The suffix is part of the key text. Changing it makes lookups read a fresh entry and
         * ignore the value saved under the old text.
         */
        public static final String KEY_ALREADY_SHOW_COMMENT = "KEY_ALREADY_SHOW_COMMENT_V1";

        public static final String INTENT_ALBUM_BRIEF_USER_DATA = "INTENT_ALBUM_BRIEF_USER_DATA";
        public static final String INTENT_ALBUM_BRIEF_RELATIONS_DATA = "INTENT_ALBUM_BRIEF_RELATIONS_DATA";
    }

    /**
     * The keys in this group are lowercase snake-case strings that differ from one another.
     * INTENT_UPLOAD_FROM is an exception, since it is just "from".
     */
    public final class UserCenterConstant {
        public static final String INTENT_IS_OTHER_AUTHOR = "intent_is_other_author";
        public static final String INTENT_IS_OTHER_AUTHOR_STATUS = "intent_is_other_author_status";
        public static final String INTENT_OTHER_AUTHOR_USER_ID = "intent_other_author_user_id";
        public static final String INTENT_USER_ALBUM_LIST = "intent_user_album_list";

        public static final String INTENT_USER_ALBUM_ID = "intent_user_album_id";

        public static final String INTENT_USER_ALBUM_SELECT_LIST = "intent_user_album_select_list";

        public static final String INTENT_USER_ALBUM_UPLOAD_SUCCESS_LIST = "intent_user_album_upload_success_list";
        public static final String INTENT_USER_ALBUM = "intent_user_album";
        public static final String INTENT_USER_ALBUM_UPLOAD_BEAN = "intent_user_album_upload_bean";

        /**
         * "from" is also the value of VideoGifConstant.INTENT_FROM, MainRoute.QUERY_FROM and
         * CommunityTopic.INTENT_SUBJECT_FROM. If two of these are put into the same map or bundle,
         * the later put replaces the earlier one.
         */
        public static final String INTENT_UPLOAD_FROM = "from";
        /**
         * The two values 0 and 1 pair with INTENT_UPLOAD_FROM above. Any other number matches
         * neither.
         */
        public static final int INTENT_UPLOAD_FROM_ALBUM = 0;
        public static final int INTENT_UPLOAD_FROM_MAKE = 1;

        public static final String KEY_SHOW_ALBUM_KIND = "key_show_album_kind";
        public static final String KEY_ALUBUM_ID = "key_alubum_id";
    }



    public final class GuideConstant {
        public static final String INTENT_CLASS_LIST = "intent_class_list";
    }

    /**
     * These keys are short uppercase words. String keys are case-sensitive, so "FROM" here and
     * "from" elsewhere are different keys.
     */
    public final class MakePortraitConstnt {
        public static final String INTENT_METRA_LIST = "METRA_LIST";
        public static final String INTENT_POSITION = "POSITION";
        public static final String INTENT_FROM = "FROM";
        public static final String INTENT_PATH = "PATH";
        public static final String INTENT_RES_LOCAL_PATH = "RES_LOCAL_PATH";
        /**
         * The values 1 and 2 do not include 0, so an int that defaults to 0 matches neither
         * origin.
         */
        public static final int FROM_MAKE_PORTRAIT = 1;
        public static final int FROM_OTHER = 2;
    }

    public final class VideoGifConstant {
        public static final String INTENT_MAKE_TIME = "make_time";
        public static final String INTENT_DURATION_TIME = "duration_time";

        /**
         * This is the same text as UserCenterConstant.INTENT_UPLOAD_FROM ("from"), so the two
         * share one key if both are used in one map.
         */
        public static final String INTENT_FROM = "from";

        public static final String INTENT_LOCAL_VIDEO_FROM = "intent_local_video_from";
    }

    public final class InputMethodGuideConstant {

        /**
         * As with the other suffixed keys, the "_V1" text is part of the key. Editing it starts
         * reading a different entry.
         */
        public static final String KEY_PREFERENCE_NEW_USER = "KEY_PREFERENCE_NEW_USER_V1";
        public static final String KEY_PREFERENCE_HAS_NOT_SETTING = "KEY_PREFERENCE_HAS_NOT_SETTING";

        /**
         * 第一次开通输入法时间
         */
        public static final String KEY_PREFERENCE_TIME = "KEY_PREFERENCE_TIME";
    }

    public final class SkinConstant {

        public static final String KEY_SKIN_DETAIL = "key_skin_detail";
        public static final String KEY_SKIN_DETAIL_ID = "key_skin_detail_id";
        public static final String KEY_SKIN_FROM = "key_skin_from";
        public static final String KEY_SKIN_POSITION = "key_skin_position";
        public static final String KEY_SKIN_WHERE = "key_skin_where";

        /**
         * -1 sits below the 0 to 12 range of real origins and can stand for an unset origin. The
         * origins run 0 to 12 with no gaps, so the next unused code is 13.
         */
        public static final int SKIN_DETAIL_FROM = -1;
        public static final int SKIN_DETAIL_FROM_LIST = 0;          //皮肤列表
        public static final int SKIN_DETAIL_FROM_DETAIL_MORE = 1;   //皮肤更多列表
        public static final int SKIN_DETAIL_FROM_AUTHOR_INFO = 2;   //作者信息页皮肤
        public static final int SKIN_DETAIL_FROM_PUSH = 3;          //推送跳转
        public static final int SKIN_DETAIL_FROM_HOME_BANNER = 4;   //首页侧滑弹窗
        public static final int SKIN_DETAIL_FROM_LOVERS_KEYBOARD = 5;   //情侣键盘弹窗
        public static final int SKIN_DETAIL_FROM_HOME = 6;   //首页
        public static final int SKIN_DETAIL_FROM_KEYBOARD_SEARCH = 7;   //键盘搜索页面
        public static final int SKIN_DETAIL_FROM_APP_SEARCH = 8;    //app首页搜索
        public static final int SKIN_DETAIL_FROM_RANK_LIST = 9;    //榜单
        public static final int SKIN_DETAIL_FROM_APP_NEW_CONTENT_GUIDE = 10;    //首页信息流新内容引导弹窗
        public static final int SKIN_DETAIL_FROM_KEYBOARD_FEED = 11;    //键盘上的信息流
        public static final int SKIN_DETAIL_FROM_APP_FEED = 12;    //首页的信息流

    }

    public final class CusKinMakeFrom {
        public static final String INTENT_SKIN_MODE = "INTENT_SKIN_MODE";
        public static final String LOCAL_MAKE_FROM = "local_make_from";

        /**
         * The codes run 0 to 6 with no gaps, so the next unused code is 7.
         */
        public static final int RE_MORE = 0;
        public static final int RE_MORE_ONE = 1;
        public static final int CUS_SKIN = 2;
        public static final int CUS_SKIN_IN = 3;
        public static final int SEARCH_EMPTY = 4;
        public static final int PROFILE = 5;
        public static final int FEED_DETAIL_CUS_SKIN = 6;
    }

    public final class KeyBoardSearch {
        /**
         * The codes run 0 to 2 with no gaps, and each one matches exactly one entry point.
         */
        public static final int HOT_SEARCH_SHOW_FROM_TOOL_BAR = 0;//入口一
        public static final int HOT_SEARCH_SHOW_FROM_ASSOCIATION = 1;//入口二
        public static final int HOT_SEARCH_SHOW_FROM_ROBOT_MESSAGE = 2;//入口三
    }

    public final class LoversKeyboardConstant {
        /**
         * Every key in this group starts with "key_lovers_", so none of them equals a key in
         * another group.
         */
        public static final String KEY_LOVERS_SKIN_UNI_KEY = "key_lovers_skin_uni_key";//皮肤的id
        public static final String KEY_LOVERS_IS_WAIT_STATUS = "key_lovers_is_wait_status";//是否是绑定状态

        public static final String KEY_LOVERS_KEBOARD_HAS_SHOWM = "key_lovers_keboard_has_showm";//情侣键盘弹窗
        public static final String KEY_LOVERS_KEBOARD_NEED_UNBIND = "key_lovers_keboard_need_unbind";//情侣键盘是否需要解绑

        public static final String KEY_LOVERS_KEBOARD_STASUS = "key_lovers_keboard_stasus";//情侣键盘状态
    }



    /**
     * This class is not final, unlike most groups here, but it holds only static constants just as
     * the final ones do.
     */
    public class PushConstants {
        public static final String KEY_SWITCH_PUSH_STATUS = "key_switch_push_status";//push开关状态

        /**
         * 10003 is far above the small origin codes used elsewhere, so it cannot be mistaken for
         * one of them by equality.
         */
        public static final int PUSH_TYPE_ROUTE = 10003;
    }

    public final class PhraseConstant {
        public static final String KEY_PHRASE_DETAIL_FROM = "PHRASE_DETAIL_KEY_FROM";
        /**
         * Default is 0, so an int read with a default of 0 falls back to
         * VALUE_PHRASE_DETAIL_FROM_DEFAULT.
         */
        public static final int VALUE_PHRASE_DETAIL_FROM_DEFAULT = 0;
        public static final int VALUE_PHRASE_DETAIL_FROM_KEYBOARD_ADD = 1;
    }

    /**
     * 键盘code
     */
    public final class KEYBOARD_CODE {
        /**
         * 48 and the 7 of CODE_NUM_ZERO are separate codes for different zero keys. A check on one
         * does not match the other.
         */
        public static final int CODE_ZERO = 48;
        /**
         * This is the same number as CODE_HALF_TO_FULL_HW (-200). A key code of -200 matches both
         * names, and a switch can have only one case label for -200, because two labels would
         * repeat the same constant.
         */
        public static final int CODE_SCREEN_HOF = -200;

        public static final int CODE_NUM_ZERO = 7;

        /**
         * 401 is a key code here. It equals ERROR_TOKEN in value but sits in a different group and
         * domain.
         */
        public static final int CODE_FENCI = 401;

        public static final int CODE_DEL = 67;    //删除编码
        public static final int CODE_ENTER = 66;  //回车编码
        public static final int CODE_VOICE = 62;  //语音
        /**
         * -200, -201 and -202 are consecutive, which keeps these three codes apart from the small
         * negative codes below.
         */
        public static final int CODE_HALF_TO_FULL_HW = -200;
        public static final int CODE_FULL_TO_HALF_HW = -201;
        public static final int CODE_FULL_HW_SETTING = -202;

        /**
         * Every custom key in this group, from -2 to -14 and -200 to -202, is negative, while 48,
         * 7, 401, 67, 66 and 62 are positive. A test such as code < 0 separates the two sets.
         */
        public static final int CODE_123 = -7;     //123key切换
        public static final int CODE_BACK = -4;    //返回key
        public static final int CODE_RESET = -8; //符外分类标签
        public static final int CODE_FU = -9;      //负按键
        public static final int CODE_LANG = -2; //中英文切换(符外)

        /**
         * -10 to -14 run in order with no gaps, so the next unused code in this run is -15.
         */
        public static final int CODE_CHAR = -10;
        public static final int CODE_DOT = -11;    //.点编码
        public static final int CODE_AT = -12;    //@点编码
        public static final int CODE_COMMA = -13;  //逗号，编码
        public static final int CODE_PERIOD = -14; //句号。编码
    }

    public class TemplateFrom {
        public static final String INTENT_OUT_FROM = "out_from_template";

        /**
         * The origins run 1 to 26 with no gaps, so a new origin would take 27. Value 6 is still
         * defined even though its comment marks it as unused.
         */
        public static final int OUT_FROM_MAIN = 1;          //首页or创建按钮进入
        public static final int OUT_FROM_TOPIC = 2;          //话题页面点击拍同款
        public static final int OUT_FROM_TOPIC_BROWSE = 3;   //话题页面播放拍同款
        public static final int OUT_FROM_MY_COLLECTION = 4;   //我的收藏feed
        public static final int OUT_FROM_ME_FRAGMENT = 5;   //我
        public static final int OUT_FROM_KEYBOARD_COLLECT = 6;   //键盘收藏 作废
        public static final int OUT_FROM_ALBUM = 7;   //键盘专辑
        public static final int OUT_FROM_COMPLETE = 8;   //补充模板
        public static final int OUT_FROM_MY_TEMPLATE = 9;   //模板
        public static final int OUT_FROM_TOPIC_UPLOAD = 10;   //话题页面上传同款拍同款
        public static final int OUT_FROM_MY_UPLOAD_SEARCH = 11;   //我的上传搜索跳转定制接口
        public static final int OUT_FROM_MY_UPLOAD_ADD = 12;   //我的上传新增按钮跳转定制接口
        public static final int OUT_FROM_KEYBOARD_IMAGINARY = 13;   //键盘脑洞标签页拍同款
        public static final int OUT_FROM_HOME_MY_TEMPLATE = 14;   //首页-我的模板栏目
        public static final int OUT_FROM_HOME_ALL = 15;   //首页-全部 模板
        public static final int OUT_FROM_MY_UPLOAD_BROWSE = 16;   //我的上传浏览跳转定制接口
        public static final int OUT_FROM_TOPIC_BROWSE_PHOTO = 17;   //话题页面刷图拍同款
        public static final int OUT_FROM_EDIT_MY_TEMPLATE = 18;   //编辑页面我的模板
        public static final int OUT_FROM_EDIT_CASCADE_FLOW = 19;   //编辑页面瀑布流
        public static final int OUT_FROM_EDIT_MY_COLLECTION = 20;   //编辑页面我的收藏
        public static final int OUT_FROM_EDIT_TOPIC = 21;   //编辑页面话题
        public static final int OUT_FROM_EDIT_SEARCH_HOT_TEMPLATE = 22;   //编辑页面搜索,搜索热推模板
        public static final int OUT_FROM_EDIT_SEARCH_EXPRESSION = 23;   //编辑页面搜索,搜索表情包模板
        public static final int OUT_FROM_EDIT_NEXT_HOT_TEMPLATE = 24;   //编辑页面下一页热推
        public static final int OUT_FROM_SUBJECT_AND_ZHUANJI = 25;  //拍同款专辑主题
        public static final int OUT_FROM_COMMUNITY_COMMENT = 26;

    }

    public class EditViewConstants {
        /**
         * The extra key is the lowercase string "intent_edit_view_from". The codes below are the
         * values that go with it.
         */
        public static final String INTENT_EDIT_VIEW_FROM = "intent_edit_view_from";

        /**
         * The codes run 0 to 8 with no gaps. FROM_OTHER is 6, in the middle of the range rather
         * than at its end.
         */
        public static final int FROM_TOPIC_UPLOAD_EDIT = 0;      //话题图片上传
        public static final int FROM_SEARCH_UPLOAD_EDIT = 1;      //搜索图片上传
        public static final int FROM_TOPIC_EDIT = 2;      //话题编辑
        public static final int FROM_HOME_EDIT = 3;      //首页编辑
        public static final int FROM_SEARCH_TOPIC_EDIT = 4;      //搜索誉同款标签页编辑
        public static final int FROM_SEARCH_RESULT_EDIT = 5;      //搜索结果编辑
        public static final int FROM_OTHER = 6;                //其他
        public static final int FROM_USER_ALBUM_LIST = 7;          //个人专辑列表
        public static final int FROM_COMMUNITY_COMMENT_TEMPLATE = 8;   //评论拍同款
    }

    public final class AppSearchConstant {
        /**
         * Two different keys: one carries the origin tab code and the other carries the search
         * text. Both start with "APP_SEARCH_".
         */
        public static final String KEY_INTENT_FROM = "APP_SEARCH_INTENT_FROM";
        public static final String KEY_INTENT_KEY = "APP_SEARCH_INTENT_KEY";
        /**
         * The tab codes run 0 to 4 in order.
         */
        public static final int FROM_TAB_FEEDS = 0;
        public static final int FROM_TAB_SKIN = 1;
        public static final int FROM_TAB_EXPRESSION = 2;
        public static final int FROM_TAB_TOPIC = 3;
        public static final int FROM_TAB_PHRASE = 4;
    }

    public class SearchResultFrom {
        public static final String INTENT_SEARCH_RESULT_FROM = "INTENT_SEARCH_RESULT_FROM";
        /**
         * The codes run 0 to 6 with no gaps, so the next unused code is 7.
         */
        public static final int FROM_SEARCH_SURE = 0;           //确认搜索
        public static final int FROM_KEYBOARD_SYMBOL = 1;   //符号标签
        public static final int FROM_SEARCH_RESULT_TAG = 2;     //搜索结果页标签
        public static final int FROM_HOST_TAG = 3;                      //首页标签
        public static final int FROM_SEARCH_MAIN_WORD = 4;      //搜索热词点击
        public static final int FROM_KEYBOARD_HOT_SEARCH_WORD = 5;   //键盘搜索热词
        public static final int FROM_KEYBOARD_SEARCH_RESULT = 6;    //键盘搜索结果点击跳转
    }

    public class TopicFrom {
        public static final String INTENT_TOPIC_FROM = "intent_topic_from";
        /**
         * The codes run 0 to 9 in order, and FROM_OTHER (9) is the highest of them.
         */
        public static final int FROM_MAIN = 0;
        public static final int FROM_SEARCH_HOT_PAGE = 1;
        public static final int FROM_SEARCH_WORD = 2;
        public static final int FROM_SEARCH_RESULT_PAGE = 3;
        public static final int FROM_KEYBOARD_WORD = 4;
        public static final int FROM_KEYBOARD_SEARCH_RSULT_PAGE = 5;
        public static final int FROM_KEYBOARD_SYMBOL = 6;
        public static final int FROM_SQUARE = 7;
        public static final int FROM_PUSH = 8;
        public static final int FROM_OTHER = 9;
    }

    public class MainRoute {
        /**
         * The route key is "route", while the query keys below are mostly short snake-case names.
         * All of them are compared as exact, case-sensitive strings.
         */
        public static final String INTENT_MAIN_FROM = "route";
        public static final String QUERY_FROM = "from";
        public static final String QUERY_APP_FROM = "app_from";
        public static final String QUERY_WHERE = "where";
        public static final String QUERY_IMG_TYPE = "imgtype";
        public static final String QUERY_IMG_ID = "imgid";
        public static final String TYPE_TOPIC = "topic";// 有元素话题
        public static final String TYPE_SEARCH_RESULT = "search";// 搜索结果
        public static final String TYPE_HOME_FEED = "home_feed";//首页feeds
        public static final String TYPE_WEB_VIEW = "webview";//webview
        public static final String TYPE_SKIN = "skin";//皮肤
        public static final String TYPE_MY_SKIN_LIST = "my_skin_list";//我的皮肤
        /**
         * "authAlbum" is camelCase where the other route types are snake_case. Matching must use
         * this exact text.
         */
        public static final String TYPE_AUTH_ALBUM = "authAlbum";//授权专辑
        public static final String TYPE_ALBUM_LIST = "auth_album_list";//专辑列表
        public static final String TYPE_ALBUM = "album";//自定义专辑
        public static final String TYPE_APP_USER_ALBUM = "app_user_album";//用户自定义专辑
        public static final String TYPE_KEYBOARD_SETTING = "keyboard_setting";//键盘设置页
        /**
         * This and TYPE_COMMUNITY_DETAIL share the same trailing comment but have different
         * values, so each routes separately.
         */
        public static final String TYPE_COMMUNITY_TAB = "community_topic_tab";//测吧
        public static final String TYPE_COMMUNITY_DETAIL = "community_topic_detail";//测吧
        public static final String TYPE_COMMON_QUESTION = "common_question";//常见问题
        public static final String TYPE_PHRASE_LIST = "phrase_list";//话术列表推荐页
        public static final String TYPE_PHRASE_STAR_LIST = "phrase_star_list";//话术列表收藏页
        public static final String TYPE_PHRASE_DETAIL_INFO = "phrase_detail_info";//话术信息页
        public static final String TYPE_CPS = "choice_cps";//精选cps列表
        public static final String TYPE_CASH_WITHDRAW = "cash_withdraw";//提现页面
        public static final String TYPE_IMAGE_PREVIEW = "image_preview";//大图浏览
        public static final String TYPE_MD_CENTER_HOME = "md_center_home";//键盘钱包
        public static final String TYPE_COUPON_HOME = "md_coupon_home";//键盘钱包优惠券
        public static final String TYPE_SELECTED = "choice_rank";//精选排行榜
        public static final String TYPE_LOVER_KEYBOARD = "lovers_keyboard";//情侣键盘
        public static final String TYPE_KEYBOARD_MY_COLLECTION = "keyboard_my_collection";//键盘我的收藏
        public static final String TYPE_CAPTURE = "capture";//截屏
        public static final String TYPE_KEYBOARD_EXPRESSION_POP = "keyboard_expression_pop";//自定义表情弹窗
        public static final String TYPE_EXPRESSION_SELECT = "expression_select";//头像表情包精选
        public static final String TYPE_EXPRESSION_SELECT_MORE = "expression_select_more";//头像表情包更多
        public static final String TYPE_EXPRESSION_AUTHOR_INFO = "expression_author_info";//头像表情包作者信息
        public static final String TYPE_CHANGE_TEXT_SIZE = "change_text_size";//修改字体
        public static final String TYPE_CHANGE_SOUND = "change_sound";//修改声音
        public static final String TYPE_CHANGE_NIGHT_MODE = "change_night_mode";//开启夜间模式
        public static final String TYPE_CHANGE_COMPLEX = "change_complex";//切换繁简
        public static final String TYPE_WX_MINI_PROGRAM = "wx_mini_program";//微信小程序
        public static final String TYPE_AVATAR_MAKING = "avatar_making";    // 开始制作头像
        public static final String TYPE_PORTRAIT_HOME = "portrait_home";    // 拍同款主页
        public static final String TYPE_MAKE_EXPRESSION_DIALOG = "make_expression_dialog"; // 制作表情弹窗
        public static final String TYPE_MY_TEMPLATE = "my_template";    //模版
        public static final String TYPE_SKIN_DETAIL = "skin_detail";    //皮肤详情


        /**
         * "subject_id" also equals CommunityTopic.INTENT_SUBJECT_ID, so a value stored under one
         * name can be read with the other.
         */
        public static final String QUERY_PARAMETER_SUBJECT_ID = "subject_id";// 直接跳转到话题详情
        /**
         * This is the same text as QUERY_PARAMETER_ALBUM below ("album_id"). Reading either name
         * returns the same query value.
         */
        public static final String QUERY_PARAMETER_ALBUM_ID = "album_id";// 专辑id
        public static final String QUERY_PARAMETER_CUSTOM_TITLE = "custom_title";// 定制的title
        public static final String QUERY_PARAMETER_KEYWORD = "keyword";
        public static final String QUERY_PARAMETER_USER_ID = "user_id";
        public static final String QUERY_PARAMETER_MINI_ID = "mini_id";
        /**
         * The key is just "id". It is the shortest key in this group, and its field name does not
         * show that.
         */
        public static final String QUERY_PARAMETER_PHRASE_DETAIL_INFO = "id";
        public static final String QUERY_AUTH_ALBUM_ID = "authAlbumId";// 跳转登录之后打开的专辑id
        public static final String QUERY_PARAMETER_LOGIN_FROM = "login_from";//登录来源
        /**
         * QUERY_PARAMETER_WX_URL has the same value ("url"), so a route cannot carry two different
         * url parameters through these two names.
         */
        public static final String QUERY_PARAMETER_URL = "url";//webview路由参数
        public static final String QUERY_PARAMETER_WX_URL = "url";//微信小程序路由参数
        public static final String QUERY_PARAMETER_FULL_SCREEN = "full_screen";//路由是否全屏
        public static final String QUERY_PARAMETER_TOPIC = "topicId";//有元素社区话题信息 ID
        public static final String QUERY_PARAMETER_ALBUM = "album_id";// 专辑默认打开的
        /**
         * This equals SkinConstant.KEY_SKIN_DETAIL_ID ("key_skin_detail_id"), so a value passed
         * under one of them can be read under the other.
         */
        public static final String QUERY_PARAMETER_SKIN_ID = "key_skin_detail_id";// 皮肤id
    }

    public final class LoginConstant {
        /**
         * The key text "intent_task_from" does not match the field name. The codes 1 to 3 below
         * are the values that go with it.
         */
        public static final String INTENT_FROM = "intent_task_from";

        public static final int FROM_TASK_CASH = 1;
        public static final int FROM_TASK_COLLECTION = 2;
        public static final int FROM_TASK_MD_CENTER = 3;

        //从本地视频制作跳转到登陆页 路由跳转到制作页的参数
        public static final String FROM_LOCAL_VIDEO = "from_local_video";


    }

    public final class UserUploadFrom {
        public static final String INTENT_UPLOAD_FROM = "USER_UPLOAD_FROM";

        /**
         * The codes run 0 to 6 with no gaps, and 0 is the default.
         */
        public static final int FROM_DEFAULT = 0;          //默认
        public static final int FROM_HOME = 1;          //首页
        public static final int FROM_TOPIC = 2;   //话题
        public static final int FROM_SEARCH = 3;   //搜索
        public static final int FROM_MY_UPLOAD = 4;   //我的上传
        public static final int FROM_KEYBOARD = 5;   //键盘
        public static final int FROM_COMMUNITY_MAKE = 6;   //精选
    }

    public final class CashConstant {
        public static final String KEY_CASH_FROM = "key_cash_from";

        /**
         * Only 1 and 2 are defined, so 0 matches neither origin.
         */
        public static final int CASH_FROM_KEYBOARD = 1;
        public static final int CASH_FROM_HOME = 2;
    }

    public final class FeedsDetail {
        public static final String FEEDS_DATA = "FEEDS_DATA";
        public static final String FEEDS_PAGE = "FEEDS_PAGE";
        public static final String FEEDS_POSITION = "FEEDS_POSITION";
        public static final String FEEDS_DATA_BIZ_ID = "FEEDS_DATA_BIZ_ID";
        public static final String FEEDS_DATA_BIZ_TYPE = "FEEDS_DATA_BIZ_TYPE";

        /**
         * The "_V1" suffix belongs to the key text, as it does for the other suffixed keys.
         */
        public static final String KEY_FIRST_IN_FEED = "KEY_FIRST_IN_FEED_V1";
        public static final String KEY_NEW_FEED_CONTENT_COUNT = "KEY_NEW_FEED_CONTENT_COUNT_V1";

        /**
         * A plain count of 4 that is separate from the key strings above it.
         */
        public static final int COUNT_NEW_FEED = 4;
    }

    public class UserExperienceConstants {
        public static final String KEY_ENABLE_USER_EXPERIENCE_UPLOAD = "key_enable_user_experience_upload";//是否允许上传用户体验信息

        public static final String KEY_ENABLE_SHEAR_PLATE = "key_enable_shear_plate";//是否允许获取剪切板内容

        public static final String KEY_ENABLE_APP_LIST = "key_enable_app_list";//是否允许获取app列表信息

        /**
         * This is the only boolean constant in the file, and its default is false.
         */
        public static final boolean DEFAULT_USER_EXPERIENCE_UPLOAD_VALUE = false;

        public static final String USER_EXPERIENCE_TIP_SHOWN = "USER_EXPERIENCE_TIP_SHOWN";//用户体验提醒弹窗或者toast是否弹出过
    }

    public class ClassificationConstants {
        /**
         * The origin codes that go with this key run 0 to 3 with no gaps.
         */
        public static final String KEY_CLASSIFICATION_FROM = "key_classification_from";

        //从我的页面进来的
        public static final int FROM_ME_TAB = 0;
        //从信息流进来的
        public static final int FROM_FEED = 1;
        //从首页引导过来的
        public static final int FROM_HOME_GUIDE = 2;
        //从键盘引导过来的
        public static final int FROM_KEYBOARD_GUIDE = 3;

    }

    public class MyTmeplate {
        /**
         * The two keys differ only by the "_server" part, so they read separate entries.
         */
        public static final String KEY_IS_NEW_USER_SERVER = "key_is_new_user_server";
        public static final String KEY_IS_NEW_USER = "key_is_new_user";
    }

    public class UploadFrom {
        /**
         * The value "make_expression_from" does not repeat the field name. Only this text is used
         * as the key.
         */
        public static final String INTENT_FORM_SEARCH = "make_expression_from";
        public static final String INTENT_SEARCH_KEY = "search_key";
        public static final String INTENT_TOPIC_ID = "intent_topic_id";
        public static final String INTENT_TOPIC_NAME = "intent_topic_name";
        public static final String KEY_MY_UPLOAD_SWITCH_STATUS = "key_my_upload_switch_status";
        public static final String KEY_MY_UPLOAD_CLOSE_BY_USER = "key_my_upload_close_by_user";

        /**
         * The codes are -1 and then 1 to 5, with no 0 in this group. An int defaulting to 0
         * therefore matches none of them.
         */
        public static final int FORM_COMMON = -1;
        public static final int FORM_TOPIC = 1;// 上传按钮
        public static final int FORM_SEARCH = 2;// 搜索
        public static final int FORM_UPLOAD = 3; // 我的上传
        public static final int FORM_COMMUNITY_TEMPLATE = 4; // 测吧拍同款
        public static final int FORM_COMMUNITY_ALBUM = 5; // 测吧专辑

        /**
         * These two keys share the "intent_my_upload_secret_" prefix but differ in their endings,
         * so they stay separate.
         */
        public static final String INTENT_MY_UPLOAD_SECRET_FROM = "intent_my_upload_secret_from";
        public static final String INTENT_MY_UPLOAD_SECRET_SHOW_GUIDE = "intent_my_upload_secret_show_guide";

        public static final String INTENT_FROM_CUSTOM_GUIDE = "from_custom_guide";

        /**
         * KEY_MY_UPLOAD_SWITCH and KEY_MY_UPLOAD_SWITCH_STATUS above have different text, so they
         * are separate keys.
         */
        public static final String KEY_MY_UPLOAD_SWITCH = "key_my_upload_switch";

        public static final String KEY_MY_UPLOAD_SWITCH_MAKE_EXPRESSION = "key_my_upload_switch_make_expression";
        public static final String KEY_MY_UPLOAD_SWITCH_UPLOAD_EXPRESSION = "key_my_upload_switch_upload_expression";


    }

    public final class CommunityTopic {
        public static final String INTENT_COMMUNITY_COMMENT_FROM = "intent_community_comment_from";

        public static final String INTENT_COMMUNITY_COMMENT = "intent_community_comment";
        public static final String INTENT_COMMUNITY_COMMENT_POSITION = "intent_community_comment_position";
        public static final String INTENT_COMMUNITY_AUTO_SHOW_COMMENT = "intent_community_auto_show_comment";

        public static final String INTENT_SUBJECT_FROM = "from";
        public static final String INTENT_SUBJECT_TYPE = "type";
        public static final String INTENT_SUBJECT_ID = "subject_id";
        public static final String INTENT_SUBJECT_COUNT_DOWN = "subject_count_down";
        public static final String INTENT_POSITION = "intent_position";
        public static final String INTENT_SUBJECT_POSITION = "subject_position";

        public static final String INTENT_COMMENT_ID = "comment_id";


        /**
         * FROM_APP_COMMNUITY is also 1, and FROM_TIPS_PAGE and FROM_APP_FEEDS are both 3. A
         * received 1 or 3 matches two names each, so it cannot tell those origins apart.
         */
        public static final int FROM_COMMENT_PAGE = 1;
        public static final int FROM_KEYBOARD_FEEDS = 2;
        public static final int FROM_TIPS_PAGE = 3;//其他页面进入
        public static final int FROM_APP_FEEDS = 3;// APP信息流
        public static final int FROM_APP_COMMNUITY = 1;// 做同款/测吧
        /**
         * 4 and 5 are each used by only one name in this group, so they can be told apart from the
         * rest by equality.
         */
        public static final int FROM_COMMENT_APP_FEEDS = 4;//测吧APP信息流中
        public static final int FROM_COMMENT_KB_FEEDS = 5;//键盘信息流中

    }

    public final class AppMDConstant {
        public static final String KEY_INTENT_FROM = "APP_MD_FROM";
        public static final String KEY_INTENT_TYPE = "APP_MD_TYPE";
        /**
         * The codes are -1 for the default and then 1 to 6 with no gaps. 0 is not defined in this
         * group.
         */
        public static final int FROM_DEFAULT = -1;//默认
        public static final int FROM_USER_CENTER = 1;//个人中心
        public static final int FROM_HOME = 2;//首页
        public static final int FROM_KEYBOARD = 3;//键盘
        public static final int FROM_KEYBOARD_LINKED = 4;//键盘联动
        public static final int FROM_UNLOCK_SKIN = 5;//解锁皮肤
        public static final int FROM_BANNER = 6;//banner

        /**
         * 1 also equals FROM_USER_CENTER, but the two go with different keys (KEY_INTENT_TYPE and
         * KEY_INTENT_FROM), so they do not clash.
         */
        public static final int TYPE_USER_CENTER = 1;
    }
}
