/*
 * Builds event-tracking reports and sends them through CountUtil: each method packs its fields
 * into a string map and passes fixed numeric identifiers to doClick, doShow or doCount. report455
 * sends only when the current editor passes InputServiceHelper.isInWhiteAppWhenGetCursorText and
 * candidateContainerV2.isThinksData() is true. It then records the input length, a candidate type
 * flag, the keyboard mode, the app name and the candidate index.
 */
package com.qualavel.client.pinyin.eventtrack;

import android.content.Context;
import android.text.TextUtils;

import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.helper.InputEveryStatusMananger;
import com.qualavel.client.pinyin.helper.InputServiceHelper;

import common.support.utils.CountUtil;

import java.util.HashMap;

/**
 * 上报 帮助类
 */
public class TrackHelper {

    /**
     * 点击工具栏，中的图标
     */
    public static void clickToolbarIcon(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        // The map carries only the caller's type string; the two numbers are event identifiers
        // passed as they stand.
        CountUtil.doClick(9, 2079, map);
    }

    /**
     * 展示面板，中的图标
     */
    public static void showPanelIcon(String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        CountUtil.doShow(61, 497, map);
    }

    /**
     * 点击键盘图标
     */
    public static void clickKeyboardIcon() {
        CountUtil.doClick(9, 2246);
    }

    public static void reportHWEngineError(Context context, int errorCode, String errorMsg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("errorcode", String.valueOf(errorCode));
        map.put("errormsg", errorMsg);
        // Same map layout as reportSkEngineError; only the second identifier differs, 2304 here
        // versus 2305 there.
        CountUtil.doCount(context, 27, 2304, map);
    }

    public static void reportSkEngineError(Context context, int errorCode, String errorMsg) {
        HashMap<String, String> map = new HashMap<>();
        map.put("errorcode", String.valueOf(errorCode));
        map.put("errormsg", errorMsg);
        CountUtil.doCount(context, 27, 2305, map);
    }

    /**
     * 455 打点上报
     */
    public static void report455(PinyinIME pinyinIME, String readableInput, int candidateIndex, int type) {
        // Both conditions must hold, otherwise nothing is sent.
        if (InputServiceHelper.isInWhiteAppWhenGetCursorText(pinyinIME.getCurrentInputEditorInfo())
                && pinyinIME.candidateContainerV2.isThinksData()) {
            HashMap<String, String> map = new HashMap<>();
            // Null or empty input reports "0"; otherwise the character count, e.g. "nihao" reports
            // "5".
            if (!TextUtils.isEmpty(readableInput)) {
                map.put("typingCount", String.valueOf(readableInput.length()));
            } else {
                map.put("typingCount", "0");
            }
            String isCandidate = "2";
            // Types 13 and 100 report "1"; every other type reports "2".
            if (type == 13 || type == 100) {
                isCandidate = "1";
            }
            map.put("type", isCandidate);
            map.put("mode",
                    String.valueOf(KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150()));
            map.put("appname", InputEveryStatusMananger.getInstance().appStartName);
            map.put("candidateNo", String.valueOf(candidateIndex));
            CountUtil.doClick(pinyinIME, 9, 455, map);
        }
    }
}
