/*
 * Holds the game keyboard's fixed sizes, converted once from dp to pixels when the class loads,
 * together with the preference keys for its floating windows. isInGameKeyboard reports whether the
 * game skin is active, and is26Keyboard tells full-keyboard layouts apart by resource id. Each of
 * the three windows (keyboard, voice menu, voice content) has an x/y preference key pair. Its save
 * method writes both keys; its getters read one key each, passing the caller's default to SPUtils.
 */
package com.qualavel.client.pinyin.keyborddimens;

import android.content.Context;

import com.brinotia.inputmethod.R;

import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;

import skin.support.utils.SkinPreference;

public class GameKeyboardUtil {

    /**
     * Compared against the current skin name in isInGameKeyboard.
     */
    public static final String SKIN_NAME = "game";
    //9键宽度
    public static final int KEYBOARD_WIDTH = DisplayUtil.dp2px(278.67f);
    //全键宽度
    public static final int KEYBOARD_26_WIDTH = DisplayUtil.dp2px(391.67f);
    //9键高度
    public static final int KEYBOARD_HEIGHT = DisplayUtil.dp2px(180);
    /**
     * GameDimensStrategy returns this as the candidate height and subtracts it when deriving the
     * keyboard height.
     */
    public static final int CANDIDATE_HEIGHT = DisplayUtil.dp2px(34);
    public static final int INPUT_VIEW_HEIGHT = DisplayUtil.dp2px(214);
    /**
     * The 180 dp keyboard height plus 100 dp, converted as one 280 dp value.
     */
    public static final int KEYBOARD_WINDOW_HEIGHT = DisplayUtil.dp2px(180 + 100);
    // 弹出键盘的最小宽度
    public static final int MIN_KEYBOARD_WIDTH = DisplayUtil.dp2px(260);
    /**
     * Minimum sizes for the popped-out keyboard: 335 dp for 26-key width and 170 dp for height.
     */
    public static final int MIN_KEYBOARD_26_WIDTH = DisplayUtil.dp2px(335);
    public static final int MIN_KEYBOARD_HEIGHT = DisplayUtil.dp2px(170);

    //与整体内容的margin
    public static final int MODIFY_MARGIN = DisplayUtil.dp2px(14);
    /**
     * Subtracted, along with the candidate and composing heights, in
     * GameDimensStrategy.getSkbHeight.
     */
    public static final int MODIFY_MARGIN_TOP = DisplayUtil.dp2px(38.66f);
    //透明度键盘弹窗宽度
    public static final int MODIFY_ALPHA_POP_WIDTH = DisplayUtil.dp2px(589.34f);
    /**
     * The three dp parts sum to 226 dp before conversion.
     */
    public static final int MODIFY_ALPHA_POP_HEIGHT = DisplayUtil.dp2px(45 + 136 + 45);


    /**
     * Voice menu window size; its height matches the voice content window's.
     */
    public static final int VOICE_MENU_KEYBOARD_WIDTH = DisplayUtil.dp2px(154);
    public static final int VOICE_MENU_KEYBOARD_HEIGHT = DisplayUtil.dp2px(190.33f);

    public static final int VOICE_CONTENT_KEYBOARD_WIDTH = DisplayUtil.dp2px(143);
    public static final int VOICE_CONTENT_KEYBOARD_HEIGHT = DisplayUtil.dp2px(190.33f);

    /**
     * Preference keys for the keyboard window position. Each save method writes its x and y keys
     * together.
     */
    public static final String KEY_GAME_KEYBOARD_WINDOW_X_OFFSET = "game_keyboard_x_offset";
    public static final String KEY_GAME_KEYBOARD_WINDOW_Y_OFFSET = "game_keyboard_y_offset";

    public static final String KEY_GAME_VOICE_MENU_X_OFFSET = "game_voice_menu_x_offset";
    public static final String KEY_GAME_VOICE_MENU_Y_OFFSET = "game_voice_menu_y_offset";

    public static final String KEY_GAME_VOICE_CONTENT_X_OFFSET = "game_voice_content_x_offset";
    public static final String KEY_GAME_VOICE_CONTENT_Y_OFFSET = "game_voice_content_y_offset";

    public static boolean isInGameKeyboard() {
        // Both conditions must hold: the skin is named as SKIN_NAME and the skin strategy equals
        // 1.
        return SKIN_NAME.equals(SkinPreference.getInstance().getSkinName())
                && SkinPreference.getInstance().getSkinStrategy() == 1;
    }

    public static boolean is26Keyboard(int id) {
        // Only these six layout resources count as 26-key; every other id, including the 9-key
        // layouts, returns false.
        return id == R.xml.skb_k26_qwerty ||
                id == R.xml.skb_k26_qwerty_hs ||
                id == R.xml.skb_k26_qwerty_zh ||
                id == R.xml.skb_k26_qwerty_zh_hs ||
                id == R.xml.skb_k26_wb_qwerty ||
                id == R.xml.skb_k26_wb_qwerty_hs;
    }

    public static int getGameKeyboardWindowXOffset(Context context, int defaultValue) {
        // Returns whatever SPUtils yields for this key, given the caller's default.
        return SPUtils.getInt(context, KEY_GAME_KEYBOARD_WINDOW_X_OFFSET, defaultValue);
    }

    public static int getGameKeyboardWindowYOffset(Context context, int defaultValue) {
        return SPUtils.getInt(context, KEY_GAME_KEYBOARD_WINDOW_Y_OFFSET, defaultValue);
    }

    public static void saveGameKeyboardWindowOffset(Context context, int xOffset, int yOffset) {
        // Writes x then y as two separate puts.
        SPUtils.putInt(context, KEY_GAME_KEYBOARD_WINDOW_X_OFFSET, xOffset);
        SPUtils.putInt(context, KEY_GAME_KEYBOARD_WINDOW_Y_OFFSET, yOffset);
    }

    public static int getGameVoiceMenuWindowXOffset(Context context, int defaultValue) {
        // Voice menu offsets use their own key pair, independent of the keyboard window's.
        return SPUtils.getInt(context, KEY_GAME_VOICE_MENU_X_OFFSET, defaultValue);
    }

    public static int getGameVoiceMenuWindowYOffset(Context context, int defaultValue) {
        return SPUtils.getInt(context, KEY_GAME_VOICE_MENU_Y_OFFSET, defaultValue);
    }

    public static void saveGameVoiceMenuWindowOffset(Context context, int xOffset, int yOffset) {
        SPUtils.putInt(context, KEY_GAME_VOICE_MENU_X_OFFSET, xOffset);
        SPUtils.putInt(context, KEY_GAME_VOICE_MENU_Y_OFFSET, yOffset);
    }

    public static int getGameVoiceContentWindowXOffset(Context context, int defaultValue) {
        // Voice content offsets are stored under a third, separate key pair.
        return SPUtils.getInt(context, KEY_GAME_VOICE_CONTENT_X_OFFSET, defaultValue);
    }

    public static int getGameVoiceContentWindowYOffset(Context context, int defaultValue) {
        return SPUtils.getInt(context, KEY_GAME_VOICE_CONTENT_Y_OFFSET, defaultValue);
    }

    public static void saveGameVoiceContentWindowOffset(Context context, int xOffset, int yOffset) {
        SPUtils.putInt(context, KEY_GAME_VOICE_CONTENT_X_OFFSET, xOffset);
        SPUtils.putInt(context, KEY_GAME_VOICE_CONTENT_Y_OFFSET, yOffset);
    }

}
