/*
 * Static helpers that report game-keyboard and game-voice-panel interactions to CountUtil. Each
 * helper passes the fixed first argument 9 and its own second code. Click helpers call doClick and
 * show helpers call doShow. Four click helpers also attach a string map: three put a flag or tab
 * under "type", and one also adds the chosen content.
 */
package com.qualavel.client.pinyin.game;

import common.support.utils.CountUtil;

import java.util.HashMap;
import java.util.Map;

public class GameKeyboardTrack {

    public static void clickGameKeyboardSwitch(boolean isKeyboard) {
        HashMap<String, String> params = new HashMap<>();
        // The boolean is sent as a string flag, so isKeyboard true gives type "1" and false gives
        // type "0".
        params.put("type", isKeyboard ? "1" : "0");
        CountUtil.doClick(9, 2352, params);
    }

    public static void clickGameKeyboardMenu() {
        CountUtil.doClick(9, 2353);
    }

    public static void clickGameKeyboardEmoji() {
        CountUtil.doClick(9, 2354);
    }

    public static void clickGameKeyboardFastReply() {
        CountUtil.doClick(9, 2355);
    }

    public static void clickGameKeyboardMode() {
        CountUtil.doClick(9, 2356);
    }

    public static void clickGameKeyboardSoundSetting() {
        CountUtil.doClick(9, 2357);
    }

    public static void clickGameKeyboardTraditionSwitch(boolean isTradition) {
        HashMap<String, String> p = new HashMap<>();
        p.put("type", isTradition ? "1" : "0");
        CountUtil.doClick(9, 2358, p);
    }

    public static void clickGameKeyboardOtherSetting() {
        CountUtil.doClick(9, 2359);
    }

    /** 语音相关索引**/
    public static void showGameVoiceKeyboard() {
        CountUtil.doShow(9, 2827);
    }

    public static void showGameVoiceFastReply() {
        CountUtil.doShow(9, 2828);
    }

    /**
     * Both arguments go into the map unchecked; a null tab or content is stored as a null value,
     * which HashMap permits.
     */
    public static void clickGameVoiceFastReply(String tab, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("type", tab);
        params.put("content", content);
        CountUtil.doClick(9, 2829, params);
    }

    public static void showGameVoiceEmoji() {
        CountUtil.doShow(9, 2830);
    }

    public static void clickGameVoiceEmoji() {
        CountUtil.doClick(9, 2831);
    }

    public static void showGameVoiceSymbol() {
        CountUtil.doShow(9, 2832);
    }

    public static void clickGameVoiceSymbol() {
        CountUtil.doClick(9, 2833);
    }

    public static void clickGameVoice() {
        CountUtil.doClick(9, 2834);
    }

    public static void clickGameVoiceSwitch() {
        CountUtil.doClick(9, 2835);
    }

}
