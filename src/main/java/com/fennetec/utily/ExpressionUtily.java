/*
 * Keeps two lists of EmotionBean in shared preferences as JSON strings: the collected expressions
 * and a cached list of recommended ones. Writers serialize through JsonUtil and readers parse the
 * string back. Readers return null when nothing is stored or when reading or parsing throws.
 * Access goes through a lazily created singleton whose getInstance is synchronized; instances hold
 * no fields.
 */
package com.fennetec.utily;

import android.content.Context;

import com.fennetec.modle.bean.EmotionBean;

import common.support.base.BaseApp;
import common.support.net.JsonUtil;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;

import java.util.List;

public class ExpressionUtily {
    private static ExpressionUtily expressionUtily;
    public final static String KEY_EMOTION_COLLECTION = "key_emotion_collection";
    public final static String KEY_EMOTION_CASH = "key_emotion_cash";

    private ExpressionUtily() {
    }

    public static synchronized ExpressionUtily getInstance() {
        if (expressionUtily == null) {
            expressionUtily = new ExpressionUtily();
        }
        return expressionUtily;
    }

    /**
     * 缓存到本地
     */
    public void saveCollectedEmotion(Context context, List<EmotionBean> emotionBeans) {
        // A null or empty list stores an empty string, which getCollectedEmotion reads back as
        // null rather than as an empty list.
        if (emotionBeans == null || emotionBeans.isEmpty()) {
            SPUtils.putString(context, KEY_EMOTION_COLLECTION, "");
        } else {
            SPUtils.putString(context, KEY_EMOTION_COLLECTION, JsonUtil.jsonFromObject(emotionBeans));
        }
    }

    /**
     * 获取收藏的表情
     */
    public List<EmotionBean> getCollectedEmotion() {
        try {
            // Reads through the application context, not a caller's; any exception while reading
            // or parsing is printed and gives null.
            String s = SPUtils.getString(BaseApp.getContext(), KEY_EMOTION_COLLECTION, "");
            if (StringUtils.isEmpty(s)) {
                return null;
            }
            return JsonUtil.readJsonArray(s, EmotionBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 缓存推荐表情, the last list the server recommended, for when it cannot be reached.
     */
    public void saveEmotionCashList(Context context, List<EmotionBean> emotionBeans) {
        // Unlike saveCollectedEmotion, an empty non-null list is passed to jsonFromObject instead
        // of being stored as an empty string; only null stores "".
        SPUtils.putString(context, KEY_EMOTION_CASH, emotionBeans == null ? "" : JsonUtil.jsonFromObject(emotionBeans));
    }

    /**
     * 获取缓存的推荐表情; null when none is kept or it cannot be read.
     */
    public List<EmotionBean> getCashEmotion(Context context) {
        try {
            String s = SPUtils.getString(context, KEY_EMOTION_CASH, "");
            return StringUtils.isEmpty(s) ? null : JsonUtil.readJsonArray(s, EmotionBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
