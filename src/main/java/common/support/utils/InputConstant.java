/*
 * Shared keys and option values for input-method settings: preference key strings, handwriting
 * settings in a nested class, and option lists for cloud input, double-pinyin scheme and
 * translation direction. Each option list pairs a title array with an int array of the same
 * length, so the title at index i describes the int at index i. Each group also names one default
 * value.
 */
package common.support.utils;

public class InputConstant {
    
    /**
     * A non-static inner class, but its fields are compile-time constants, so they can be read as
     * InputConstant.HWConstant.X without any instance.
     */
    public class HWConstant {
        /**
         * The three handwriting type values, for use with KEY_HW_TYPE.
         */
        public static final int CODE_HW_TYPE_SINGLE = 0;
        public static final int CODE_HW_TYPE_REDUPLICATION = 1;
        public static final int CODE_HW_TYPE_SERIAL = 2;
        
        public static final String KEY_HW_TYPE = "KEY_HW_TYPE";
        public static final String KEY_EFFECT = "KEY_EFFECT";//手型转换
        public static final String KEY_COLOR = "KEY_COLOR";//颜色
        public static final String KEY_COLOR_PROGRESS = "KEY_COLOR_PROGRESS";//颜色进度
        public static final String KEY_STOKE = "KEY_STOKE";//stoke
        public static final String KEY_DEFAULT_COLOR = "KEY_DEFAULT_COLOR";//颜色
        public static final String KEY_SPEED_TIME = "KEY_SPEED_TIME";//speed_time
        
        
        public static final String KEY_SETTING_NEED_RELOAD = "KEY_SETTING_NEED_RELOAD";//setting need reload
    }
    
    public static final String KEY_SETTING_SWITCH_FUZZY_SYLLABLES = "KEY_SETTING_SWITCH_FUZZY_SYLLABLES";//模糊音设置
    public static final String KEY_SETTING_SWITCH_SPACE_THINKS = "KEY_SETTING_SWITCH_SPACE_THINKS";//空格联想设置
    public static final String KEY_SETTING_SWITCH_SLIDING_DELETE = "KEY_SETTING_SWITCH_SLIDING_DELETE";//滑动删除设置
    public static final String KEY_SETTING_SWITCH_SLIDING_UP_INPUT = "KEY_SETTING_SWITCH_SLIDING_UP_INPUT";//上滑输入设置
    public static final String KEY_SETTING_SWITCH_HW_SHOW_PINYIN_TOAST = "KEY_SETTING_SWITCH_HW_SHOW_PINYIN_TOAST";//手写输入时，是否显示汉字“读音”提示框
    public static final String KEY_SETTING_SWITCH_ERRORCORRECT = "KEY_SETTING_SWITCH_ERRORCORRECT";//双拼纠错设置
    public static final String KEY_SETTING_SWITCH_CLIPBOARD = "KEY_SETTING_SWITCH_CLIPBOARD";//剪贴板设置
    public static final String KEY_SETTING_CONTACT_IMPORTED = "KEY_SETTING_CONTACT_IMPORTED";//联系人导入标志
    public static final String KEY_IMPORT_CONTACT_LAST_TIME = "KEY_IMPORT_CONTACT_LAST_TIME";//记录上次导入联系人时间
    public static final String KEY_SETTING_CONTACT_IMPORT_COUNT = "KEY_SETTING_CONTACT_IMPORT_COUNT";//联系人导入数目
    public static final String KEY_SETTING_AUTO_IMPORT_CONTACT = "KEY_SETTING_AUTO_IMPORT_CONTACT";//设置联系人自动导入
    
    
    public static final String KEY_SETTING_SWITCH_INITIAL_UPPER_CASE = "KEY_SETTING_SWITCH_INITIAL_UPPER_CASE";//首字母大写设置
    public static final String KEY_SETTING_SWITCH_AUTO_SPACE = "KEY_SETTING_SWITCH_AUTO_SPACE";//自动空格设置
    public static final String KEY_SETTING_SWITCH_MOVE_CURSOR = "KEY_SETTING_SWITCH_MOVE_CURSOR";//智能移动光标设置
    
    public static final String KEY_SETTING_SWITCH_WB_AND_PINYIN = "KEY_SETTING_SWITCH_WB_AND_PINYIN";//五笔和拼音二合一候选列表设置
    public static final String KEY_SETTING_SWITCH_WB_4CODE_COMMIT = "KEY_SETTING_SWITCH_WB_4CODE_COMMIT";//五笔4码上屏设置
    public static final String KEY_SETTING_SWITCH_THINKS = "KEY_SETTING_SWITCH_THINKS";
    
    
    
    public static final String KEY_SETTING_CONTACT_ASSOCIATE = "KEY_SETTING_CONTACT_ASSOCIATE";
    
    
    
    public static final String KEY_SETTING_SWITCH_SPEECH_AUTO_PUNCTUATION = "KEY_SETTING_SWITCH_SPEECH_AUTO_PUNCTUATION";//语音智能标点
    
    public static final String KEY_HW_EMOJI = "KEY_HW_EMOJI";//表情temp

    public static final String KEY_CLOUD_SETTING_SCENE = "key_cloud_setting_scene_int";
    /**
     * Titles are in the same order as CLOUD_SETTING_INT_VALUES: index 0 pairs with
     * CLOUD_INPUT_WIFI, 1 with CLOUD_INPUT_ALL and 2 with CLOUD_INPUT_NONE.
     */
    public static final String[] CLOUD_SETTING_SCENE_TITLES = new String[]{"WIFI时开启", "所有网络环境均开启", "关闭"};
    public static final int CLOUD_INPUT_WIFI = 0;
    public static final int CLOUD_INPUT_ALL = 1;
    public static final int CLOUD_INPUT_NONE = 2;
    /**
     * Each value equals its own index, so a stored value can index the titles array directly.
     * Adding or reordering an entry means changing both arrays together.
     */
    public static final int[] CLOUD_SETTING_INT_VALUES = { CLOUD_INPUT_WIFI,CLOUD_INPUT_ALL,CLOUD_INPUT_NONE};
    /**
     * The default is index 1, so its title is the second entry of CLOUD_SETTING_SCENE_TITLES.
     */
    public static final int DEFAULT_CLOUD_SETTING_SCENE = CLOUD_INPUT_ALL;

    public static final String KEY_SETTING_FRZZY_SYLLABLES_DATA = "KEY_SETTING_FRZZY_SYLLABLES_DATA";//模糊音

    public static final String KEY_SHUANGPIN_SETTING_SCENE = "key_shuangpin_setting_scene_int";
    public static final String KEY_TRANSLATE_TYPE_SETTING_SCENE = "key_translate_type_setting_scene_int";

    /**
     * Eight titles matched by position to SHUANGPIN_SETTING_INT_VALUES; the entry at index 0 turns
     * double pinyin off.
     */
    public static final String[] SHUANGPIN_SETTING_SCENE_TITLES = new String[]{"关闭", "自然码", "智能ABC", "微软双拼","拼音加加","小鹤双拼","紫光双拼","国标双拼"};
    public static final String[] TRANSLATE_TYPE_SETTING_SCENE_TITLES = new String[]{"中译英","英译中"};
    public static final int SHUANGPIN_INPUT_NONE = 0;
    public static final int SHUANGPIN_INPUT_ZIRAN = 1;
    public static final int SHUANGPIN_INPUT_ABC = 2;
    public static final int SHUANGPIN_INPUT_WEIRUAN = 3;
    public static final int SHUANGPIN_INPUT_JIAJIA = 4;
    public static final int SHUANGPIN_INPUT_XIAOHE = 5;
    public static final int SHUANGPIN_INPUT_ZIGUANG = 6;
    public static final int SHUANGPIN_INPUT_GUOBIAO = 7;
    /**
     * Values 0 to 7 equal their indices, so a scheme value picks its title from
     * SHUANGPIN_SETTING_SCENE_TITLES directly.
     */
    public static final int[] SHUANGPIN_SETTING_INT_VALUES = { SHUANGPIN_INPUT_NONE,SHUANGPIN_INPUT_ZIRAN,SHUANGPIN_INPUT_ABC,SHUANGPIN_INPUT_WEIRUAN,
            SHUANGPIN_INPUT_JIAJIA,SHUANGPIN_INPUT_XIAOHE,SHUANGPIN_INPUT_ZIGUANG,SHUANGPIN_INPUT_GUOBIAO};
    public static final int DEFAULT_SHUANGPIN_SETTING_INT_VALUE = SHUANGPIN_INPUT_NONE;

    public static final int TRANSLATE_TYPE_ZH_TO_EN = 0;
    public static final int TRANSLATE_TYPE_EN_TO_ZH = 1;

    /**
     * Paired by position with TRANSLATE_TYPE_SETTING_SCENE_TITLES; value 0 takes the first title
     * and value 1 the second.
     */
    public static final int[] TRANSLATE_TYPE_SETTING_INT_VALUES = { TRANSLATE_TYPE_ZH_TO_EN,TRANSLATE_TYPE_EN_TO_ZH};
    public static final int DEFAULT_TRANSLATE_TYPE_SETTING_INT_VALUE = TRANSLATE_TYPE_ZH_TO_EN;


}
