/*
 * Tracks which soft or hard keyboard panel the input method shows, packing each mode into one int
 * whose top four bits pick the layout, the next four the language and the next four the letter
 * case. Editor start-up (requestInputWithSkb), special key presses (switchModeForUserKey) and the
 * case and keyboard-type helpers each compute a new mode and commit it through saveInputMode.
 * saveInputMode keeps the previous mode, publishes the new one to Environment and recomputes the
 * hard-keyboard icon. After a commit, prepareToggleStates rebuilds the shared ToggleStates
 * (key-state ids, row id, enter-key state) from the mode, the stored EditorInfo and flags held by
 * KeyboardManager. getSkbLayout turns the layout bits into a keyboard XML resource.
 */
package com.qualavel.client.pinyin;

import android.content.res.Resources;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.blankj.utilcode.util.ToastUtils;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;
import com.qualavel.client.pinyin.symbolkb.SymbolKBHelper;

import common.support.base.BaseApp;
import common.support.kv.KVStorage;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;

import java.util.HashMap;

public class InputModeSwitcher {

    /**
     * Custom enter action compared against imeOptions masked with IME_MASK_ACTION in
     * prepareToggleStates; it is tested last, after the platform IME_ACTION_* values.
     */
    public static final int IME_ACTION_SURE = 0x00000090;

    /**
     * Top nibble of a mode selects the soft keyboard layout, and zero means no soft layout, which
     * is how the hard-keyboard modes are encoded. Layouts are whole nibble codes, not independent
     * bits: WB 0x9 contains the QWERTY bit 0x1. SK, WB, EN_DIGITAL_QWERTY, EN_SYMBOL and
     * FULL_HAND_WRITE use bit 31, so they are negative ints and must be compared after masking,
     * not with < or >.
     */
    private static final int MASK_SKB_LAYOUT = 0xf0000000;

    private static final int MASK_SKB_LAYOUT_QWERTY = 0x10000000;

    private static final int MASK_SKB_LAYOUT_SYMBOL1 = 0x20000000;

    private static final int MASK_SKB_LAYOUT_SYMBOL2 = 0x30000000;

    private static final int MASK_SKB_LAYOUT_PHONE = 0x50000000;

    private static final int MASK_SKB_LAYOUT_T9 = 0x60000000;

    private static final int MASK_SKB_LAYOUT_HANDWRITE = 0x70000000;

    private static final int MASK_SKB_LAYOUT_SK = 0x80000000;

    private static final int MASK_SKB_LAYOUT_FULL_HAND_WRITE = 0xc0000000;

    private static final int MASK_SKB_LAYOUT_WB = 0x90000000;

    private static final int MASK_SKB_LAYOUT_EN_SYMBOL = 0xb0000000;

    private static final int MASK_SKB_LAYOUT_EN_DIGITAL_QWERTY = 0xa0000000;

    private static final int MASK_SKB_LAYOUT_SMILEY = 0x40000000;

    /**
     * Second nibble is the language code: 1 for Chinese, 2 for English; phone modes and the bare
     * EN_SYMBOL mode carry 0 here.
     */
    private static final int MASK_LANGUAGE = 0x0f000000;

    private static final int MASK_LANGUAGE_CN = 0x01000000;

    private static final int MASK_LANGUAGE_EN = 0x02000000;

    /**
     * Third nibble is the letter case; the phone layout reuses the upper-case code to tell its
     * symbol page from its number page.
     */
    private static final int MASK_CASE = 0x00f00000;

    private static final int MASK_CASE_LOWER = 0x00100000;

    private static final int MASK_CASE_UPPER = 0x00200000;

    /**
     * Negative codes for the soft keyboard's own function keys, dispatched in
     * switchModeForUserKey, isFuncationKey and tryHandleLongPressSwitch.
     */
    public static final int USERDEF_KEYCODE_SHIFT_1 = -1;

    public static final int USERDEF_KEYCODE_LANG_2 = -2;

    public static final int USERDEF_KEYCODE_SYM_3 = -3;

    public static final int USERDEF_KEYCODE_PHONE_SYM_4 = -4;

    public static final int USERDEF_KEYCODE_MORE_SYM_5 = -5;

    public static final int USERDEF_KEYCODE_SMILEY_6 = -6;

    public static final int USERDEF_KEYCODE_SYMBOL_7 = -7;

    public static final int USERDEF_KEYCODE_REINPUT_8 = -8;

    public static final int USERDEF_KEYCODE_REINPUT_9 = -9;

    public static final int USERDEF_KEYCODE_ENGLISHMODE_10 = -10;

    public static final int USERDEF_KEYCODE_WB_PINYIN = -100;

    /**
     * All-zero mode with no layout, language or case bits; requestInputWithSkb treats it as
     * non-Chinese and starts English upper case from it.
     */
    public static final int MODE_UNSET = 0;

    /**
     * Hard-keyboard modes carry only a language code, so their layout nibble is zero, which is how
     * isChineseTextWithHkb and isEnglishWithHkb tell them from soft modes.
     */
    public static final int MODE_HKB_CHINESE = MASK_LANGUAGE_CN;

    public static final int MODE_HKB_ENGLISH = MASK_LANGUAGE_EN;

    public static final int MODE_SKB_SMILEY = MASK_SKB_LAYOUT_SMILEY | MASK_LANGUAGE_CN;

    public static final int MODE_SKB_PHONE_NUM = MASK_SKB_LAYOUT_PHONE;

    public static final int MODE_SKB_PHONE_SYM = MASK_SKB_LAYOUT_PHONE | MASK_CASE_UPPER;

    public static final int MODE_SKB_T9_CHINESE = MASK_SKB_LAYOUT_T9 | MASK_LANGUAGE_CN;

    public static final int MODE_SKB_CHINESE = MASK_SKB_LAYOUT_QWERTY | MASK_LANGUAGE_CN;

    public static final int MODE_SKB_WB_CHINESE = MASK_SKB_LAYOUT_WB | MASK_LANGUAGE_CN;

    public static final int MODE_SKB_FULL_HW_CHINESE = MASK_SKB_LAYOUT_FULL_HAND_WRITE
            | MASK_LANGUAGE_CN;

    public static final int MODE_SKB_HW_CHINESE = MASK_SKB_LAYOUT_HANDWRITE | MASK_LANGUAGE_CN;

    public static final int MODE_SKB_SK_CHINESE = MASK_SKB_LAYOUT_SK | MASK_LANGUAGE_CN;

    public static final int MODE_SKB_SYMBOL1_EN = MASK_SKB_LAYOUT_SYMBOL1 | MASK_LANGUAGE_EN;

    public static final int MODE_SKB_SYMBOL2_EN = MASK_SKB_LAYOUT_SYMBOL2 | MASK_LANGUAGE_EN;

    public static final int MODE_SKB_SYMBOL1_CN = MASK_SKB_LAYOUT_SYMBOL1 | MASK_LANGUAGE_CN;

    public static final int MODE_SKB_SYMBOL2_CN = MASK_SKB_LAYOUT_SYMBOL2 | MASK_LANGUAGE_CN;

    /**
     * Worked value: 0x10000000 | 0x00100000 | 0x02000000 = 0x12100000; the upper-case variant
     * below is 0x12200000.
     */
    public static final int MODE_SKB_ENGLISH_LOWER = MASK_SKB_LAYOUT_QWERTY | MASK_CASE_LOWER
            | MASK_LANGUAGE_EN;

    public static final int MODE_SKB_ENGLISH_UPPER = MASK_SKB_LAYOUT_QWERTY | MASK_CASE_UPPER
            | MASK_LANGUAGE_EN;
    /**
     * Same language and case codes on the digit-row QWERTY layout; the switching code picks these
     * only when the screen width is at most its height and KeyboardManager.isOpenQuertyNumber() is
     * true.
     */
    public static final int MODE_SKB_ENGLISH_NUMBER_LOWER = MASK_SKB_LAYOUT_EN_DIGITAL_QWERTY | MASK_CASE_LOWER
            | MASK_LANGUAGE_EN;
    public static final int MODE_SKB_ENGLISH_NUMBER_UPPER =  MASK_SKB_LAYOUT_EN_DIGITAL_QWERTY | MASK_CASE_UPPER
            | MASK_LANGUAGE_EN;

    /**
     * Capacity of ToggleStates.mKeyStates. prepareToggleStates writes at most three layout states
     * plus one enter state, e.g. T9 Chinese adds voice space, T9 row and composing-or-empty, then
     * one enter action, which fills all four slots.
     */
    public static final int MAX_TOGGLE_STATES = 4;

    private PinyinIME mImeService;

    private EditorInfo mEditorInfo;

    /**
     * Current mode; stays MODE_UNSET until the first commit through saveInputMode.
     */
    private int mInputMode = MODE_UNSET;

    /**
     * Gates the smiley toggle state in Chinese QWERTY; requestInputWithSkb resets it on every
     * editor start.
     */
    private boolean mShortMessageField;

    /**
     * Mode before the last saveInputMode call, used by the PHONE_SYM_4 key and
     * requestBackToPreviousSkb to return to the earlier panel.
     */
    private int mPreviousInputMode = MODE_SKB_CHINESE;

    /**
     * Last committed mode whose layout is not a symbol page, phone pad or smiley panel, kept up to
     * date by saveInputMode.
     */
    private int mRecentLauageInputMode = MODE_SKB_CHINESE;

    private ToggleStates mToggleStates = new ToggleStates();

    /**
     * Cleared by prepareToggleStates when the editor has an enter action; isShouldEnglishUpper
     * only auto-capitalizes while it is true.
     */
    private boolean mEnterKeyNormal = true;

    /**
     * Set through changeComposingState; selects the T9 composing state and turns the search enter
     * key into the done state.
     */
    private boolean mIsComposing = false;

    private boolean mSpaceKeyNormal = true;

    /**
     * Icon returned by the switch methods; saveInputMode sets it to 0 whenever Environment reports
     * no hard keyboard.
     */
    int mInputIcon = R.drawable.ime_pinyin;

    /**
     * Word versus single-letter English input, persisted under IS_ENGLISH_MODE; password fields
     * force it false for that editor without writing it to storage.
     */
    private boolean isEnglishWord = true;

    /**
     * This and the following ids are parsed from string resources in the constructor and copied
     * into ToggleStates by prepareToggleStates.
     */
    private int mToggleStateCn;

    private int mToggleStateCnCand;

    private int mToggleStateEnLower;

    private int mToggleStateEnUpper;

    private int mToggleStateEnUpperLocked;

    private int mToggleStateEnSym1;

    private int mToggleStateEnSym2;

    private int mToggleStateSmiley;

    private int mToggleStatePhoneSym;

    private int mToggleStateGo;

    private int mToggleStateSearch;

    private int mToggleStateSend;

    private int mToggleStateNext;

    private int mToggleStateDone;

    private int mToggleStateSure;

    private int mToggleRowCn;

    private int mToggleRowEn;

    private int mToggleRowUri;

    private int mToggleRowEmailAddress;

    private int mToggleRowCnT9;

    private int mToggleSpace;

    private int mToggleSpaceVoice;

    private int mToggleEnglishCharacter;

    private int mToggleEnglishWord;

    private int mToggleWbPinyinOn;

    private int mToggleWbPinyinOff;

    private int mToggleCnEmpty;

    private int mToggleCnComposing;

    /**
     * Result of prepareToggleStates for the keyboard view. Only the first mKeyStatesNum entries of
     * mKeyStates are valid; later slots keep ids from earlier rebuilds.
     */
    class ToggleStates {
        public int[] mKeyStates = new int[MAX_TOGGLE_STATES];

        public int mKeyStatesNum;

        /**
         * True when the rebuilt layout is Chinese QWERTY, English QWERTY or digit-row QWERTY.
         */
        boolean mQwerty;

        /**
         * Read by isUpperCase and by the PHONE_SYM_4 key to choose between English lower and upper
         * case.
         */
        boolean mQwertyUpperCase;

        /**
         * Caps-lock flag, kept apart from the mode bits; only setUpperCaseLocked writes it, and
         * prepareToggleStates reads it to pick the locked upper-case state.
         */
        boolean mQwertyUpperCaseLocked;

        /**
         * Row id for the keyboard to enable: English row for English, T9 row when KeyboardManager
         * reports T9 or SK keyboard, otherwise Chinese row, and 0 when the mode has no language
         * code.
         */
        public int mRowIdToEnable;
    }

    /**
     * Each resource must hold a decimal integer, because Integer.parseInt throws
     * NumberFormatException otherwise; the ids are fixed for the life of the instance. The
     * word-mode flag starts from storage with default true.
     */
    public InputModeSwitcher(PinyinIME imeService) {
        mImeService = imeService;
        Resources r = mImeService.getResources();
        mToggleStateCn = Integer.parseInt(r.getString(R.string.toggle_cn));
        mToggleStateCnCand = Integer.parseInt(r.getString(R.string.toggle_cn_cand));
        mToggleStateEnLower = Integer.parseInt(r.getString(R.string.toggle_en_lower));
        mToggleStateEnUpper = Integer.parseInt(r.getString(R.string.toggle_en_upper));
        mToggleStateEnUpperLocked = Integer.parseInt(r.getString(R.string.toggle_en_upper_locked));
        mToggleStateEnSym1 = Integer.parseInt(r.getString(R.string.toggle_en_sym1));
        mToggleStateEnSym2 = Integer.parseInt(r.getString(R.string.toggle_en_sym2));
        mToggleStateSmiley = Integer.parseInt(r.getString(R.string.toggle_smiley));
        mToggleStatePhoneSym = Integer.parseInt(r.getString(R.string.toggle_phone_sym));
        mToggleStateGo = Integer.parseInt(r.getString(R.string.toggle_enter_go));
        mToggleStateSearch = Integer.parseInt(r.getString(R.string.toggle_enter_search));
        mToggleStateSend = Integer.parseInt(r.getString(R.string.toggle_enter_send));
        mToggleStateNext = Integer.parseInt(r.getString(R.string.toggle_enter_next));
        mToggleStateDone = Integer.parseInt(r.getString(R.string.toggle_enter_done));
        mToggleStateSure = Integer.parseInt(r.getString(R.string.toggle_enter_sure));
        mToggleRowCn = Integer.parseInt(r.getString(R.string.toggle_row_cn));
        mToggleRowEn = Integer.parseInt(r.getString(R.string.toggle_row_en));
        mToggleRowUri = Integer.parseInt(r.getString(R.string.toggle_row_uri));
        mToggleRowEmailAddress = Integer.parseInt(r.getString(R.string.toggle_row_emailaddress));
        mToggleRowCnT9 = Integer.parseInt(r.getString(R.string.toggle_row_t9_cn));
        mToggleSpace = Integer.parseInt(r.getString(R.string.toggle_space_key));
        mToggleSpaceVoice = Integer.parseInt(r.getString(R.string.toggle_voice_key));
        mToggleEnglishCharacter = Integer.parseInt(r.getString(R.string.toggle_english_character));
        mToggleEnglishWord = Integer.parseInt(r.getString(R.string.toggle_english_word));
        mToggleWbPinyinOn = Integer.parseInt(r.getString(R.string.toggle_wb_pinyin_on));
        mToggleWbPinyinOff = Integer.parseInt(r.getString(R.string.toggle_wb_pinyin_off));
        mToggleCnEmpty = Integer.parseInt(r.getString(R.string.toggle_cn_empty));
        mToggleCnComposing = Integer.parseInt(r.getString(R.string.toggle_cn_composing));
        isEnglishWord = KVStorage.getDefault().getBoolean("IS_ENGLISH_MODE",true);
    }

    /**
     * @return Current input mode.
     */
    public int getInputMode() {
        return mInputMode;
    }

    /**
     * @return Current toggle states.
     */
    public ToggleStates getToggleStates() {
        return mToggleStates;
    }

    /**
     * @return Id of the layout of the SoftKeyboard.
     */
    public int getSkbLayout() {
        // Example: English upper 0x12200000 masks to 0x10000000 and resolves through the QWERTY
        // case.
        int layout = mInputMode & MASK_SKB_LAYOUT;
        return getSkbLayout(layout);
    }

    /**
     * @return Id of the SoftKeyboard layout for the given layout mask, or 0 if there is none.
     */
    private int getSkbLayout(int layout) {
        // Except for the two handwriting layouts, each branch returns the variant resource when
        // DisplayUtil.isHighXXhdpi() is true; half handwriting switches on the game-keyboard flag
        // instead. SYMBOL2 and SMILEY have no case and return 0.
        switch (layout) {
            case MASK_SKB_LAYOUT_QWERTY:
                // Language is read from mInputMode, not from the layout argument, so
                // getT29SkbLayout's result also depends on the current mode's language.
                if (MASK_LANGUAGE_EN == (mInputMode & MASK_LANGUAGE_EN)) {
                    if (DisplayUtil.isHighXXhdpi()) {
                        return R.xml.skb_k26_qwerty_hs;
                    }
                    return R.xml.skb_k26_qwerty;
                }
                // Bit test, not equality: it passes when mInputMode holds the Chinese code and a
                // layout nibble with bit 0x1 set, e.g. WB 0x91000000 & 0x11000000 == 0x11000000.
                // T9 Chinese 0x61000000 gives 0x01000000, fails, and falls through to the phone
                // layout.
                if (MODE_SKB_CHINESE == (mInputMode & MODE_SKB_CHINESE)) {
                    if (DisplayUtil.isHighXXhdpi()) {
                        return R.xml.skb_k26_qwerty_zh_hs;
                    }
                    return R.xml.skb_k26_qwerty_zh;
                }
                // Reached for a QWERTY-case call whose mInputMode has neither the English code nor
                // the Chinese test above.
                if (DisplayUtil.isHighXXhdpi()) {
                    return R.xml.skb_k9_phone_hs;
                }
                return R.xml.skb_k9_phone;
            case MASK_SKB_LAYOUT_WB:
                if (DisplayUtil.isHighXXhdpi()) {
                    return R.xml.skb_k26_wb_qwerty_hs;
                }
                return R.xml.skb_k26_wb_qwerty;
            case MASK_SKB_LAYOUT_T9:
                if (DisplayUtil.isHighXXhdpi()) {
                    return R.xml.skb_k9_pinyin_hs;
                }
                return R.xml.skb_k9_pinyin;
            case MASK_SKB_LAYOUT_SYMBOL1:
                if (DisplayUtil.isHighXXhdpi()) {
                    return R.xml.skb_k9_phone_hs;
                }
                return R.xml.skb_k9_phone;
            case MASK_SKB_LAYOUT_EN_SYMBOL:
                if (DisplayUtil.isHighXXhdpi()) {
                    return R.xml.skb_symbol_qwerty_hs;
                }
                return R.xml.skb_symbol_qwerty;
            case MASK_SKB_LAYOUT_EN_DIGITAL_QWERTY:
                if (DisplayUtil.isHighXXhdpi()) {
                    return R.xml.skb_k26_qwerty_en_hs;
                }
                return  R.xml.skb_k26_qwerty_en;
            case MASK_SKB_LAYOUT_PHONE:
                if (DisplayUtil.isHighXXhdpi()) {
                    return R.xml.skb_k9_phone_hs;
                }
                return R.xml.skb_k9_phone;
            case MASK_SKB_LAYOUT_FULL_HAND_WRITE:
                return R.xml.skb_full_hw;
            case MASK_SKB_LAYOUT_HANDWRITE:
                if (GameKeyboardUtil.isInGameKeyboard()) {
                    return R.xml.skb_game_hw;
                }
                return  R.xml.skb_hw;
            case MASK_SKB_LAYOUT_SK:
                if (DisplayUtil.isHighXXhdpi()) {
                    return R.xml.skb_k9_sk_hs;
                }
                return R.xml.skb_k9_sk;
            default:
                return 0;
        }
    }

    /**
     * Resolves the QWERTY branch whatever the current layout bits are; language still comes from
     * mInputMode.
     */
    public int getT29SkbLayout() {
        return getSkbLayout(MASK_SKB_LAYOUT_QWERTY);
    }

    /**
     * The T9 branch reads no mode bits, so this depends only on the display density check.
     */
    public int getT9SkbLayout() {
        return getSkbLayout(MASK_SKB_LAYOUT_T9);
    }

    /**
     * 切换中英文
     */
    public int switchLanguageWithHkb() {
        // Chooses an English soft mode when KeyboardManager is in English mode, otherwise the
        // stored keyboard type's Chinese mode; a current hard-keyboard Chinese mode overrides both
        // and becomes hard-keyboard English.
        int inputMode = MODE_UNSET;
        if (KeyboardManager.getInstance().isEnglishMode()) {
            setUpperCaseLocked(false);
            //屏幕是否横屏
            if (Environment.getInstance().getScreenWidth() <= Environment.getInstance()
                    .getScreenHeight() && KeyboardManager.getInstance().isOpenQuertyNumber()) {
                // Width not greater than height plus the number-row option gives the digit-row
                // layout, otherwise plain QWERTY; the same rule recurs in every English branch of
                // this class.
                inputMode = MODE_SKB_ENGLISH_NUMBER_LOWER;
            } else {
                inputMode = MODE_SKB_ENGLISH_LOWER;
            }
        } else {
            inputMode = getInitKeyBoardMode();
        }
        // saveInputMode recomputes this icon from the new mode and zeroes it without a hard
        // keyboard, so the returned value is that recomputed icon.
        mInputIcon = R.drawable.ime_pinyin;
        if (MODE_HKB_CHINESE == mInputMode) {
            inputMode = MODE_HKB_ENGLISH;
            mInputIcon = R.drawable.ime_en;
        }
        saveInputMode(inputMode);
        return mInputIcon;
    }

    /**
     * Maps KeyboardManager's stored keyboard type to a Chinese soft mode; 5 and any unlisted value
     * fall back to T9, unlike getMode, which returns MODE_UNSET.
     */
    private int getInitKeyBoardMode() {
        int keyboardMode = KeyboardManager.getInstance().getKeyBoardMode(BaseApp.getContext());
        switch (keyboardMode) {
            case 0:
                return MODE_SKB_CHINESE;
            case 1:
                return MODE_SKB_T9_CHINESE;
            case 3:
                return MODE_SKB_HW_CHINESE;
            case 2:
                return MODE_SKB_SK_CHINESE;
            case 4:
                return MODE_SKB_WB_CHINESE;
            case 6:
                return MODE_SKB_FULL_HW_CHINESE;
        }
        return MODE_SKB_T9_CHINESE;
    }

    /**
     * 处理按键切换状态
     *
     * @param keyCode
     * @return
     */
    public int switchModeForUserKey(int keyCode) {
        // Keyboard-type flags are read once up front; the branches use them to choose which
        // Chinese mode to return to or which numeric panel to open.
        boolean t9KeyboardMode = KeyboardManager.getInstance().isT9KeyBoardMode();
        boolean hWKeyBoardMode = KeyboardManager.getInstance().isHalfHWKeyBoardMode();
        boolean sKeyBoardMode = KeyboardManager.getInstance().isSKKeyBoardMode();
        boolean wbKeyBoardMode = KeyboardManager.getInstance().isWBKeyBoardMode();
        boolean fullWbKeyBoardMode = KeyboardManager.getInstance().isFullHWKeyBoardMode();

        // MODE_UNSET means no change, and the commit check after the block skips it.
        int inputMode = MODE_UNSET;
        // Set only in the shift-to-lock case, where the new mode equals the current one but the
        // toggle states must still be rebuilt.
        boolean isRegardlessSaveInputMode = false;
        int currScreenWidth = Environment.getInstance().getScreenWidth();
        int currScreenHeight = Environment.getInstance().getScreenHeight();
        // do/while(false) serves as a block that each key branch leaves with break.
        do {
            if (USERDEF_KEYCODE_LANG_2 == keyCode) {
                // LANG_2 toggles Chinese and English; the English target is upper case only when
                // isShouldEnglishUpper() and Settings.isInitialUpperCase() both hold, otherwise
                // lower case.
                if (MODE_SKB_CHINESE == mInputMode) {
                    KeyboardManager.getInstance().changeEnglishMode(true);
                    setUpperCaseLocked(false);
                    if (isShouldEnglishUpper() && Settings.isInitialUpperCase()) {
                        if (currScreenWidth <= currScreenHeight && KeyboardManager.getInstance()
                                .isOpenQuertyNumber()) {
                            inputMode = MODE_SKB_ENGLISH_NUMBER_UPPER;
                        } else {
                            inputMode = MODE_SKB_ENGLISH_UPPER;
                        }
                    } else {
                        if (currScreenWidth <= currScreenHeight && KeyboardManager.getInstance()
                                .isOpenQuertyNumber()) {
                            inputMode = MODE_SKB_ENGLISH_NUMBER_LOWER;
                        } else {
                            inputMode = MODE_SKB_ENGLISH_LOWER;
                        }
                    }
                    if (isEnglishWord) {
                        // Reports a show event through CountUtil only while word mode is on; the
                        // numeric arguments are passed through as they are.
                        CountUtil.doShow(mImeService, 9, 499);
                    }
                } else if (MODE_SKB_ENGLISH_LOWER == mInputMode
                        || MODE_SKB_ENGLISH_UPPER == mInputMode
                        || MODE_SKB_ENGLISH_NUMBER_LOWER == mInputMode || MODE_SKB_ENGLISH_NUMBER_UPPER == mInputMode) {
                    KeyboardManager.getInstance().changeEnglishMode(false);
                    // Returning from English picks the Chinese mode of the first true
                    // keyboard-type flag in this order, with Chinese QWERTY as the fallback.
                    if (t9KeyboardMode) {
                        inputMode = MODE_SKB_T9_CHINESE;
                    } else if (hWKeyBoardMode) {
                        inputMode = MODE_SKB_HW_CHINESE;
                    } else if (sKeyBoardMode) {
                        inputMode = MODE_SKB_SK_CHINESE;
                    } else if (wbKeyBoardMode) {
                        inputMode = MODE_SKB_WB_CHINESE;
                    } else if (fullWbKeyBoardMode) {
                        inputMode = MODE_SKB_FULL_HW_CHINESE;
                    } else {
                        inputMode = MODE_SKB_CHINESE;
                    }
                } else if (MODE_SKB_SYMBOL1_EN == mInputMode) {
                    inputMode = MODE_SKB_SYMBOL1_CN;
                } else if (MODE_SKB_SYMBOL1_CN == mInputMode) {
                    inputMode = MODE_SKB_SYMBOL1_EN;
                } else if (MODE_SKB_SYMBOL2_EN == mInputMode) {
                    inputMode = MODE_SKB_SYMBOL2_CN;
                } else if (MODE_SKB_SYMBOL2_CN == mInputMode) {
                    inputMode = MODE_SKB_SYMBOL2_EN;
                } else if (MODE_SKB_SMILEY == mInputMode) {
                    inputMode = MODE_SKB_CHINESE;
                } else if (MODE_SKB_T9_CHINESE == mInputMode
                        || MODE_SKB_WB_CHINESE == mInputMode
                        || MODE_SKB_HW_CHINESE == mInputMode
                        || MODE_SKB_FULL_HW_CHINESE == mInputMode
                        || MODE_SKB_SK_CHINESE == mInputMode
                        || MASK_SKB_LAYOUT_EN_SYMBOL == mInputMode) {
                    // Leaving any other Chinese panel, or the bare EN_SYMBOL mode, enters English
                    // with the same case and digit-row rules as above; leaving WB also clears
                    // KeyboardManager's WB pinyin toggle.
                    KeyboardManager.getInstance().changeEnglishMode(true);
                    setUpperCaseLocked(false);
                    if (isShouldEnglishUpper() && Settings.isInitialUpperCase()) {
                        if (currScreenWidth <= currScreenHeight && KeyboardManager.getInstance()
                                .isOpenQuertyNumber()) {
                            inputMode = MODE_SKB_ENGLISH_NUMBER_UPPER;
                        } else {
                            inputMode = MODE_SKB_ENGLISH_UPPER;
                        }
                    } else {
                        if (currScreenWidth <= currScreenHeight && KeyboardManager.getInstance()
                                .isOpenQuertyNumber()) {
                            inputMode = MODE_SKB_ENGLISH_NUMBER_LOWER;
                        } else {
                            inputMode = MODE_SKB_ENGLISH_LOWER;
                        }
                    }
                    if (MODE_SKB_WB_CHINESE == mInputMode
                            && KeyboardManager.getInstance().isKeyWbChangePinyin()) {
                        KeyboardManager.getInstance().setKeyWbChangePinyin(false);
                    }
                    if (isEnglishWord) {
                        CountUtil.doShow(mImeService, 9, 499);
                    }
                }
                break;
            } else if (USERDEF_KEYCODE_SYM_3 == keyCode) {
                // SYM_3 enters or leaves the numeric panels: Chinese QWERTY goes to Chinese
                // symbols, English to English symbols (phone pad when KeyboardManager is in T9
                // mode), symbol pages back to their language's QWERTY, T9 to the phone symbol
                // page, and the other Chinese panels to the phone number page. Unlisted modes keep
                // inputMode unset, so nothing changes.
                if (MODE_SKB_CHINESE == mInputMode) {
                    inputMode = MODE_SKB_SYMBOL1_CN;
                } else if (MODE_SKB_ENGLISH_LOWER == mInputMode
                        || MODE_SKB_ENGLISH_UPPER == mInputMode
                        || MODE_SKB_ENGLISH_NUMBER_LOWER == mInputMode
                        || MODE_SKB_ENGLISH_NUMBER_UPPER == mInputMode) {
                    if (!t9KeyboardMode) {
                        inputMode = MODE_SKB_SYMBOL1_EN;
                    } else {
                        inputMode = MODE_SKB_PHONE_NUM;
                    }
                } else if (MODE_SKB_SYMBOL1_EN == mInputMode || MODE_SKB_SYMBOL2_EN == mInputMode) {
                    // English symbol pages always return to lower case; the case of the mode
                    // before them is not restored.
                    inputMode = MODE_SKB_ENGLISH_LOWER;
                } else if (MODE_SKB_SYMBOL1_CN == mInputMode || MODE_SKB_SYMBOL2_CN == mInputMode) {
                    inputMode = MODE_SKB_CHINESE;
                } else if (MODE_SKB_SMILEY == mInputMode) {
                    inputMode = MODE_SKB_SYMBOL1_CN;
                } else if (MODE_SKB_T9_CHINESE == mInputMode) {
                    inputMode = MODE_SKB_PHONE_SYM;
                } else if (MODE_SKB_HW_CHINESE == mInputMode
                        || MODE_SKB_SK_CHINESE == mInputMode || MODE_SKB_WB_CHINESE == mInputMode
                        || MODE_SKB_FULL_HW_CHINESE == mInputMode) {
                    inputMode = MODE_SKB_PHONE_NUM;
                }
                break;
            } else if (USERDEF_KEYCODE_PHONE_SYM_4 == keyCode) {
                // PHONE_SYM_4 leaves the numeric panels. For WB, handwriting, full handwriting and
                // SK keyboards, the bare EN_SYMBOL mode goes to that keyboard's Chinese mode and
                // any other mode back to mPreviousInputMode. In T9 it always goes back to
                // mPreviousInputMode.
                if (t9KeyboardMode) {
                    inputMode = mPreviousInputMode;
                } else if (wbKeyBoardMode) {
                    if(isEnSymbolWithSkb()){
                        inputMode = MODE_SKB_WB_CHINESE;
                    }else {
                        inputMode =  mPreviousInputMode;
                    }

                } else if (hWKeyBoardMode) {
                    if(isEnSymbolWithSkb()){
                        inputMode = MODE_SKB_HW_CHINESE;
                    }else {
                        inputMode =  mPreviousInputMode;
                    }

                } else if (fullWbKeyBoardMode){//全键盘手写
                    if(isEnSymbolWithSkb()){
                        inputMode = MODE_SKB_FULL_HW_CHINESE;
                    }else {
                        inputMode =  mPreviousInputMode;
                    }

                } else if (sKeyBoardMode) {
                    if(isEnSymbolWithSkb()){
                        inputMode = MODE_SKB_SK_CHINESE;
                    }else {
                        inputMode =  mPreviousInputMode;
                    }
                }else {
                    // Default keyboard type: from EN_SYMBOL the English case follows
                    // ToggleStates.mQwertyUpperCase, from anything else mPreviousInputMode is
                    // restored.
                    if (!isEnSymbolWithSkb()) {
                        inputMode = mPreviousInputMode;
                    } else if (!mToggleStates.mQwertyUpperCase) {
                        inputMode = MODE_SKB_ENGLISH_LOWER;
                    } else {
                        inputMode = MODE_SKB_ENGLISH_UPPER;
                    }
                }
                break;
            } else if (USERDEF_KEYCODE_SHIFT_1 == keyCode) {
                // Shift cycles lower, upper, locked upper, lower. Worked case: English upper with
                // no lock sets the lock and keeps inputMode equal to mInputMode, so
                // isRegardlessSaveInputMode forces the commit and the case slot becomes the locked
                // id. Non-English modes keep inputMode unset.
                if (MODE_SKB_ENGLISH_LOWER == mInputMode
                        || MODE_SKB_ENGLISH_NUMBER_LOWER == mInputMode) {
                    if (currScreenWidth <= currScreenHeight && KeyboardManager.getInstance()
                            .isOpenQuertyNumber()) {
                        inputMode = MODE_SKB_ENGLISH_NUMBER_UPPER;
                    } else {
                        inputMode = MODE_SKB_ENGLISH_UPPER;
                    }
                } else if (MODE_SKB_ENGLISH_UPPER == mInputMode
                        || MODE_SKB_ENGLISH_NUMBER_UPPER == mInputMode) {
                    if (!isUpperCaseLocked()) {
                        setUpperCaseLocked(true);
                        if (currScreenWidth <= currScreenHeight && KeyboardManager.getInstance()
                                .isOpenQuertyNumber()) {
                            inputMode = MODE_SKB_ENGLISH_NUMBER_UPPER;
                        } else {
                            inputMode = MODE_SKB_ENGLISH_UPPER;
                        }
                        isRegardlessSaveInputMode = true;
                    } else {
                        setUpperCaseLocked(false);
                        if (currScreenWidth <= currScreenHeight && KeyboardManager.getInstance()
                                .isOpenQuertyNumber()) {
                            inputMode = MODE_SKB_ENGLISH_NUMBER_LOWER;
                        } else {
                            inputMode = MODE_SKB_ENGLISH_LOWER;
                        }
                    }
                }
                break;
            } else if (USERDEF_KEYCODE_MORE_SYM_5 == keyCode) {
                // MORE_SYM_5 flips the symbol page and keeps language and case bits. Example:
                // SYMBOL1_CN 0x21000000 becomes 0x31000000, which is SYMBOL2_CN; any layout other
                // than SYMBOL1, e.g. Chinese QWERTY 0x11000000, becomes its SYMBOL1 form
                // 0x21000000.
                int input_layout = MASK_SKB_LAYOUT_SYMBOL1;
                // 如果是第一页分组，跳转到第二页，否则跳转到第一页
                if (MASK_SKB_LAYOUT_SYMBOL1 == (mInputMode & MASK_SKB_LAYOUT)) {
                    input_layout = MASK_SKB_LAYOUT_SYMBOL2;
                }
                inputMode = (mInputMode & (~MASK_SKB_LAYOUT)) | input_layout;
                break;
            } else if (USERDEF_KEYCODE_SYMBOL_7 == keyCode) {
                // SYMBOL_7 opens the phone number page from T9, WB and each listed mode; leaving
                // WB also clears KeyboardManager's WB pinyin toggle. Unlisted modes keep inputMode
                // unset.
                if (MODE_SKB_T9_CHINESE == mInputMode) {
                    inputMode = MODE_SKB_PHONE_NUM;
                } else if (MODE_SKB_WB_CHINESE == mInputMode) {
                    if (KeyboardManager.getInstance().isKeyWbChangePinyin()) {
                        KeyboardManager.getInstance().setKeyWbChangePinyin(false);
                    }
                    inputMode = MODE_SKB_PHONE_NUM;
                } else if (MODE_SKB_SK_CHINESE == mInputMode
                        || MODE_SKB_CHINESE == mInputMode
                        || MODE_SKB_ENGLISH_LOWER == mInputMode
                        || MODE_SKB_ENGLISH_UPPER == mInputMode
                        || MODE_SKB_ENGLISH_NUMBER_LOWER == mInputMode
                        || MODE_SKB_ENGLISH_NUMBER_UPPER == mInputMode
                        || MODE_SKB_HW_CHINESE == mInputMode
                        || MODE_SKB_FULL_HW_CHINESE == mInputMode
                        || MASK_SKB_LAYOUT_EN_SYMBOL == mInputMode) {
                    inputMode = MODE_SKB_PHONE_NUM;
                }
                break;
            } else if (USERDEF_KEYCODE_SMILEY_6 == keyCode) {
                // SMILEY_6 opens the smiley panel only from Chinese QWERTY; from any other mode,
                // smiley included, it goes to Chinese QWERTY.
                if (MODE_SKB_CHINESE == mInputMode) {
                    inputMode = MODE_SKB_SMILEY;
                } else {
                    inputMode = MODE_SKB_CHINESE;
                }
                break;
            } else if (USERDEF_KEYCODE_REINPUT_8 == keyCode) {
                // REINPUT_8 and ENGLISHMODE_10 keep inputMode unset, so the mode stays; REINPUT_9
                // selects the bare EN_SYMBOL mode, which has no language or case bits.
                break;
            } else if (USERDEF_KEYCODE_REINPUT_9 == keyCode) {
                inputMode = MASK_SKB_LAYOUT_EN_SYMBOL;
                break;
            } else if (USERDEF_KEYCODE_ENGLISHMODE_10 == keyCode) {
                break;
            } else if (USERDEF_KEYCODE_WB_PINYIN == keyCode) {
                // Toggle states are rebuilt before the mode is chosen, so pressing the WB pinyin
                // key while already in WB still refreshes the pinyin state even though the commit
                // below is skipped.
                prepareToggleStates(true);
                inputMode = MODE_SKB_WB_CHINESE;
                break;
            }
        } while (false);

        // && binds tighter than ||: commit when the mode changed to a set value, or when the
        // shift-lock case forced it.
        if (inputMode != mInputMode && (MODE_UNSET != inputMode) || isRegardlessSaveInputMode) {
            saveInputMode(inputMode);
            prepareToggleStates(true);
        }

        // The icon is the one saveInputMode computed in this call if it committed, otherwise the
        // one from the last commit.
        return mInputIcon;
    }

    public void switchEnglishWord() {
        // Acts only in the four English soft modes; anywhere else there is no toast, storage write
        // or toggle rebuild.
        if (MODE_SKB_ENGLISH_LOWER == mInputMode || MODE_SKB_ENGLISH_NUMBER_LOWER == mInputMode
        ||MODE_SKB_ENGLISH_UPPER == mInputMode || MODE_SKB_ENGLISH_NUMBER_UPPER == mInputMode
        ) {
            isEnglishWord = !isEnglishWord;
            ToastUtils.showShort(isEnglishWord ? "单词模式" : "字母模式");
            KVStorage.getDefault().saveBoolean("IS_ENGLISH_MODE", isEnglishWord);
            prepareToggleStates(true);
            HashMap<String,String> map = new HashMap<>();
            // Reports 0 for word mode and 1 for letter mode.
            map.put("state",isEnglishWord ? "0" : "1");
            CountUtil.doClick(mImeService,9,700,map);
        }
    }


    public void switchWbPinyinStatus(int keyCode) {
        // Only the WB pinyin key triggers the rebuild; prepareToggleStates reads the WB pinyin
        // flag from KeyboardManager at that moment.
        if (keyCode == USERDEF_KEYCODE_WB_PINYIN) {
            KeyboardManager.getInstance().isKeyWbChangePinyin();
            prepareToggleStates(true);
        }
    }

    /**
     * 是否大写
     *
     * @return
     */
    private boolean isShouldEnglishUpper() {
        // Auto-capitalizes only while the enter key has no editor action and the one character
        // before the cursor is a line feed or the lookup returns an empty string.
        if (isEnterNoramlState()) {
            String beforeTxt = InputServiceHelper.getTextBeforeCursor(mImeService, 1);
            if ("\n".equals(beforeTxt) || "".equals(beforeTxt)) {
                return true;
            }
        }
        return false;
    }

    public void changeComposingState(boolean isComposing) {
        // The rebuild lets the T9 composing state and the search-versus-done enter state follow
        // the new flag.
        mIsComposing = isComposing;
        prepareToggleStates(true);
    }

    /**
     * 切换为英文大写
     */
    public boolean changeEnglishUpper() {
        // The lock is cleared before the mode test, so even a false return drops caps lock; toggle
        // states are rebuilt only when the method returns true.
        setUpperCaseLocked(false);
        int currScreenWidth = Environment.getInstance().getScreenWidth();
        int currScreenHeight = Environment.getInstance().getScreenHeight();
        if (MODE_SKB_ENGLISH_LOWER == mInputMode
                || MODE_SKB_ENGLISH_NUMBER_LOWER == mInputMode) {
            int inputMode = MODE_SKB_ENGLISH_UPPER;
            if (currScreenWidth <= currScreenHeight && KeyboardManager.getInstance()
                    .isOpenQuertyNumber()) {
                inputMode = MODE_SKB_ENGLISH_NUMBER_UPPER;
            }
            saveInputMode(inputMode);
            prepareToggleStates(true);
            return true;
        }
        return false;
    }

    /**
     * Mirror of changeEnglishUpper: from either upper-case mode it commits lower case with the
     * same digit-row rule, and the lock is cleared on every call.
     */
    public boolean changeEnglishLower() {
        setUpperCaseLocked(false);
        int currScreenWidth = Environment.getInstance().getScreenWidth();
        int currScreenHeight = Environment.getInstance().getScreenHeight();
        if (MODE_SKB_ENGLISH_UPPER == mInputMode
                || MODE_SKB_ENGLISH_NUMBER_UPPER == mInputMode) {
            int inputMode = MODE_SKB_ENGLISH_LOWER;
            if (currScreenWidth <= currScreenHeight && KeyboardManager.getInstance()
                    .isOpenQuertyNumber()) {
                inputMode = MODE_SKB_ENGLISH_NUMBER_LOWER;
            }
            saveInputMode(inputMode);
            prepareToggleStates(true);
            return true;
        }
        return false;
    }

    /**
     * 按键盘类型切换面板
     *
     * @param keyBoardMode
     */
    public void switchKeyBoardMode(int keyBoardMode) {
        // Same value mapping as getMode; an unlisted value leaves MODE_UNSET, which is still
        // committed and rebuilt.
        int inputMode = MODE_UNSET;
        switch (keyBoardMode) {
            case 0:
                inputMode = MODE_SKB_CHINESE;
                break;
            case 1:
                inputMode = MODE_SKB_T9_CHINESE;
                break;
            case 3:
                inputMode = MODE_SKB_HW_CHINESE;
                break;
            case 2:
                inputMode = MODE_SKB_SK_CHINESE;
                break;
            case 4:
                inputMode = MODE_SKB_WB_CHINESE;
                break;
            case 6:
                inputMode = MODE_SKB_FULL_HW_CHINESE;
                break;
        }
        saveInputMode(inputMode);
        prepareToggleStates(true);
    }

    /**
     * 启动切换
     *
     * @param editorInfo
     * @return
     */
    public int requestInputWithSkb(EditorInfo editorInfo) {
        // Reset on every editor start.
        mShortMessageField = false;
        int inputMode = MODE_UNSET;
        int currScreenWidth = Environment.getInstance().getScreenWidth();
        int currScreenHeight = Environment.getInstance().getScreenHeight();

        // Reloaded from storage on each start, which also undoes a previous password field's
        // forced letter mode.
        isEnglishWord = KVStorage.getDefault().getBoolean("IS_ENGLISH_MODE", true);
        // Class bits of inputType choose the mode; TEXT fields refine it by variation.
        int cls = editorInfo.inputType & InputType.TYPE_MASK_CLASS;

        switch (cls) {
            case InputType.TYPE_CLASS_TEXT:
                int variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
                // 如果检测到当前输入框需要英文字母时
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_URI) {
                    // Email and URI fields start in English lower case with caps lock cleared.
                    setUpperCaseLocked(false);
                    if (currScreenWidth <= currScreenHeight && KeyboardManager.getInstance()
                            .isOpenQuertyNumber()) {
                        inputMode = MODE_SKB_ENGLISH_NUMBER_LOWER;
                    } else {
                        inputMode = MODE_SKB_ENGLISH_LOWER;
                    }
                } else if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                    // Password variations force letter mode for this editor and always use plain
                    // QWERTY lower case, ignoring the digit-row option.
                    isEnglishWord = false;
                    inputMode = MODE_SKB_ENGLISH_LOWER;
                } else {
                    if (variation == InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE) {
                        mShortMessageField = false;
                    }
                    // Other text keeps the current mode unless it has no layout bits (unset or a
                    // hard-keyboard mode): a Chinese language code maps through getMode, anything
                    // else, including MODE_UNSET on first start, becomes English upper case.
                    inputMode = mInputMode;
                    if ((inputMode & MASK_SKB_LAYOUT) == MODE_UNSET) {
                        // 如果当前是中文输入法
                        if ((inputMode & MASK_LANGUAGE) == MASK_LANGUAGE_CN) {
                            inputMode = getMode();
                        } else {
                            setUpperCaseLocked(false);
                            if (currScreenWidth <= currScreenHeight && KeyboardManager.getInstance()
                                    .isOpenQuertyNumber()) {
                                inputMode = MODE_SKB_ENGLISH_NUMBER_UPPER;
                            } else {
                                inputMode = MODE_SKB_ENGLISH_UPPER;
                            }
                        }
                    }
                }
                break;
            case InputType.TYPE_CLASS_DATETIME:
                // Date/time and number fields both open the English first symbol page.
                inputMode = MODE_SKB_SYMBOL1_EN;
                break;
            case InputType.TYPE_CLASS_NUMBER:
                inputMode = MODE_SKB_SYMBOL1_EN;
                break;
            case InputType.TYPE_CLASS_PHONE:
                inputMode = MODE_SKB_PHONE_NUM;
                break;
            default:
                // Non-text classes other than those above follow the same keep-or-derive rule as
                // ordinary text.
                inputMode = mInputMode;
                if ((inputMode & MASK_SKB_LAYOUT) == MODE_UNSET) {
                    // 如果当前是中文输入法
                    if ((inputMode & MASK_LANGUAGE) == MASK_LANGUAGE_CN) {
                        inputMode = getMode();
                    } else {
                        setUpperCaseLocked(false);
                        if (currScreenWidth <= currScreenHeight && KeyboardManager.getInstance()
                                .isOpenQuertyNumber()) {
                            inputMode = MODE_SKB_ENGLISH_NUMBER_UPPER;
                        } else {
                            inputMode = MODE_SKB_ENGLISH_UPPER;
                        }
                    }
                }
                break;
        }

        // Stored before the commit so prepareToggleStates reads this editor's imeOptions and
        // inputType.
        mEditorInfo = editorInfo;
        saveInputMode(inputMode);
        prepareToggleStates(true);
        return mInputIcon;
    }

    private int getMode() {
        // Uses the service as context; an unlisted keyboard type yields MODE_UNSET, which
        // requestInputWithSkb then commits as it is.
        int keyboardMode = KeyboardManager.getInstance().getKeyBoardMode(mImeService);
        switch (keyboardMode) {
            case 0:
                return MODE_SKB_CHINESE;
            case 1:
                return MODE_SKB_T9_CHINESE;
            case 3:
                return MODE_SKB_HW_CHINESE;
            case 2:
                return MODE_SKB_SK_CHINESE;
            case 4:
                return MODE_SKB_WB_CHINESE;
            case 6:
                return MODE_SKB_FULL_HW_CHINESE;
        }
        return MODE_UNSET;
    }

    /**
     * 返回到前一个面板
     *
     * @return
     */
    public int requestBackToPreviousSkb() {
        int inputMode = MODE_UNSET;
        do {
            // Acts only when both the current and the previous mode have layout bits, i.e. neither
            // is unset nor a hard-keyboard mode; otherwise it returns 0 and changes nothing.
            if (MODE_UNSET == (mInputMode & MASK_SKB_LAYOUT)
                    || MODE_UNSET == (mPreviousInputMode & MASK_SKB_LAYOUT)) {
                break;
            }
            inputMode = mPreviousInputMode;
        } while (false);
        if (MODE_UNSET != inputMode) {
            mInputMode = inputMode;
            saveInputMode(inputMode);
            prepareToggleStates(true);
            return mInputIcon;
        }
        return 0;
    }

    public int getTooggleStateForCnCand() {
        return mToggleStateCnCand;
    }

    // Whether current input mode is English with hard keyboard.
    public boolean isEnglishWithHkb() {
        return (MODE_HKB_ENGLISH == mInputMode);
    }

    // Whether current input mode is English with soft keyboard.
    public boolean isEnglishWithSkb() {
        return ((MODE_SKB_ENGLISH_LOWER == mInputMode) || (MODE_SKB_ENGLISH_UPPER == mInputMode)
            || (MODE_SKB_ENGLISH_NUMBER_LOWER == mInputMode) || (MODE_SKB_ENGLISH_NUMBER_UPPER == mInputMode));
    }

    //是否是字母大写
    public boolean isEnglishUpperCaseWithSkb(){
        return (MODE_SKB_ENGLISH_UPPER == mInputMode || MODE_SKB_ENGLISH_NUMBER_UPPER == mInputMode);
    }

    // Whether current input mode is Chinese with Soft or Hard keyboard.
    public boolean isChineseText() {
        // Counts hard-keyboard Chinese (no layout bits) as Chinese text; symbol, phone and smiley
        // layouts are excluded even when they carry the Chinese code.
        int inputMode = mInputMode & MASK_SKB_LAYOUT;
        boolean skbZh = ((MASK_SKB_LAYOUT_QWERTY == inputMode)
                || (MODE_UNSET == inputMode)
                || (MASK_SKB_LAYOUT_T9 == inputMode)
                || (MASK_SKB_LAYOUT_FULL_HAND_WRITE == inputMode)
                || (MASK_SKB_LAYOUT_HANDWRITE == inputMode)
                || (MASK_SKB_LAYOUT_SK == inputMode)
                || (MASK_SKB_LAYOUT_WB == inputMode)
        );
        boolean result = skbZh && (MASK_LANGUAGE_CN == (mInputMode & MASK_LANGUAGE));

        return result;
    }

    // Whether current input mode is Chinese with Hard keyboard.
    public boolean isChineseTextWithHkb() {
        // Chinese language with no layout bits; among the named modes only MODE_HKB_CHINESE
        // matches.
        int inputMode = mInputMode & MASK_SKB_LAYOUT;
        boolean hkbZh = (MODE_UNSET == inputMode);
        boolean result = hkbZh && (MASK_LANGUAGE_CN == (mInputMode & MASK_LANGUAGE));
        return result;
    }

    // Whether current input mode is Chinese with Soft keyboard.
    public boolean isChineseTextWithSkb() {
        // Same layout list as isChineseText without the hard-keyboard case.
        int inputMode = mInputMode & MASK_SKB_LAYOUT;
        boolean skbZh = ((MASK_SKB_LAYOUT_QWERTY == inputMode)
                || (MASK_SKB_LAYOUT_T9 == inputMode)
                || (MASK_SKB_LAYOUT_FULL_HAND_WRITE == inputMode)
                || (MASK_SKB_LAYOUT_HANDWRITE == inputMode)
                || (MASK_SKB_LAYOUT_SK == inputMode)
                || (MASK_SKB_LAYOUT_WB == inputMode)
        );
        boolean result = skbZh && (MASK_LANGUAGE_CN == (mInputMode & MASK_LANGUAGE));
        return result;
    }

    // Whether current input mode is Symbol with soft keyboard.
    public boolean isSymbolWithSkb() {
        // Tests only the layout, so it is true for both languages and any case bits.
        int inputMode = mInputMode & MASK_SKB_LAYOUT;
        final boolean skbSymbol = (
                MASK_SKB_LAYOUT_SYMBOL1 == inputMode
                        || MASK_SKB_LAYOUT_SYMBOL2 == inputMode);
        return skbSymbol;
    }

    public boolean isEnSymbolWithSkb(){
        // Whole-mode equality: only the bare 0xb0000000 mode set by the REINPUT_9 key matches, not
        // an EN_SYMBOL layout with language bits.
        return mInputMode == (MASK_SKB_LAYOUT_EN_SYMBOL);
    }

    public boolean isHWWithSkb() {
        return ((MODE_SKB_HW_CHINESE == mInputMode)||(MODE_SKB_FULL_HW_CHINESE == mInputMode));
    }

    public boolean isSKWithSkb() {
        return MODE_SKB_SK_CHINESE == mInputMode;
    }

    public boolean isT9WithSkb(){
        return MODE_SKB_T9_CHINESE==mInputMode;
    }

    public boolean isEnterNoramlState() {
        return mEnterKeyNormal;
    }

    public boolean isEnglishWordWithSkb() {
        return isEnglishWithSkb() && isEnglishWord;
    }

    public boolean isEnglishWord() {
        return isEnglishWord;
    }

    /**
     * 是否是大写
     *
     * @return
     */
    public boolean isUpperCase() {
        // Set by prepareToggleStates rather than read from the mode: true for Chinese QWERTY and
        // English upper case, false for T9, SK, WB and English lower case, unchanged for other
        // layouts.
        return mToggleStates.mQwertyUpperCase;
    }

    public boolean isUpperCaseLocked() {
        return mToggleStates.mQwertyUpperCaseLocked;
    }

    public void setUpperCaseLocked(boolean isLocked) {
        mToggleStates.mQwertyUpperCaseLocked = isLocked;
    }

    private boolean isEnglish(){
        return isEnglishWithSkb();
    }

    public boolean isFuncationKey(int keyCode, ChoiceNotifier choiceNotifier,
                                  SkbContainer skbContainer){
        // REINPUT_8 is always reported as a function key. REINPUT_9 is handled outside English
        // soft modes by handing the helper the service, notifier, container and game-keyboard flag
        // and toggling the symbol keyboard; in English soft modes it returns false.
        if(keyCode == USERDEF_KEYCODE_REINPUT_8){
            return true;
        }else if(keyCode == USERDEF_KEYCODE_REINPUT_9){
            if(isEnglish()){
                return false;
            }
            SymbolKBHelper.getInstance().setContext(mImeService,mImeService,choiceNotifier,skbContainer,GameKeyboardUtil.isInGameKeyboard());
            SymbolKBHelper.getInstance().showOrDismissSymbolKB();
            return true;
        }else {
            return false;
        }
    }

    public  boolean isNotChineseT9AndQWERTYMode(int layout){
        // layout is a keyboard-type value: 0 and 1 are the values getMode maps to Chinese QWERTY
        // and T9.
        return (isChineseText())
                && layout != 0 && layout != 1;
    }

    public  boolean isChineseT9AndQWERTYMode(int layout){
        return (isChineseText())
                && (layout == 0 || layout == 1);
    }

    public  boolean isChineseQweryMode(){
        return  (MASK_SKB_LAYOUT_QWERTY == (mInputMode & MASK_SKB_LAYOUT))
                && (MASK_LANGUAGE_CN == (mInputMode & MASK_LANGUAGE));
    }

    public  boolean isWBMode(int layout){
        // 4 is the value getMode maps to WB Chinese.
        return isChineseText() && layout == 4;
    }

    public boolean isNumSkb(){
        // Covers both phone pages: numbers (no case code) and symbols (upper-case code).
        return (MODE_SKB_PHONE_NUM == mInputMode) || (MODE_SKB_PHONE_SYM == mInputMode);
    }

    private void saveInputMode(int inputMode) {
        // Shifts the current mode into mPreviousInputMode even when the new mode is equal, so
        // committing the same value twice replaces the older previous mode with it.
        mPreviousInputMode = mInputMode;
        mInputMode = inputMode;

        Environment.getInstance().setInputMode(mInputMode);

        // Symbol pages, phone pad and smiley fall to default and leave mRecentLauageInputMode
        // unchanged.
        switch (mInputMode & MASK_SKB_LAYOUT) {
            case MASK_SKB_LAYOUT_QWERTY:
            case MODE_UNSET:
            case MASK_SKB_LAYOUT_T9:
            case MASK_SKB_LAYOUT_FULL_HAND_WRITE:
            case MASK_SKB_LAYOUT_HANDWRITE:
            case MASK_SKB_LAYOUT_WB:
            case MASK_SKB_LAYOUT_SK:
            case MASK_SKB_LAYOUT_EN_SYMBOL:
            case MASK_SKB_LAYOUT_EN_DIGITAL_QWERTY :
                mRecentLauageInputMode = mInputMode;
                break;
            default:
                break;
        }

        // English icon for hard-keyboard English, pinyin otherwise; without a hard keyboard the
        // icon becomes 0 below.
        mInputIcon = R.drawable.ime_pinyin;
        if (isEnglishWithHkb()) {
            mInputIcon = R.drawable.ime_en;
        } else if (isChineseTextWithHkb()) {
            mInputIcon = R.drawable.ime_pinyin;

        }

        if (!Environment.getInstance().hasHardKeyboard()) {
            mInputIcon = 0;
        }
    }

    public void prepareToggleStates(boolean updateUi) {

        int mCurKeyIndex = 0;
        // Reset even when updateUi is false; in that case the enter key reads as normal and
        // ToggleStates is left as it was.
        mEnterKeyNormal = true;
        if (!updateUi) {
            return;
        }

        // Count and QWERTY flag are cleared first; the local index then fills the shared array
        // from slot 0.
        mToggleStates.mQwerty = false;
        mToggleStates.mKeyStatesNum = 0;
        int[] keyStates = mToggleStates.mKeyStates;

        int lang = mInputMode & MASK_LANGUAGE;
        int layout = mInputMode & MASK_SKB_LAYOUT;
        int keyCase = mInputMode & MASK_CASE;
        // part 1
        if (MASK_SKB_LAYOUT_PHONE == layout) {
            // The phone layout adds a state only for its symbol page and skips the language and
            // row choice below.
            if (MASK_CASE_UPPER == keyCase) {
                keyStates[mCurKeyIndex++] = mToggleStatePhoneSym;
            }
        } else {
            if (MASK_LANGUAGE_CN == lang) {
                if (MASK_SKB_LAYOUT_QWERTY == layout) {
                    // Chinese QWERTY marks upper case true and uses the voice space state; the
                    // smiley state is added only for short-message fields.
                    mToggleStates.mQwerty = true;
                    mToggleStates.mQwertyUpperCase = true;

                    keyStates[mCurKeyIndex++] = mToggleSpaceVoice;
                    mSpaceKeyNormal = false;

                    if (mShortMessageField) {
                        keyStates[mCurKeyIndex++] = mToggleStateSmiley;
                    }
                } else if ((MASK_SKB_LAYOUT_T9 == layout)
                        || (MASK_SKB_LAYOUT_SK == layout)
                        || (MASK_SKB_LAYOUT_WB == layout)) {
                    mToggleStates.mQwerty = false;
                    mToggleStates.mQwertyUpperCase = false;

                    keyStates[mCurKeyIndex++] = mToggleSpaceVoice;
                    mSpaceKeyNormal = false;

                    // T9, SK and WB share the T9 row state; WB adds its pinyin state as read from
                    // KeyboardManager at rebuild time.
                    keyStates[mCurKeyIndex++] = mToggleRowCnT9;
                    if (MASK_SKB_LAYOUT_WB == layout) {

                        if (KeyboardManager.getInstance().isKeyWbChangePinyin()) {
                            keyStates[mCurKeyIndex++] = mToggleWbPinyinOn;
                        } else {

                            keyStates[mCurKeyIndex++] = mToggleWbPinyinOff;
                        }
                    }
                }
                if (MASK_SKB_LAYOUT_T9 == layout) {

                    // T9 alone adds a state for whether text is being composed.
                    if (mIsComposing) {
                        keyStates[mCurKeyIndex++] = mToggleCnComposing;
                    } else {
                        keyStates[mCurKeyIndex++] = mToggleCnEmpty;

                    }
                }
            } else if (MASK_LANGUAGE_EN == lang) {
                if (MASK_SKB_LAYOUT_QWERTY == layout || MASK_SKB_LAYOUT_EN_DIGITAL_QWERTY == layout) {
                    mToggleStates.mQwerty = true;
                    mToggleStates.mQwertyUpperCase = false;



                    keyStates[mCurKeyIndex++] = mToggleSpace;
                    mSpaceKeyNormal = true;

                    // The lower-case state goes in first and is overwritten in place for upper
                    // case, so English always uses three slots: space, case, word-or-letter.
                    keyStates[mCurKeyIndex++] = mToggleStateEnLower;


                    if (MASK_CASE_UPPER == keyCase) {
                        mToggleStates.mQwertyUpperCase = true;

                        // The upper case state replaces the lower case one.
                        if (isUpperCaseLocked()) {
                            keyStates[mCurKeyIndex - 1] = mToggleStateEnUpperLocked;
                        } else {
                            keyStates[mCurKeyIndex - 1] = mToggleStateEnUpper;
                        }
                    }

                    if (isEnglishWord) {
                        keyStates[mCurKeyIndex++] = mToggleEnglishWord;
                    } else {
                        keyStates[mCurKeyIndex++] = mToggleEnglishCharacter;
                    }

                } else if (MASK_SKB_LAYOUT_SYMBOL1 == layout) {
                    keyStates[mCurKeyIndex++] = mToggleStateEnSym1;
                } else if (MASK_SKB_LAYOUT_SYMBOL2 == layout) {
                    keyStates[mCurKeyIndex++] = mToggleStateEnSym2;
                }
            }

            // Part 2
            mToggleStates.mRowIdToEnable = 0;
            if (MASK_LANGUAGE_CN == lang) {
                boolean isT9Keyboard = KeyboardManager.getInstance().isT9KeyBoardMode();
                boolean isSKeyboard = KeyboardManager.getInstance().isSKKeyBoardMode();
                // The row follows KeyboardManager's keyboard type, not the layout bits, so a
                // Chinese symbol page while in T9 mode still gets the T9 row.
                mToggleStates.mRowIdToEnable =
                        isT9Keyboard || isSKeyboard ? mToggleRowCnT9 : mToggleRowCn;
            } else if (MASK_LANGUAGE_EN == lang) {
                mToggleStates.mRowIdToEnable = mToggleRowEn;
            }

        }

        EditorInfo editorInfo = mEditorInfo;
        int enterKeyAction = 0;
        if (null != editorInfo) {
            // Action of the enter key in the IME window.
            enterKeyAction = editorInfo.imeOptions
                    & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        }

        // The first matching action adds one state and marks the enter key as not normal; with no
        // match the enter key stays normal and no slot is used.
        do {
            if (EditorInfo.IME_ACTION_GO == enterKeyAction) {
                keyStates[mCurKeyIndex++] = mToggleStateGo;
                mEnterKeyNormal = false;
                break;
            }

            if (EditorInfo.IME_ACTION_SEARCH == enterKeyAction) {
                // While composing, a search field shows the done state instead.
                if (mIsComposing) {
                    keyStates[mCurKeyIndex++] = mToggleStateDone;
                } else {
                    keyStates[mCurKeyIndex++] = mToggleStateSearch;
                }
                mEnterKeyNormal = false;
                break;
            }

            if (EditorInfo.IME_ACTION_SEND == enterKeyAction) {
                keyStates[mCurKeyIndex++] = mToggleStateSend;
                mEnterKeyNormal = false;
                break;
            }

            if (EditorInfo.IME_ACTION_NEXT == enterKeyAction) {
                // Next is skipped when the flag bits equal exactly the multi-line flag; the later
                // checks cannot match NEXT, so the enter key then stays normal.
                if ((null != mEditorInfo)
                        && (EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE != (mEditorInfo.inputType & EditorInfo.TYPE_MASK_FLAGS))) {
                    keyStates[mCurKeyIndex++] = mToggleStateNext;
                    mEnterKeyNormal = false;
                    break;
                }
            }

            if (EditorInfo.IME_ACTION_DONE == enterKeyAction) {
                keyStates[mCurKeyIndex++] = mToggleStateDone;
                mEnterKeyNormal = false;
                break;
            }
            if (IME_ACTION_SURE == enterKeyAction) {
                keyStates[mCurKeyIndex++] = mToggleStateSure;
                mEnterKeyNormal = false;
                break;
            }
        } while (false);

        // Count is published last, after the entries were written in place into the shared array.
        mToggleStates.mKeyStatesNum = mCurKeyIndex;
    }

    public boolean isStrokes(int key) {
        // 2 is the keyboard-type value getMode maps to MODE_SKB_SK_CHINESE.
        return key == 2;
    }

    public boolean tryHandleLongPressSwitch(int keyCode) {
        // Only tells which keys have a long-press switch, LANG_2 and PHONE_SYM_4; it changes no
        // state.
        return ((USERDEF_KEYCODE_LANG_2 == keyCode) || (USERDEF_KEYCODE_PHONE_SYM_4 == keyCode));
    }
}
