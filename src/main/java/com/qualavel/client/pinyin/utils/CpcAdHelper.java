/*
 * Keeps ad counters and timestamps in shared preferences through SPUtils, so the values persist
 * across keyboard sessions. Two global request counters, per-word show and click counters, a
 * clicked flag, a request-throttle timestamp and a last-day marker each live under their own key.
 * Counter methods read the stored value, add one and write it back, with a missing key read as 0.
 * clearWordExpressionAdInfo resets one word's counters together with both global request counters.
 */
package com.qualavel.client.pinyin.utils;

import android.text.TextUtils;

import common.support.base.BaseApp;
import common.support.utils.ConfigUtils;
import common.support.utils.DateUtils;
import common.support.utils.SPUtils;

public final class CpcAdHelper {
    /**
     * Per-word keys are this prefix plus the word, so for the word "abc" the click counter is
     * stored under "KEY_LX_AD_CLICKabc".
     */
    private static final String KEY_LX_CPC_EXPRESSION_WORD_CLICK = "KEY_LX_AD_CLICK";
    private static final String KEY_LX_CPC_EXPRESSION_WORD_SHOW = "KEY_LX_AD_SHOW";
    private static final String KEY_LX_CPC_EXPRESSION_REQUEST_COUNT = "KEY_LX_CPC_EXPRESSION_REQUEST_COUNT_v1";
    private static final String KEY_LH_CPC_EXPRESSION_REQUEST_COUNT = "KEY_LH_CPC_EXPRESSION_REQUEST_COUNT_v1";
    private static final String KEY_LX_PCP_2_V1_TIME = "KEY_LX_PCP_2_V1_TIME";
    private static final String KEY_LX_PCP_2_V1_HAS_CLICK = "KEY_LX_PCP_2_V1_HAS_CLICK";

    /**
     * Returns true and stores the current time when no time is stored yet (0) or when at least the
     * configured interval in milliseconds has passed; otherwise returns false without touching the
     * stored time. With an interval of 60000 and a stored 1000, a call at 50000 gives 49000 and
     * returns false, while a call at 61000 returns true and stores 61000.
     */
    public static boolean requestMidTime() {
        long lxPcp2V1RequestTime = SPUtils.getLong(BaseApp.getContext(), KEY_LX_PCP_2_V1_TIME, 0);
        long currentTimeMillis = System.currentTimeMillis();
        if (lxPcp2V1RequestTime == 0) {
            SPUtils.putLong(BaseApp.getContext(), KEY_LX_PCP_2_V1_TIME, currentTimeMillis);
            return true;
        }
        if (currentTimeMillis - lxPcp2V1RequestTime >= ConfigUtils.getKeyboardPredictAdInterval()) {
            SPUtils.putLong(BaseApp.getContext(), KEY_LX_PCP_2_V1_TIME, currentTimeMillis);
            return true;
        }
        return false;
    }

    public static boolean clicked() {
        return SPUtils.getBoolean(BaseApp.getContext(), KEY_LX_PCP_2_V1_HAS_CLICK, false);
    }

    public static void setClicked(boolean clicked) {
        SPUtils.putBoolean(BaseApp.getContext(), KEY_LX_PCP_2_V1_HAS_CLICK, clicked);
    }

    /**
     * The first call on an empty store reads the default 0 and writes 1.
     */
    public static void addExpressionADRequestCount() {
        int count = SPUtils.getInt(BaseApp.getContext(), KEY_LX_CPC_EXPRESSION_REQUEST_COUNT, 0);
        SPUtils.putInt(BaseApp.getContext(), KEY_LX_CPC_EXPRESSION_REQUEST_COUNT, ++count);
    }


    public static int getExpressionADRequestCount() {
        return SPUtils.getInt(BaseApp.getContext(), KEY_LX_CPC_EXPRESSION_REQUEST_COUNT, 0);
    }

    public static void addExpressionLHADRequestCount() {
        int count = SPUtils.getInt(BaseApp.getContext(), KEY_LH_CPC_EXPRESSION_REQUEST_COUNT, 0);
        SPUtils.putInt(BaseApp.getContext(), KEY_LH_CPC_EXPRESSION_REQUEST_COUNT, ++count);
    }


    public static int getExpressionLHADRequestCount() {
        return SPUtils.getInt(BaseApp.getContext(), KEY_LH_CPC_EXPRESSION_REQUEST_COUNT, 0);
    }


    /**
     * The word is appended by string concatenation, so a null word is stored under the prefix
     * followed by "null".
     */
    public static void addExpressionADShowCount(String word) {
        int count = SPUtils.getInt(BaseApp.getContext(), KEY_LX_CPC_EXPRESSION_WORD_SHOW + word, 0);
        SPUtils.putInt(BaseApp.getContext(), KEY_LX_CPC_EXPRESSION_WORD_SHOW + word, ++count);
    }

    public static int getExpressionADShowCount(String word) {
        return SPUtils.getInt(BaseApp.getContext(), KEY_LX_CPC_EXPRESSION_WORD_SHOW + word, 0);
    }

    public static void addExpressionADClickCount(String word) {
        int count = SPUtils.getInt(BaseApp.getContext(), KEY_LX_CPC_EXPRESSION_WORD_CLICK + word, 0);
        SPUtils.putInt(BaseApp.getContext(), KEY_LX_CPC_EXPRESSION_WORD_CLICK + word, ++count);
    }

    public static int getExpressionADClickCount(String word) {
        return SPUtils.getInt(BaseApp.getContext(), KEY_LX_CPC_EXPRESSION_WORD_CLICK + word, 0);
    }

    /**
     * Zeroes this word's show and click counters and also both global request counters, so
     * clearing any single word resets the request counts shared by all words.
     */
    public static void clearWordExpressionAdInfo(String word) {
        SPUtils.putInt(BaseApp.getContext(), KEY_LX_CPC_EXPRESSION_WORD_CLICK + word, 0);
        SPUtils.putInt(BaseApp.getContext(), KEY_LX_CPC_EXPRESSION_WORD_SHOW + word, 0);
        SPUtils.putInt(BaseApp.getContext(), KEY_LX_CPC_EXPRESSION_REQUEST_COUNT, 0);
        SPUtils.putInt(BaseApp.getContext(), KEY_LH_CPC_EXPRESSION_REQUEST_COUNT, 0);
    }

    /**
     * Returns true when no earlier date is stored or either date string is empty; otherwise
     * returns whether DateUtils.getDays reports a positive count between today and the stored day.
     * Today's date is written before the comparison on every call, so each call moves the marker
     * and a second call on the same day compares today with today.
     */
    public static boolean isTomorrow() {
        String curDay = DateUtils.getStringDateShort();
        String KEY_COMMON_LAST_TIME_AD = "KEY_COMMON_LAST_TIME_AD";
        String lastDay = SPUtils.getString(BaseApp.getContext(), KEY_COMMON_LAST_TIME_AD, "");
        SPUtils.putString(BaseApp.getContext(), KEY_COMMON_LAST_TIME_AD, curDay);
        if (!TextUtils.isEmpty(lastDay) && !TextUtils.isEmpty(curDay)) {
            long days = DateUtils.getDays(curDay, lastDay);
            return  days > 0;
        }
        return true;
    }
}
