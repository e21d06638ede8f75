/*
 * Keeps the keyboard layout mode and a few keyboard input flags behind a lazily created singleton.
 * The layout mode is cached in memory and written through SPUtils. On the first read, if nothing
 * has been stored, the mode is derived from the cloud ParameterConfig. The is...KeyBoardMode
 * predicates and both tracker-value methods read only the cached field. Until getKeyBoardMode or
 * saveKeyBoardMode has run, that field is -1, so every predicate returns false. The English,
 * WB-change-pinyin, refresh and full-handwriting flags bypass the cache and go straight to
 * SPUtils.
 */
package com.qualavel.client.pinyin;

import android.content.Context;

import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaSpecialModeInfo;

import common.support.base.BaseApp;
import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;

public final class KeyboardManager {
    private static final String KEYBOARD_MODE = "KEYBOARD_MODE";
    private static final String IS_ENGLISH_MODE = "IS_ENGLISH_MODE";
    /**
     * -1 means not loaded yet; getKeyBoardMode replaces it with a real mode on its first call.
     */
    private int keyBoardMode = -1;
    /**
     * Held only in memory and never persisted, so it resets to 0 with each new instance.
     */
    private int mCurrentSpecialMode;

    private static volatile KeyboardManager keyboardManager;

    /**
     * Double-checked locking; the volatile field lets other threads see a fully constructed
     * instance.
     */
    public static KeyboardManager getInstance() {
        if (keyboardManager == null) {
            synchronized (KeyboardManager.class) {
                if (keyboardManager == null) {
                    keyboardManager = new KeyboardManager();
                }
            }
        }
        return keyboardManager;
    }

    /**
     * 获取本地保存的默认键盘模式
     * @param context
     * @return
     */
    public final int getKeyBoardMode(Context context) {
        //如果本地没有保存过，需要从云端配置中取默认值
        if (keyBoardMode == -1) {
            // -2 is a sentinel that no saved mode uses, so it separates "never saved" from any
            // stored value.
            int mode = (int) SPUtils.get(context, KEYBOARD_MODE, -2);
            if (mode == -2) {
                ParameterConfig parameterConfig = ConfigUtils.getConfig();
                // With no config, 0 falls to the default branch and gives mode 1, which
                // isT9KeyBoardMode treats as T9.
                int jddDefaultKeyboardMode = 0;
                if (parameterConfig != null){
                    jddDefaultKeyboardMode = parameterConfig.jddDefaultKeyboardMode;
                }
                String.format("jddDefaultKeyboardMode = %s", jddDefaultKeyboardMode);
                // Maps config values onto local mode numbers. For example, config 2 gives mode 3,
                // which isHalfHWKeyBoardMode reports, and config 1 gives mode 0 for QWERTY.
                switch (jddDefaultKeyboardMode){
                    case 2:
                        mode = 3;
                        break;
                    case 4:
                        mode = 4;
                        break;
                    case 1:
                        mode = 0;
                        break;
                    case 3:
                        mode = 2;
                        break;
                    case 6:
                        mode = 6;
                        break;
                    default:
                        mode = 1;
                }
            }
            // The derived default is cached but not stored, so a new process asks the config again
            // until saveKeyBoardMode runs.
            keyBoardMode = mode;
            return mode;
        }else {
            return keyBoardMode;
        }
    }

    /**
     * 保存键盘模式
     */
    public final void saveKeyBoardMode(Context context, int mode) {
        // Updates the cache first so the predicates reflect the new mode immediately, then
        // persists it.
        keyBoardMode = mode;
        SPUtils.put(context, KEYBOARD_MODE, mode);
    }

    /**
     * 获取当前键盘英文或中文的状态：true：英文
     *
     * @return
     */
    public final boolean isEnglishMode() {
        return SPUtils.getBoolean(BaseApp.getContext(), IS_ENGLISH_MODE);
    }

    /**
     * 保存当前键盘英文或中文的状态：true：英文
     *
     * @param isEnglish
     */
    public final void changeEnglishMode(boolean isEnglish) {
        SPUtils.putBoolean(BaseApp.getContext(), IS_ENGLISH_MODE, isEnglish);
    }

    /**
     * A null info resets the mode to 0, which isNameSpecialMode treats as not name mode.
     */
    public final void setCurrentSpecialMode(JavaSpecialModeInfo modeInfo) {
        if (modeInfo == null) {
            this.mCurrentSpecialMode = 0;
        } else {
            this.mCurrentSpecialMode = modeInfo.m_mode;
        }

    }

    /**
     * 是否是姓名等特殊模式
     *
     * @return
     */
    public final boolean isNameSpecialMode() {
        return this.mCurrentSpecialMode == 1;
    }

    public final boolean isT9KeyBoardMode() {
        return keyBoardMode == 1;
    }

    public final boolean isHalfHWKeyBoardMode() {
        return keyBoardMode == 3;
    }

    public final boolean isFullHWKeyBoardMode() {
        return keyBoardMode == 6;
    }

    public final boolean isSKKeyBoardMode() {
        return keyBoardMode == 2;
    }

    public final boolean isWBKeyBoardMode() {
        return keyBoardMode == 4;
    }

    public final boolean isQuertyKeyBoardMode() {
        return keyBoardMode == 0;
    }

    private static final String KEY_SETTING_MODEL = "KEY_SETTING_SWITCH_QWENUMER";

    public final boolean isOpenQuertyNumber() {
        return (boolean) SPUtils.get(BaseApp.getContext(), KEY_SETTING_MODEL, false);
    }

    /**
     * 获取键盘模式打点用
     *
     * @return
     */
    public final int getKeyboardModeTrackerValue() {
        // Checked in this order. Mode 0 and the unloaded -1 both fall through to 2.
        boolean isT9 = isT9KeyBoardMode();
        boolean isHWH = isHalfHWKeyBoardMode();
        boolean isSK = isSKKeyBoardMode();
        boolean isWB = isWBKeyBoardMode();
        boolean isHWF = isFullHWKeyBoardMode();

        if (isT9) {
            return 1;
        } else if (isHWH) {
            return 3;
        } else if (isSK) {
            return 4;
        } else if (isWB) {
            return 5;
        } else if (isHWF) {
            return 6;
        } else {
            return 2;
        }
    }

    /**
     * Returns 20 only when the mode is not half or full handwriting and the caller passes true;
     * otherwise it uses the detailed value.
     */
    public final int getKeyboardModeTrackerValueFor150(boolean hasSogouScreenOn) {
        if ((!isHalfHWKeyBoardMode() && !isFullHWKeyBoardMode()) && hasSogouScreenOn) {
            return 20;
        }
        return getKeyboardModeTrackerValueFor150();
    }

    /**
     * 获取键盘模式打点用（细分）
     *
     * @return
     */
    public final int getKeyboardModeTrackerValueFor150() {
        boolean isT9 = isT9KeyBoardMode();
        boolean isHWH = isHalfHWKeyBoardMode();
        boolean isSK = isSKKeyBoardMode();
        boolean isWB = isWBKeyBoardMode();
        boolean isHWF = isFullHWKeyBoardMode();

        if (isT9) {
            // T9 splits on IMCoreService.c(): 9 when it returns true, otherwise 2. The QWERTY
            // fallback below splits the same way into 8 or 1.
            return IMCoreService.c() ? 9 : 2;
        } else if (isHWH) {
            return 3;
        } else if (isSK) {
            return 4;
        } else if (isWB) {
            //五笔再细分
            boolean isWBChangePY = isKeyWbChangePinyin();
            // The stored WB-change-pinyin flag splits WB into 6 when set and 5 otherwise.
            return isWBChangePY ? 6 : 5;
        } else if (isHWF) {
            return 7;
        } else {
            return IMCoreService.c() ? 8 : 1;
        }
    }

    private static final String KEY_WB_CHANGE_PINYIN = "KEY_WB_CHANGE_PINYIN";

    /**
     * Read back by isKeyWbChangePinyin, which getKeyboardModeTrackerValueFor150 uses to split WB.
     */
    public final void setKeyWbChangePinyin(boolean isWBChangePY) {
        SPUtils.put(BaseApp.getContext(), KEY_WB_CHANGE_PINYIN, isWBChangePY);
    }

    public final boolean isKeyWbChangePinyin() {
        return SPUtils.getBoolean(BaseApp.getContext(), KEY_WB_CHANGE_PINYIN, false);
    }

    private static final String KEY_WB_CHANGE_PINYIN_REFRESH = "KEY_WB_CHANGE_PINYIN_REFRESH";

    public final void setKeyWbChangePinyinRefresh(boolean isWBChangePYRefresh) {
        SPUtils.put(BaseApp.getContext(), KEY_WB_CHANGE_PINYIN_REFRESH, isWBChangePYRefresh);
    }

    public final boolean isKeyWbChangePinyinRefresh() {
        return SPUtils.getBoolean(BaseApp.getContext(), KEY_WB_CHANGE_PINYIN_REFRESH, false);
    }

    private static final String KEY_FULL_HW_STATUS = "KEY_FULL_HW_STATUS";

    public final void setFullHwStatus(boolean isFullHwStatus) {
        SPUtils.put(BaseApp.getContext(), KEY_FULL_HW_STATUS, isFullHwStatus);
    }

    public final boolean isFullHwStatus() {
        return SPUtils.getBoolean(BaseApp.getContext(), KEY_FULL_HW_STATUS, false);
    }
}
