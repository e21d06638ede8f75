/*
 * Describes one toolbar and settings-panel feature entry and holds the static constants that
 * identify each such feature: string keys, label strings, numeric setting types, toolbar indexes
 * and icon values. An instance is a plain mutable holder with public fields. Its constructors only
 * copy their arguments into those fields, and callers may also assign the fields directly. The
 * constants are grouped by kind rather than by feature, so one feature's key, label, type, index
 * and icons are scattered through the class and must be kept consistent by hand.
 */
package com.qualavel.client.pinyin.fun.mode;

import com.brinotia.inputmethod.R;

/**
 * No equals or hashCode is declared, so two instances with identical field values are still
 * different objects under the Object defaults, and collection lookups match them by reference
 * only.
 */
public class FunMode {

    /**
     * Declared apart from the setting-type block below, but it belongs to the same numbering: its
     * value 1 fills the gap between INPUT_SETTING_SETTING_TYPE (0) and
     * INPUT_SETTING_EXPRESSION_TYPE (2).
     */
    public static final int INPUT_SETTING_INPUT_TYPE = 1;
    /**
     * Each _NAME key here is the lowercase form of its constant's name, so
     * INPUT_TOOL_BAR_VOICE_NAME holds "input_tool_bar_voice_name"; all values in this block are
     * distinct.
     */
    public static final String INPUT_TOOL_BAR_VOICE_NAME = "input_tool_bar_voice_name";
    public static final String INPUT_TOOL_BAR_EMOTION_NAME = "input_tool_bar_emotion_name";
    public static final String INPUT_TOOL_BAR_INPUT_NAME = "input_tool_bar_input_name";
    public static final String INPUT_TOOL_BAR_PHRASE_NAME = "input_tool_bar_phrase_name";
    public static final String INPUT_TOOL_BAR_SETTING_NAME = "input_tool_bar_setting_name";
    public static final String INPUT_TOOL_BAR_CLOSE_NAME = "input_tool_bar_close_name";
    public static final String INPUT_TOOL_BAR_SEARCH_NAME = "input_tool_bar_search_name";
    public static final String INPUT_TOOL_BAR_COMPLEX_NAME = "input_tool_bar_complex_name";
    public static final String INPUT_TOOL_BAR_SKIN_NAME = "input_tool_bar_skin_name";
    public static final String INPUT_TOOL_BAR_COPY_CUT_NAME = "input_tool_bar_copy_cut_name";
    public static final String INPUT_TOOL_BAR_EXPRESSION_NAME = "input_tool_bar_expression_name";
    public static final String INPUT_TOOL_BAR_EMOSEARCH_NAME = "input_tool_bar_emosearch_name";
    public static final String INPUT_TOOL_BAR_RECHARGE_NAME = "input_tool_bar_recharge_name";
    public static final String INPUT_TOOL_BAR_ORC_NAME = "input_tool_bar_orc_name";
    public static final String INPUT_TOOL_BAR_FEEDBACK_NAME = "input_tool_bar_feedback_name";
    public static final String INPUT_TOOL_BAR_IDO_TOUR_NAME = "input_tool_bar_ido_tour_name";
    public static final String INPUT_TOOL_BAR_NIGHT_NAME = "input_tool_bar_night_name";
    public static final String INPUT_TOOL_BAR_SEND_NAME = "input_tool_bar_send_name";
    public static final String INPUT_TOOL_BAR_TYPEFACE_NAME = "input_tool_bar_typeface_name";
    public static final String INPUT_TOOL_BAR_TRANSLATE_NAME = "input_tool_bar_translate_name";
    public static final String INPUT_TOOL_BAR_FONT_NAME = "input_tool_bar_font_name";
    public static final String INPUT_TOOL_BAR_KEYBOARD_HW_NAME = "input_tool_bar_keyboard_hw_name";
    public static final String INPUT_TOOL_BAR_RESIZE_NAME = "input_tool_bar_resize_name";
    public static final String INPUT_TOOL_BAR_VOICE_SHAKE_NAME = "input_tool_bar_voice_shake_name";
    /**
     * The one exception to the lowercase-name pattern: the value begins with input_setting_ rather
     * than input_tool_bar_, so refer to it through this constant instead of building the string
     * from the pattern.
     */
    public static final String INPUT_TOOL_BAR_TXT_EDIT_NAME = "input_setting_txt_edit_name";
    public static final String INPUT_TOOL_BAR_GAME_NAME = "input_tool_bar_game_name";
    public static final String INPUT_TOOL_BAR_FUZZY_NAME = "input_tool_bar_fuzzy_name";
    public static final String INPUT_TOOL_BAR_OTHER_NAME = "input_tool_bar_other_name";
    public static final String INPUT_TOOL_BAR_CUS_NAME = "input_tool_bar_cus_name";
    /**
     * Pairs with INPUT_TOOL_BAR_SUSPEND_SHOW_NAME, INPUT_TOOL_BAR_SUSPEND_INDEX (62) and the
     * suspend icons declared further down.
     */
    public static final String INPUT_TOOL_BAR_SUSPEND_NAME = "input_tool_bar_suspend_name";


    //----------------------------------------ToolBar Name End----------------------------------
    //-----------------------------------------ToolBar Show Name Start---------------------------
    public static final String INPUT_TOOL_BAR_VOICE_SHOW_NAME = "语音";
    /**
     * Each label pairs with a _NAME key through the shared middle segment of the constant name,
     * e.g. EMOTION links INPUT_TOOL_BAR_EMOTION_NAME with this label and with
     * INPUT_TOOL_BAR_EMOTION_INDEX.
     */
    public static final String INPUT_TOOL_BAR_EMOTION_SHOW_NAME = "表情";
    public static final String INPUT_TOOL_BAR_INPUT_SHOW_NAME = "键盘切换";
    public static final String INPUT_TOOL_BAR_PHRASE_SHOW_NAME = "疯狂语弹";
    public static final String INPUT_TOOL_BAR_SETTING_SHOW_NAME = "";
    public static final String INPUT_TOOL_BAR_CLOSE_SHOW_NAME = "";
    /**
     * This label's key is INPUT_TOOL_BAR_MAKE_PORTRAIT, declared below, not an entry in the _NAME
     * block above.
     */
    public static final String INPUT_TOOL_BAR_MAKE_PORTRAIT_SHOW_NAME = "圣诞帽制作";
    public static final String INPUT_TOOL_BAR_SEARCH_SHOW_NAME = "搜索";
    public static final String INPUT_TOOL_BAR_COMPLEX_SHOW_NAME = "繁体";
    public static final String INPUT_TOOL_BAR_SKIN_SHOW_NAME = "个性皮肤";
    public static final String INPUT_TOOL_BAR_COPY_CUT_SHOW_NAME = "剪切板";
    public static final String INPUT_TOOL_BAR_EXPRESSION_SHOW_NAME = "表情联想";
    public static final String INPUT_TOOL_BAR_EMOSEARCH_SHOW_NAME = "表情搜索";
    public static final String INPUT_TOOL_BAR_RECHARGE_SHOW_NAME = "话费充值";
    public static final String INPUT_TOOL_BAR_ORC_SHOW_NAME = "拍照转文字";
    public static final String INPUT_TOOL_BAR_FEEDBACK_SHOW_NAME = "帮助与反馈";
    public static final String INPUT_TOOL_BAR_IDO_TOUR_SHOW_NAME = "明星行程";

    /**
     * Unlike the _NAME keys, these two values do not end in _name, so any matching on that suffix
     * will not include them.
     */
    public static final String INPUT_TOOL_BAR_CAT_PET = "input_tool_bar_cat_pet";
    public static final String INPUT_TOOL_BAR_MAKE_PORTRAIT = "input_tool_bar_make_portrait";
    /**
     * The cat pet entry is spread out: key above, type 34, index 8 and icon values further down.
     */
    public static final String INPUT_TOOL_BAR_CAT_PET_SHOW_NAME = "我的宠物";

    public static final String INPUT_TOOL_BAR_TYPEFACE_SHOW_NAME = "键盘字体";
    public static final String INPUT_TOOL_BAR_NIGHT_SHOW_NAME = "夜间模式";
    public static final String INPUT_TOOL_BAR_SEND_SHOW_NAME = "一键发送";
    public static final String INPUT_TOOL_BAR_TRANSLATE_SHOW_NAME = "快捷翻译";
    public static final String INPUT_TOOL_BAR_FONT_SHOW_NAME = "字体大小";
    public static final String INPUT_TOOL_BAR_KEYBOARD_HW_SHOW_NAME = "键盘手写";
    public static final String INPUT_TOOL_BAR_RESIZE_SHOW_NAME = "键盘调节";
    public static final String INPUT_TOOL_BAR_VOICE_SHAKE_SHOW_NAME = "声音震动";
    public static final String INPUT_TOOL_BAR_TXT_EDIT_SHOW_NAME = "文字编辑";
    public static final String INPUT_TOOL_BAR_GAME_SHOW_NAME = "游戏键盘";
    public static final String INPUT_TOOL_BAR_FUZZY_SHOW_NAME = "模糊音";
    public static final String INPUT_TOOL_BAR_OTHER_SHOW_NAME = "其他设置";
    public static final String INPUT_TOOL_BAR_CUS_SHOW_NAME = "DIY";
    public static final String INPUT_TOOL_BAR_SUSPEND_SHOW_NAME = "悬浮窗";

    //------------------------------------------Setting Type Start-------------------------------------
    public static final int INPUT_SETTING_SETTING_TYPE = 0;
    /**
     * Setting types are distinct integers but are not in ascending order in the source. Across the
     * whole class the values in use are 0, 1, 2, 4 to 14, 16, 17, 20 to 23, 26, 27, 30 to 32, 34
     * and 35, so a new type must avoid all of them, including those declared outside this block.
     */
    public static final int INPUT_SETTING_EXPRESSION_TYPE = 2;
    public static final int INPUT_SETTING_VOICE_SHAKE_TYPE = 6;
    public static final int INPUT_SETTING_COPY_CUT_TYPE = 4;
    public static final int INPUT_SETTING_RESIZE_TYPE = 5;
    public static final int INPUT_SETTING_NIGHT_TYPE = 7;
    public static final int INPUT_SETTING_FONT_TYPE = 8;
    public static final int INPUT_SETTING_COMPLEX_TYPE = 9;
    public static final int INPUT_SETTING_SKIN_TYPE = 12;
    public static final int INPUT_SETTING_OTHER_TYPE = 10;
    public static final int INPUT_SETTING_FUZZY_TYPE = 11;
    public static final int INPUT_SETTING_GAME_TYPE = 14;
    public static final int INPUT_SETTING_PHRASE_TYPE = 16;
    public static final int INPUT_SETTING_TXT_EDIT_TYPE = 17;
    public static final int INPUT_SETTING_FEEDBACK_TYPE = 22;
    public static final int INPUT_SETTING_IDO_TOUR_TYPE = 23;
    public static final int INPUT_SETTING_SEARCH_TYPE = 30;
    public static final int INPUT_SETTING_TRANSLATE_TYPE = 31;
    public static final int INPUT_SETTING_ORC_TYPE = 32;
    //-------------------------------------------Setting Type End--------------------------------------
    public static final int INPUT_SETTING_EMOTION_TYPE = 26;
    public static final int INPUT_SETTING_VOICE_TYPE = 27;


    /**
     * Set only by the five- and six-argument constructors; it stays null otherwise.
     */
    public String mShowName;//名字
    /**
     * Set by the four constructors that take icon ids; it keeps the default 0 after the
     * String-only and no-argument constructors.
     */
    public int mToolBarIconId;//按钮的id
    /**
     * Filled together with mToolBarIconId, so the two are either both supplied or both left at 0
     * by construction.
     */
    public int mToolBarIconPressedId;//按下时给的id
    /**
     * Holds the settings-panel icon, the third of the icon triple; it follows the same constructor
     * rules as the two toolbar icons.
     */
    public int mSettingIconId;
    /**
     * No constructor sets this. Its default 0 equals INPUT_SETTING_SETTING_TYPE, so an instance
     * whose type was never assigned reads as the setting type.
     */
    public int type;
    /**
     * Set by every constructor except the three-argument and no-argument ones, which leave it
     * null.
     */
    public String mFunName;//功能的名字
    /**
     * Only the six-argument constructor sets this. The default 0 coincides with
     * INPUT_TOOL_BAR_SETTING_INDEX, so an unassigned index cannot be told apart from the setting
     * entry.
     */
    public int mIndex;//index
    /**
     * No constructor sets this, so it is null until a caller assigns it.
     */
    public String mToolBarUrl;



    /**
     * Sets only the three icon values. mFunName and mShowName stay null, and mIndex and type stay
     * 0.
     */
    public FunMode(int toolBarIconId, int toolBarIconPressedId, int settingIconId) {
        mToolBarIconId = toolBarIconId;
        mToolBarIconPressedId = toolBarIconPressedId;
        mSettingIconId = settingIconId;
    }

    /**
     * Adds the feature key to the icon triple; label and index keep their defaults.
     */
    public FunMode(int toolBarIconId, int toolBarIconPressedId, int settingIconId, String funName) {
        mToolBarIconId = toolBarIconId;
        mToolBarIconPressedId = toolBarIconPressedId;
        mSettingIconId = settingIconId;
        this.mFunName = funName;
    }

    /**
     * Like the four-argument form plus the label; mIndex still defaults to 0.
     */
    public FunMode(int toolBarIconId, int toolBarIconPressedId, int settingIconId, String funName, String showName) {
        mToolBarIconId = toolBarIconId;
        mToolBarIconPressedId = toolBarIconPressedId;
        mSettingIconId = settingIconId;
        this.mFunName = funName;
        this.mShowName = showName;
    }

    /**
     * The only constructor that sets every field except type and mToolBarUrl. For example, passing
     * the voice icons, INPUT_TOOL_BAR_VOICE_NAME, its label and INPUT_TOOL_BAR_VOICE_INDEX yields
     * an entry with mIndex 2.
     */
    public FunMode(int toolBarIconId, int toolBarIconPressedId, int settingIconId, String funName, String showName, int index) {
        mToolBarIconId = toolBarIconId;
        mToolBarIconPressedId = toolBarIconPressedId;
        mSettingIconId = settingIconId;
        this.mFunName = funName;
        this.mShowName = showName;
        this.mIndex = index;
    }

    /**
     * Sets only the key; all three icon fields stay 0, which is not one of the icon values
     * declared in this class.
     */
    public FunMode(String funName) {
        this.mFunName = funName;

    }

    /**
     * Every field keeps its Java default: null strings and 0 ints.
     */
    public FunMode() {
    }


    /**
     * Close and setting share -1 with several other icon constants below, so a -1 icon value alone
     * never identifies which feature it came from.
     */
    public static final int INPUT_SETTING_CLOSE_ICON = -1;
    public static final int INPUT_SETTING_SETTING_ICON = -1;

    /**
     * The cat pet type, 34, is declared here rather than in the setting-type block.
     */
    public static final int INPUT_SETTING_CAT_PET_TYPE = 34;
    public static final int INPUT_TOOL_BAR_CAT_PET_ICON = -1;
    public static final int INPUT_TOOL_BAR_CAT_PET_ICON_PRESSED = -1;
    /**
     * The cat pet settings icon comes from R.drawable, while its two toolbar icon values are -1.
     */
    public static final int INPUT_SETTING_CAT_PET_ICON = R.drawable.input_setting_cat_pet;

    /**
     * Emoji search has -1 toolbar icons; its settings icon is declared further down as
     * INPUT_SETTING_EMOSEARCH_ICON.
     */
    public static final int INPUT_TOOL_BAR_EMOSEARCH_ICON = -1;
    public static final int INPUT_TOOL_BAR_EMOSEARCH_ICON_PRESSED = -1;


    /**
     * The make-portrait type, 35, is the highest setting type in the class.
     */
    public static final int INPUT_SETTING_MAKE_PORTRAIT_TYPE = 35;

    public static final int INPUT_TOOL_BAR_MAKE_PORTRAIT_ICON = -1;
    public static final int INPUT_TOOL_BAR_MAKE_PORTRAIT_ICON_PRESSED = -1;
    public static final int INPUT_SETTING_MAKE_PORTRAIT_ICON = R.drawable.input_setting_make_portrait;

    /**
     * Send type 13 sits here with its toolbar icons. The settings icon and its index of 50 are
     * declared further down.
     */
    public static final int INPUT_SETTING_SEND_TYPE = 13;
    public static final int INPUT_TOOL_BAR_SEND_ICON = -1;
    public static final int INPUT_TOOL_BAR_SEND_ICON_PRESSED = -1;

    /**
     * Idol tour toolbar icons are -1. Its type is 23, its index is 18 and its settings icon is
     * declared further down.
     */
    public static final int INPUT_TOOL_BAR_IDO_TOUR_ICON = -1;
    public static final int INPUT_TOOL_BAR_IDO_TOUR_ICON_PRESSED = -1;

    /**
     * Together with the setting, emotion, voice, input and phrase indexes declared below, these
     * cover every value from 0 through 18 exactly once.
     */
    public static final int INPUT_TOOL_BAR_SEARCH_INDEX = 5;
    public static final int INPUT_TOOL_BAR_CLOSE_INDEX = 6;
    public static final int INPUT_TOOL_BAR_MAKE_PORTRAIT_INDEX = 7;
    public static final int INPUT_TOOL_BAR_CAT_PET_INDEX = 8;
    public static final int INPUT_TOOL_BAR_SKIN_INDEX = 9;
    public static final int INPUT_TOOL_BAR_COPY_CUT_INDEX = 10;
    public static final int INPUT_TOOL_BAR_EXPRESSION_INDEX = 11;
    public static final int INPUT_TOOL_BAR_TXT_EDIT_INDEX = 12;
    public static final int INPUT_TOOL_BAR_EMOSEARCH_INDEX = 14;
    public static final int INPUT_TOOL_BAR_RECHARGE_INDEX = 15;
    public static final int INPUT_TOOL_BAR_ORC_INDEX = 16;
    public static final int INPUT_TOOL_BAR_FEEDBACK_INDEX = 17;
    public static final int INPUT_TOOL_BAR_IDO_TOUR_INDEX = 18;
    /**
     * Listed after 18 but fills index 13, between TXT_EDIT (12) and EMOSEARCH (14).
     */
    public static final int INPUT_TOOL_BAR_TRANSLATE_INDEX = 13;

    //  键盘手写
    public static final int INPUT_TOOL_BAR_KEYBOARD_HW_INDEX = 51;
    /**
     * The second index range runs from 50 through 62, with each value used once, and is listed out
     * of order, e.g. CUS 61 before OTHER 60. A new index must not reuse any value in either range.
     */
    public static final int INPUT_TOOL_BAR_TYPEFACE_INDEX = 52;
    public static final int INPUT_TOOL_BAR_FONT_INDEX = 53;
    public static final int INPUT_TOOL_BAR_NIGHT_INDEX = 55;

    public static final int INPUT_TOOL_BAR_RESIZE_INDEX = 56;
    public static final int INPUT_TOOL_BAR_VOICE_SHAKE_INDEX = 57;
    public static final int INPUT_TOOL_BAR_CUS_INDEX = 61;
    public static final int INPUT_TOOL_BAR_OTHER_INDEX = 60;
    public static final int INPUT_TOOL_BAR_FUZZY_INDEX = 59;
    public static final int INPUT_TOOL_BAR_GAME_INDEX = 58;
    public static final int INPUT_TOOL_BAR_COMPLEX_INDEX = 54;
    public static final int INPUT_TOOL_BAR_SUSPEND_INDEX = 62;


    /**
     * Handwriting and typeface use the setting types 20 and 21.
     */
    public static final int INPUT_SETTING_KEYBOARD_HW_TYPE = 20;
    public static final int INPUT_SETTING_TYPEFACE_TYPE = 21;


    /**
     * Most features follow this triple: a toolbar icon, a pressed toolbar icon and an
     * INPUT_SETTING_…_ICON for the settings panel.
     */
    public static final int INPUT_TOOL_BAR_TYPEFACE_ICON = R.drawable.input_tool_bar_typeface_icon;
    public static final int INPUT_TOOL_BAR_TYPEFACE_ICON_PRESSED = R.drawable.input_tool_bar_typeface_icon_pressed;
    public static final int INPUT_SETTING_TYPEFACE_ICON = R.drawable.input_setting_typeface_icon;

    public static final int TOOL_BAR_ICON_SIZE = 7;


    /**
     * The complex-script entry's icons; it uses type 9 and index 54.
     */
    public static final int INPUT_TOOL_BAR_COMPLEX_ICON = R.drawable.input_tool_bar_complex_icon;
    public static final int INPUT_TOOL_BAR_COMPLEX_ICON_PRESSED = R.drawable.input_tool_bar_complex_icon_pressed;
    public static final int INPUT_SETTING_COMPLEX_ICON = R.drawable.input_setting_complex_icon;

    public static final int INPUT_TOOL_BAR_VOICE_SHAKE_ICON = R.drawable.input_tool_bar_voice_shake_icon;
    public static final int INPUT_TOOL_BAR_VOICE_SHAKE_ICON_PRESSED = R.drawable.input_tool_bar_voice_shake_icon_pressed;
    public static final int INPUT_SETTING_VOICE_SHAKE_ICON = R.drawable.input_setting_voice_shake_icon;

    public static final int INPUT_TOOL_BAR_FONT_ICON = R.drawable.input_tool_bar_font_icon;
    public static final int INPUT_TOOL_BAR_FONT_ICON_PRESSED = R.drawable.input_tool_bar_font_icon_pressed;
    public static final int INPUT_SETTING_FONT_ICON = R.drawable.input_setting_font_icon;

    public static final int INPUT_TOOL_BAR_KEYBOARD_HW_ICON = R.drawable.input_tool_bar_keyboard_hw_icon;
    public static final int INPUT_TOOL_BAR_KEYBOARD_HW_ICON_PRESSED = R.drawable.input_tool_bar_keyboard_hw_icon_pressed;
    public static final int INPUT_SETTING_KEYBOARD_HW_ICON = R.drawable.input_setting_keyboard_hw_icon;

    public static final int INPUT_TOOL_BAR_TRANSLATE_ICON = R.drawable.input_tool_bar_translate_icon;
    public static final int INPUT_TOOL_BAR_TRANSLATE_ICON_PRESSED = R.drawable.input_tool_bar_translate_icon_pressed;
    public static final int INPUT_SETTING_TRANSLATE_ICON = R.drawable.input_setting_translate_icon;

    // 表情搜索 图标
    public static final int INPUT_SETTING_EMOSEARCH_ICON = R.drawable.input_setting_emosearch_icon;

    public static final int INPUT_TOOL_BAR_RECHARGE_ICON = R.drawable.input_tool_bar_recharge_icon;
    public static final int INPUT_TOOL_BAR_RECHARGE_ICON_PRESSED = R.drawable.input_tool_bar_recharge_pressed;
    public static final int INPUT_SETTING_RECHARGE_ICON = R.drawable.input_setting_recharge_icon;

    /**
     * The constant names say ORC while the R.drawable names say ocr, so searches when renaming
     * must cover both spellings.
     */
    public static final int INPUT_TOOL_BAR_ORC_ICON = R.drawable.input_tool_bar_ocr_icon;
    public static final int INPUT_TOOL_BAR_ORC_ICON_PRESSED = R.drawable.input_tool_bar_ocr_icon_pressed;
    public static final int INPUT_SETTING_ORC_ICON = R.drawable.input_setting_ocr_icon;

    public static final int INPUT_TOOL_BAR_FEEDBACK_ICON = R.drawable.input_tool_bar_feedback_icon;
    public static final int INPUT_TOOL_BAR_FEEDBACK_ICON_PRESSED = R.drawable.input_tool_bar_feedback_icon_pressed;
    public static final int INPUT_SETTING_FEEDBACK_ICON = R.drawable.input_setting_feedback_icon;

    /**
     * The idol tour's settings icon; its toolbar pair above is -1.
     */
    public static final int INPUT_SETTING_IDO_TOUR_ICON = R.drawable.input_setting_ido_tour_icon;

    public static final int INPUT_SETTING_SEND_ICON = R.drawable.input_setting_send_icon;

    /**
     * Send's index of 50 opens the 50 to 62 range even though it is declared apart from the
     * others.
     */
    public static final int INPUT_TOOL_BAR_SEND_INDEX = 50;


    public static final int INPUT_TOOL_BAR_NIGHT_ICON = R.drawable.input_tool_bar_night_icon;
    public static final int INPUT_TOOL_BAR_NIGHT_ICON_PRESSED = R.drawable.input_tool_bar_night_icon_pressed;
    public static final int INPUT_SETTING_NIGHT_ICON = R.drawable.input_setting_night_icon;

    public static final int INPUT_TOOL_BAR_RESIZE_ICON = R.drawable.input_tool_bar_resize_icon;
    public static final int INPUT_TOOL_BAR_RESIZE_ICON_PRESSED = R.drawable.input_tool_bar_resize_icon_pressed;
    public static final int INPUT_SETTING_RESIZE_ICON = R.drawable.input_setting_resize_icon;

    public static final int INPUT_TOOL_BAR_TXT_EDIT_ICON = R.drawable.input_tool_bar_txt_edit_icon;
    public static final int INPUT_TOOL_BAR_TXT_EDIT_ICON_PRESSED = R.drawable.input_tool_bar_txt_edit_icon_pressed;
    public static final int INPUT_SETTING_TXT_EDIT_ICON = R.drawable.input_setting_txt_edit_icon;
    /**
     * The CUS settings icon is declared before its toolbar pair, the reverse of the usual order.
     */
    public static final int INPUT_SETTING_CUS_ICON = R.drawable.input_setting_cus_icon;
    public static final int INPUT_TOOL_BAR_CUS_ICON = R.drawable.input_tool_bar_cus_icon;
    public static final int INPUT_TOOL_BAR_CUS_ICON_PRESSED = R.drawable.input_tool_bar_cus_icon_pressed;

    public static final int INPUT_TOOL_BAR_FUZZY_ICON = R.drawable.input_tool_bar_fuzzy_icon;
    public static final int INPUT_TOOL_BAR_FUZZY_ICON_PRESSED = R.drawable.input_tool_bar_fuzzy_icon_pressed;
    public static final int INPUT_SETTING_FUZZY_ICON = R.drawable.input_setting_fuzzy_icon;

    public static final int INPUT_TOOL_BAR_OTHER_ICON = R.drawable.input_tool_bar_other_icon;
    public static final int INPUT_TOOL_BAR_OTHER_ICON_PRESSED = R.drawable.input_tool_bar_other_icon_pressed;
    public static final int INPUT_SETTING_OTHER_ICON = R.drawable.input_setting_other_icon;

    public static final int INPUT_TOOL_BAR_GAME_ICON = R.drawable.input_tool_bar_game_icon;
    public static final int INPUT_TOOL_BAR_GAME_ICON_PRESSED = R.drawable.input_tool_bar_game_icon_pressed;
    public static final int INPUT_SETTING_GAME_ICON = R.drawable.input_setting_game_icon;


    // 悬浮窗
    public static final int INPUT_TOOL_BAR_SUSPEND_ICON = R.drawable.input_tool_bar_suspend_icon;
    public static final int INPUT_TOOL_BAR_SUSPEND_ICON_PRESSED = R.drawable.input_tool_bar_suspend_icon_pressed;
    public static final int INPUT_SETTING_SUSPEND_ICON = R.drawable.input_setting_suspend_icon;


    /**
     * Together with 1 (emotion), 3 (input) and 4 (phrase) declared below, these fill the bottom of
     * the 0 to 18 range.
     */
    public static final int INPUT_TOOL_BAR_SETTING_INDEX = 0;
    public static final int INPUT_TOOL_BAR_VOICE_INDEX = 2;

    /**
     * Emotion uses type 26 and index 1.
     */
    public static final int INPUT_TOOL_BAR_EMOTION_ICON = R.drawable.input_tool_bar_emotion_icon;
    public static final int INPUT_TOOL_BAR_EMOTION_ICON_PRESSED = R.drawable.input_tool_bar_emotion_icon_pressed;
    public static final int INPUT_SETTING_EMOTION_ICON = R.drawable.input_setting_emotion_icon;

    public static final int INPUT_TOOL_BAR_EMOTION_INDEX = 1;
    // 语音图片
    public static final int INPUT_TOOL_BAR_VOICE_ICON = R.drawable.input_tool_bar_voice_icon;
    public static final int INPUT_TOOL_BAR_VOICE_ICON_PRESSED = R.drawable.input_tool_bar_voice_icon_pressed;
    public static final int INPUT_SETTING_VOICE_ICON = R.drawable.input_setting_voice_icon;

    // 键盘切换图片
    public static final int INPUT_TOOL_BAR_INPUT_ICON = R.drawable.input_tool_bar_input_icon;
    public static final int INPUT_TOOL_BAR_INPUT_ICON_PRESSED = R.drawable.input_tool_bar_input_icon_pressed;
    public static final int INPUT_SETTING_INPUT_ICON = R.drawable.input_setting_input_icon;

    public static final int INPUT_TOOL_BAR_INPUT_INDEX = 3;

    // 语弹图片
    public static final int INPUT_TOOL_BAR_PHRASE_ICON = R.drawable.input_tool_bar_phrase_icon;
    public static final int INPUT_TOOL_BAR_PHRASE_ICON_PRESSED = R.drawable.input_tool_bar_phrase_icon_pressed;
    public static final int INPUT_SETTING_PHRASE_ICON = R.drawable.input_setting_phrase_icon;

    public static final int INPUT_TOOL_BAR_PHRASE_INDEX = 4;

    // 搜索图片
    public static final int INPUT_TOOL_BAR_SEARCH_ICON = R.drawable.input_tool_bar_search_icon;
    public static final int INPUT_TOOL_BAR_SEARCH_ICON_PRESSED = R.drawable.input_tool_bar_search_icon_pressed;
    public static final int INPUT_SETTING_SEARCH_ICON = R.drawable.input_setting_search_icon;

    // 关闭图片
    public static final int INPUT_TOOL_BAR_CLOSE_ICON = R.drawable.input_tool_bar_close_icon;
    public static final int INPUT_TOOL_BAR_CLOSE_ICON_PRESSED = R.drawable.input_tool_bar_close_icon;

    // 皮肤图片
    public static final int INPUT_TOOL_BAR_SKIN_ICON = R.drawable.input_tool_bar_skin_icon;
    public static final int INPUT_TOOL_BAR_SKIN_ICON_PRESSED = R.drawable.input_tool_bar_skin_icon_pressed;
    public static final int INPUT_SETTING_SKIN_ICON = R.drawable.input_setting_skin_icon;

    // 复制 选择图片
    public static final int INPUT_TOOL_BAR_COPY_CUT_ICON = R.drawable.input_tool_bar_copy_cut_icon;
    public static final int INPUT_TOOL_BAR_COPY_CUT_ICON_PRESSED = R.drawable.input_tool_bar_copy_cut_icon_pressed;
    public static final int INPUT_SETTING_COPY_CUT_ICON = R.drawable.input_setting_copy_cut_icon;

    // 表情联想 图标
    public static final int INPUT_TOOL_BAR_EXPRESSION_ICON = R.drawable.input_tool_bar_expression_icon;
    public static final int INPUT_TOOL_BAR_EXPRESSION_ICON_PRESSED = R.drawable.input_tool_bar_expression_icon_pressed;
    public static final int INPUT_SETTING_EXPRESSION_ICON = R.drawable.input_setting_expression_icon;

    // 设置图片
    public static final int INPUT_TOOL_BAR_SETTING_ICON = R.drawable.input_tool_bar_setting_icon;
    public static final int INPUT_TOOL_BAR_SETTING_ICON_PRESSED = R.drawable.input_tool_bar_setting_icon_pressed;
}
