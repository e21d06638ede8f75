/*
 * Mutable holder for one entry in the mode and setting menus: display name, icon as a resource id
 * or a URL, selection state, keyboard and engine type, and display flags. The SETTING_TYPE values
 * are the codes settingType can carry. InputModeAdapter reads the name, icon resource and
 * selection, and sets the selection through setSelected. No setter checks its input, so any int or
 * string is accepted.
 */
package com.qualavel.client.pinyin.inputmode;

public class ModeItem {

    /**
     * The only negative code, set apart from the positive setting codes.
     */
    public static final int SETTING_TYPE_COIN = -1; //金币标志
    public static final int SETTING_TYPE_INPUT = 1;  //输入选项
    public static final int SETTING_TYPE_EMOJI_TEMPLATE = 2;  //表情模板
    public static final int SETTING_TYPE_SHORTCUT_PHRASE  = 3;  //快捷语
    public static final int SETTING_TYPE_CLIPBOARD  = 4;  //粘贴板
    public static final int SETTING_TYPE_KEYBOARD_HEIGHT = 5;  //键盘高度h
    public static final int SETTING_TYPE_SOUND_VIBRATE = 6;  //声音振动
    public static final int SETTING_TYPE_NIGHT_MODE  = 7;  //夜间模式
    public static final int SETTING_TYPE_FONT_SIZE = 8;   //字体大小
    public static final int SETTING_TYPE_TRADITIONAL_MODE = 9;  //繁体模式
    public static final int SETTING_TYPE_INPUT_SETTING = 10;  //输入设置
    public static final int SETTING_TYPE_FUZZY = 11;   //模糊设置
    public static final int SETTING_TYPE_APPLY_SKIN = 12;  //皮肤选择
    public static final int SETTING_TYPE_SEND_EMOTION = 13;  //发射表情
    public static final int SETTING_TYPE_GAME_KEYBOARD = 14;  //游戏键盘
    public static final int SETTING_TYPE_EXPRESSION_SEARCH = 15;  //表情查询
    /**
     * PHRASE and CRASE_PHRASE share the value 16, so a switch on settingType can list only one of
     * them as a case label, and a check for either matches both.
     */
    public static final int SETTING_TYPE_PHRASE  = 16;  //快捷语
    public static final int SETTING_TYPE_CRASE_PHRASE  = 16;  //快捷语
    public static final int SETTING_TYPE_EDIT = 17;  //编辑
    public static final int SETTING_TYPE_PORTRAIT = 18;   //头像
    public static final int SETTING_TYPE_KEYBOARD_MODE = 19;  //键盘模式
    public static final int SETTING_TYPE_KEYBOARD_HW = 20;  //键盘手写
    public static final int SETTING_TYPE_FONT_SELECT = 21;   //字体选择
    public static final int SETTING_TYPE_FEEDBACK = 22;   //反馈
    public static final int SETTING_TYPE_IDO_TOUR = 23;  //引导
    public static final int SETTING_TYPE_EDIT_MODEL = 24;  //编辑


    /**
     * These codes are not in numeric order, and 25, 28 and 29 are not used by any constant here,
     * so compare codes by value, not by position.
     */
    public static final int SETTING_TYPE_OCR  = 32;  //ocr
    public static final int SETTING_TYPE_EMOTION  = 26;  //表情与符号
    public static final int SETTING_TYPE_VOICE  = 27;  //语音
    public static final int SETTING_TYPE_TRANSLATE  = 31;  //翻译
    public static final int SETTING_TYPE_SEARCH  = 30;  //搜索
    public static final int SETTING_TYPE_RECHARGE  = 33;  //充值中心
    public static final int SETTING_TYPE_CAT_PET  = 34;
    public static final int SETTING_TYPE_MAKE_PORTRAIT = 35; //动态头像制作

    /**
     * Defaults to 0, which matches none of the constants above until a setter runs.
     */
    private int settingType;
    /**
     * iconUrl and iconRes are independent; InputModeAdapter binds only iconRes, which defaults to
     * resource id 0.
     */
    private String iconUrl;
    private int iconRes;                //图标

    private String modelName;           //子选项名称

    /**
     * Set by InputModeAdapter.setCurrentSelected and read when binding the selection indicator.
     */
    private boolean isSelected;         //选中标志

    private int modelType;  //键盘类型
    private String engineType;  //引擎类型

    /**
     * isShowNewFlag and getShowNewFlag both return this same field.
     */
    private boolean isShowNewFlag;  //new flag 显示

    /**
     * Kept separately from settingType, so it need not agree with SETTING_TYPE_COIN.
     */
    private boolean isCoin; //是不是金币

    private boolean isShowHotFlag;  //新功能flag

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public boolean isShowNewFlag() {
        return isShowNewFlag;
    }

    public boolean getShowNewFlag() {
        return isShowNewFlag;
    }

    public void setShowNewFlag(boolean showNewFlag) {
        isShowNewFlag = showNewFlag;
    }

    public boolean isCoin() {
        return isCoin;
    }

    public void setCoin(boolean coin) {
        isCoin = coin;
    }

    public boolean isShowHotFlag() {
        return isShowHotFlag;
    }

    public void setShowHotFlag(boolean showHotFlag) {
        isShowHotFlag = showHotFlag;
    }

    public int getSettingType() {
        return settingType;
    }

    public void setSettingType(int settingType) {
        this.settingType = settingType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
