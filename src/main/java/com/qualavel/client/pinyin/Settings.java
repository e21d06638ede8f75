/*
 * Static cache of keyboard preference flags, loaded from two stores. Sound and vibrate come from
 * SPUtils on the app context; the other cached flags come from the SharedPreferences handed to the
 * first getInstance call. Instances are reference counted: each getInstance adds one and
 * releaseInstance removes one, dropping the instance at zero. The static getters return cached
 * values, which reflect storage only after construction or refresh(). setting() updates a cache
 * field and storage together. Scale, game-keyboard, duration, fuzzy and scene values are not
 * cached; they are read from SPUtils on each call.
 */
package com.qualavel.client.pinyin;

import android.content.SharedPreferences;

import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;
import com.qualavel.client.pinyin.sound.SoundVibratiManger;

import common.support.base.BaseApp;
import common.support.utils.InputConstant;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;

public class Settings {

    public static final String ANDPY_CONFS_KEYSOUND_KEY = "Sound";
    public static final String ANDPY_CONFS_KEYSOUND_DUR_KEY = "Sound_Dur_New";
    public static final String ANDPY_CONFS_VIBRATE_KEY = "Vibrate";
    public static final String ANDPY_CONFS_VIBRATE_DUR_KEY = "Vibrate_Dur";
    private static final String ANDPY_CONFS_PREDICTION_KEY = "Prediction";
    public static final String ANDPY_CONFS_EXPRESSION = "setting_expression";

    public static final String ANDPY_CONFS_TRANSLATE = "setting_translate";

    public static final String ANDPY_CONFS_GAME_KEYBOARD = "setting_enable_game_keyboard";

    public static final String ANDPY_CONFS_KEYBOARD_HW_ENABLE = "is_keyboard_hw_enable";

    public static final String ANDPY_CONFS_CHANGE_HEIGHT = "change_height";

    public static final String COMPLEXIT_CONFS_CHANGE_KEY = "complexit_confs_change_key";
    public static final String COMPLEXIT_CONFS_CONFIRM_KEY = "complexit_confs_confirm_key";

    public static final String EMOJI_NEWS_FLAG = "is_show_emoji_new_flag";

    public static final String FASTREPLY_NEWS_FLAG = "is_show_fastreply_new_flag";

    public static final String SETTING_SKIN_NEW_STATUS = "setting_skin_new_status";

    public static final String NORVOTRO_HOT_STATUS = "norvotro_hot_status";

    public static final String GAME_KEYBOARD_HEIGHT = "game_keyboard_height";
    public static final String GAME_KEYBOARD_WIDTH = "game_keyboard_width";
    public static final String GAME_KEYBOARD_26_WIDTH = "game_keyboard_26_width";
    public static final String GAME_KEYBOARD_ALPHA = "game_keyboard_alpha";


    // 单例变量， 设置是否初始化
    private static Settings mInstance = null;
    /**
     * Assigned only in the constructor and never cleared, so methods that use it need an instance
     * to have been created once.
     */
    private static SharedPreferences mSharedPref;

    private static boolean mIsTranslate;
    private static boolean mExpression;
    private static boolean mKeySound;
    private static boolean mVibrate;
    private static boolean mPrediction;
    private static boolean isShowFastReplyNewFlag;
    private static boolean enableGameKeyboard;
    private static boolean enableKeyboardHw;
    private static boolean autoSpace;
    private static boolean initialUpperCase;
    /**
     * Number of getInstance calls not yet matched by releaseInstance.
     */
    private static int mRefCount = 0;

    protected Settings(SharedPreferences pref) {
        mSharedPref = pref;
        initConfs();
    }

    /**
     * pref is used only when a new instance is built; while one exists, the argument has no
     * effect.
     */
    public static Settings getInstance(final SharedPreferences pref) {
        new StringBuilder().append("pref is null:").append(pref == null);
        if (mInstance == null) {

            synchronized (Settings.class) {
                if (mInstance == null) {
                    mInstance = new Settings(pref);
                }
            }
        }
        mRefCount += 1;
        return mInstance;
    }

    // release the Settings instance
    public synchronized static void releaseInstance() {
        // Example: after two getInstance calls, one release leaves the count at 1 and keeps the
        // instance. The second release reaches 0, calls release() and drops it, so the next
        // getInstance builds a fresh one and reloads the flags.
        mRefCount -= 1;
        if (mRefCount == 0) {
            if (mInstance != null) {
                mInstance.release();
            }
            mInstance = null;
        }
    }

    /**
     * Defaults: sound, vibrate, prediction, fast-reply flag, expression and game keyboard are
     * true. Translate, handwriting, auto space and initial upper case are false. Auto space and
     * upper case are read from SPUtils under literal keys.
     */
    private static void initConfs() {
        mKeySound = SPUtils.getBoolean(BaseApp.getContext(), ANDPY_CONFS_KEYSOUND_KEY, true);
        mVibrate = SPUtils.getBoolean(BaseApp.getContext(), ANDPY_CONFS_VIBRATE_KEY, true);
        mPrediction = mSharedPref.getBoolean(ANDPY_CONFS_PREDICTION_KEY, true);
        isShowFastReplyNewFlag = mSharedPref.getBoolean(FASTREPLY_NEWS_FLAG, true);
        mExpression = mSharedPref.getBoolean(ANDPY_CONFS_EXPRESSION, true);
        mIsTranslate = mSharedPref.getBoolean(ANDPY_CONFS_TRANSLATE, false);
        enableGameKeyboard = mSharedPref.getBoolean(ANDPY_CONFS_GAME_KEYBOARD, true);
        enableKeyboardHw = mSharedPref.getBoolean(ANDPY_CONFS_KEYBOARD_HW_ENABLE, false);

        autoSpace = SPUtils.getBoolean(BaseApp.getContext(), "KEY_SETTING_SWITCH_AUTO_SPACE", false);
        initialUpperCase = SPUtils.getBoolean(BaseApp.getContext(), "KEY_SETTING_SWITCH_INITIAL_UPPER_CASE", false);
    }

    public static void initKeySound() {
        // True when there is no input-count record or its typing count is zero.
        boolean isRegistered = (UserUtils.getUserAllInputCount() == null || UserUtils.getUserAllInputCount().typingCount == 0);
        if (isRegistered) {
            // Runs only if neither the sound key nor the vibrate key has ever been stored, so an
            // existing choice is never overwritten. It zeroes both durations and the
            // SoundVibratiManger volume and vibrator. It then stores both flags as false through
            // setting(), which also updates the cache.
            if (!SPUtils.contains(BaseApp.getContext(), ANDPY_CONFS_KEYSOUND_KEY) && !SPUtils.contains(BaseApp.getContext(), ANDPY_CONFS_VIBRATE_KEY)) {
                saveSoundDuration(0);
                SoundVibratiManger.getInstance().setAudioVolume(0);
                SoundVibratiManger.getInstance().setVibrator(0);
                saveVibrateDuration(0);
                setting(ANDPY_CONFS_KEYSOUND_KEY, false);
                setting(ANDPY_CONFS_VIBRATE_KEY, false);
            }
        }

    }

    /**
     * Reloads every cached flag; needed after preferences are written outside setting().
     */
    public void refresh() {
        initConfs();
    }

    // Get whether it's a play keyboard sound
    public static boolean getKeySound() {
        return mKeySound;
    }

    public static boolean getVibrate() {
        return mVibrate;
    }

    // Get whether it's prediction
    public static boolean getPrediction() {
        return mPrediction;
    }

    public static boolean isEnableKeyboardHw() {
        return enableKeyboardHw;
    }

    public static boolean isAutoSpace() {
        return autoSpace;
    }

    public static boolean isInitialUpperCase(){
        return initialUpperCase;
    }
    /**
     * Unknown keys give false. The traditional key is computed from mSharedPref on each call
     * rather than cached.
     */
    public static boolean getSetting(String key) {
        boolean setting = false;

        switch (key) {
            case Settings.ANDPY_CONFS_KEYSOUND_KEY:
                setting = mKeySound;
                break;
            case Settings.ANDPY_CONFS_VIBRATE_KEY:
                setting = mVibrate;
                break;
            case Settings.ANDPY_CONFS_PREDICTION_KEY:
                setting = mPrediction;
                break;
            case Settings.ANDPY_CONFS_EXPRESSION:
                setting = mExpression;
                break;
            case Settings.ANDPY_CONFS_TRANSLATE:
                setting = mIsTranslate;
                break;
            case Settings.COMPLEXIT_CONFS_CHANGE_KEY:
                setting = getIsTraditional();
                break;
            case Settings.FASTREPLY_NEWS_FLAG:
                setting = isShowFastReplyNewFlag;
                break;
            case Settings.ANDPY_CONFS_GAME_KEYBOARD:
                setting = enableGameKeyboard;
                break;
            case Settings.ANDPY_CONFS_KEYBOARD_HW_ENABLE:
                setting = enableKeyboardHw;
                break;
        }
        return setting;
    }

    public static void saveLandscapeScale(float scale) {
        SPUtils.put(BaseApp.getContext(), KEYBOARD_LANDSCAPE_SCALE, scale);
    }

    public static final String KEYBOARD_LANDSCAPE_SCALE = "keyboard_landscape_scale";
    public static final String KEYBOARD_PORTRAIT_SCALE = "keyboard_portrait_scale";

    public static void savePortraitScale(float scale) {
        SPUtils.put(BaseApp.getContext(), KEYBOARD_PORTRAIT_SCALE, scale);
    }

    /**
     * SPUtils.get returns Object; if the stored value is not a Float, this falls back to 1.0f
     * instead of failing the cast.
     */
    public static float getLandscapeScale() {
        Object scale = SPUtils.get(BaseApp.getContext(), KEYBOARD_LANDSCAPE_SCALE, 1.0f);
        if (scale instanceof Float) {
            return (float) scale;
        }

        return 1.0f;
    }

    public static float getPortraitScale() {
        Object scale = SPUtils.get(BaseApp.getContext(), KEYBOARD_PORTRAIT_SCALE, 1.0f);
        if (scale instanceof Float) {
            return (float) scale;
        }

        return 1.0f;
    }

    /**
     * 更新单个设置
     *
     * @param key
     * @param status
     */
    public static void setting(String key, boolean status) {
        // Sound and vibrate return early and write only through SPUtils, matching where initConfs
        // reads them. Every other key, including ones not listed, falls through to be stored in
        // mSharedPref; unlisted keys are stored but not cached.
        switch (key) {
            case Settings.ANDPY_CONFS_KEYSOUND_KEY:
                mKeySound = status;
                SPUtils.putBoolean(BaseApp.getContext(), ANDPY_CONFS_KEYSOUND_KEY, status);
                return;
            case Settings.ANDPY_CONFS_VIBRATE_KEY:
                mVibrate = status;
                SPUtils.putBoolean(BaseApp.getContext(), ANDPY_CONFS_VIBRATE_KEY, status);
                return;
            case Settings.ANDPY_CONFS_PREDICTION_KEY:
                mPrediction = status;
                break;
            case Settings.ANDPY_CONFS_EXPRESSION:
                mExpression = status;
                break;
            case Settings.ANDPY_CONFS_TRANSLATE:
                mIsTranslate = status;
                break;
            case Settings.EMOJI_NEWS_FLAG:
                isShowFastReplyNewFlag = status;
                break;
            case Settings.ANDPY_CONFS_GAME_KEYBOARD:
                enableGameKeyboard = status;
                break;
            case Settings.ANDPY_CONFS_KEYBOARD_HW_ENABLE:
                enableKeyboardHw = status;
                break;
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putBoolean(key, status);
        editor.apply();
    }

    /**
     * True only when the change flag is true and the confirm value is 999, which
     * setTraditionalConfirm(true) writes. Example: flag true with confirm 0 gives false.
     */
    private static boolean getIsTraditional() {
        int confirm = mSharedPref.getInt(COMPLEXIT_CONFS_CONFIRM_KEY,
                0);
        return mSharedPref.getBoolean(COMPLEXIT_CONFS_CHANGE_KEY, false)
                && confirm == 999;
    }


    /**
     * 设置传统是否确认了
     *
     * @param confirm
     */
    public static void setTraditionalConfirm(boolean confirm) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(Settings.COMPLEXIT_CONFS_CONFIRM_KEY,
                confirm ? 999 : 0);
        editor.apply();
    }


    /**
     * 模糊音相关设置开始
     */

    private static final String KEY_SETTING_FRZZY_SYLLABLES_DATA = "KEY_SETTING_FRZZY_SYLLABLES_DATA";
    private static final String KEY_SETTING_FRZZY_SYLLABLES = "KEY_SETTING_SWITCH_FUZZY_SYLLABLES";

    /**
     * 获取模糊音的状态
     *
     * @return
     */
    public static boolean getFuzzyStatus() {
        // Needs both the switch on and a non-zero stored type. saveFuzzyStatus writes only the
        // switch, so with type still 0 this stays false.
        int type = (int) SPUtils.get(BaseApp.getContext(), KEY_SETTING_FRZZY_SYLLABLES_DATA, 0);
        boolean switchOpen = (boolean) SPUtils.get(BaseApp.getContext(), KEY_SETTING_FRZZY_SYLLABLES, false);
        return switchOpen && (type != 0);
    }

    public static void saveFuzzyStatus(boolean isFuzzyStatus) {
        SPUtils.put(BaseApp.getContext(), KEY_SETTING_FRZZY_SYLLABLES, isFuzzyStatus);
    }

    /***
     * 模糊音相关设置结束
     */

    public static void saveSoundDuration(float durtion) {
        SPUtils.put(BaseApp.getContext(), ANDPY_CONFS_KEYSOUND_DUR_KEY, durtion);
    }

    public static void saveVibrateDuration(int durtion) {
        SPUtils.put(BaseApp.getContext(), ANDPY_CONFS_VIBRATE_DUR_KEY, durtion);
    }

    /**
     * Stored as an int; a value never saved reads as 0.
     */
    public static int getVibrateDuration() {
        int value;
        value = (int) SPUtils.get(BaseApp.getContext(), ANDPY_CONFS_VIBRATE_DUR_KEY, 0);
        return value;
    }

    public static float getSoundDuration() {
        float value;
        // Stored as a float by saveSoundDuration; unset reads as 0.0f.
        value = SPUtils.getFloat(BaseApp.getContext(), ANDPY_CONFS_KEYSOUND_DUR_KEY, 0.0f);
        return value;
    }

    public static boolean getFastReplyHotStatus() {
        // Starts true. saveFastReplyHotStatus can only set it to false, and nothing here sets it
        // back.
        boolean show = (boolean) SPUtils.get(BaseApp.getContext(), NORVOTRO_HOT_STATUS, true);
        return show;
    }

    public static void saveFastReplyHotStatus() {
        SPUtils.put(BaseApp.getContext(), NORVOTRO_HOT_STATUS, false);
    }

    public static boolean getSettingSkinNewStatus() {
        boolean show = (boolean) SPUtils.get(BaseApp.getContext(), SETTING_SKIN_NEW_STATUS, true);
        return show;
    }

    public static void saveSettingSkinNewStatus(boolean isShow) {
        SPUtils.put(BaseApp.getContext(), SETTING_SKIN_NEW_STATUS, isShow);
    }

    public static boolean isEnableGameKeyboard() {
        return enableGameKeyboard;
    }

    public static void setEnableGameKeyboard(boolean checked) {
        // Goes through setting() so the cached flag and the stored value change together.
        setting(Settings.ANDPY_CONFS_GAME_KEYBOARD, checked);
    }

    public static void setGameKeyboardWidth(int width) {
        SPUtils.put(BaseApp.getContext(), GAME_KEYBOARD_WIDTH, width);
    }

    public static void setGameKeyboard26Width(int width) {
        SPUtils.put(BaseApp.getContext(), GAME_KEYBOARD_26_WIDTH, width);
    }

    public static int getGameKeyboardWidth() {
        // When no width has been saved, the GameKeyboardUtil constant is returned.
        return SPUtils.getInt(BaseApp.getContext(), GAME_KEYBOARD_WIDTH, GameKeyboardUtil.KEYBOARD_WIDTH);
    }

    public static int getGameKeyboard26Width() {
        return SPUtils.getInt(BaseApp.getContext(), GAME_KEYBOARD_26_WIDTH, GameKeyboardUtil.KEYBOARD_26_WIDTH);
    }

    public static void setGameKeyboardHeight(int height) {
        SPUtils.put(BaseApp.getContext(), GAME_KEYBOARD_HEIGHT, height);
    }

    public static int getGameKeyboardHeight() {
        return SPUtils.getInt(BaseApp.getContext(), GAME_KEYBOARD_HEIGHT, GameKeyboardUtil.KEYBOARD_WINDOW_HEIGHT);
    }

    public static void setGameKeyboardAlpha(float alpha) {
        SPUtils.put(BaseApp.getContext(), GAME_KEYBOARD_ALPHA, alpha);
    }

    public static float getGameKeyboardAlpha() {
        return SPUtils.getFloat(BaseApp.getContext(), GAME_KEYBOARD_ALPHA, 1.0f);
    }

    /**
     * 云输入设置的场景
     *
     * @return
     */
    public static String getCloudInputSettingStr() {
        // The stored index, default 1, selects a title from
        // InputConstant.CLOUD_SETTING_SCENE_TITLES. getCloudInputSettingInt reads the same key
        // with the same default.
        int index = SPUtils.getInt(BaseApp.getContext(), "key_cloud_setting_scene_int", 1);
        return InputConstant.CLOUD_SETTING_SCENE_TITLES[index];
    }

    public static int getCloudInputSettingInt() {
        return SPUtils.getInt(BaseApp.getContext(), "key_cloud_setting_scene_int", 1);
    }

    /**
     * 双拼设置
     *
     * @return
     */
    public static String getShuangPinSettingStr() {
        // Same pattern with default index 0, selecting from SHUANGPIN_SETTING_SCENE_TITLES.
        int index = SPUtils.getInt(BaseApp.getContext(), "key_shuangpin_setting_scene_int", 0);
        return InputConstant.SHUANGPIN_SETTING_SCENE_TITLES[index];
    }

    public static int getShuangPinSettingInt() {
        return SPUtils.getInt(BaseApp.getContext(), "key_shuangpin_setting_scene_int", 0);
    }

    /**
     * 获取翻译类型设置
     *
     * @return
     */
    public static String getTranslateTypeSettingStr() {
        // Same pattern with default index 0, selecting from TRANSLATE_TYPE_SETTING_SCENE_TITLES.
        int index = SPUtils.getInt(BaseApp.getContext(), "key_translate_type_setting_scene_int", 0);
        return InputConstant.TRANSLATE_TYPE_SETTING_SCENE_TITLES[index];
    }

    public static int getTranslateTypeSettingInt() {
        return SPUtils.getInt(BaseApp.getContext(), "key_translate_type_setting_scene_int", 0);
    }

    /**
     * Called by releaseInstance when the count reaches zero; it does nothing, so the static flags
     * and mSharedPref keep their values.
     */
    protected void release() {

    }

}
