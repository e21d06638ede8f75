package com.qualavel.client.pinyin.utils;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

/**
 * 接口调用频率控制
 * KEY_SEARCH_PROMPT为搜索提示接口调用频率，设置间隔为1小时
 */
public final class RequestTimeUtils {
    //搜索提示间隔为1小时
    private static final long SEARCH_PROMPT_MID_TIME = 60 * 60 * 1000;

    private static final String KEY_SEARCH_PROMPT = "KEY_SEARCH_PROMPT_V1";

    /**
     * The very first call returns true. Only a call that returns true stores the current time, so
     * the prompt is allowed again once an hour has passed since it was last allowed.
     */
    public static boolean canSearchPrompt() {
        long lastTime = SPUtils.getLong(BaseApp.getContext(), KEY_SEARCH_PROMPT, 0L);
        if (lastTime == 0) {
            SPUtils.putLong(BaseApp.getContext(), KEY_SEARCH_PROMPT, System.currentTimeMillis());
            return true;
        }
        if (System.currentTimeMillis() - lastTime <= SEARCH_PROMPT_MID_TIME) {
            return false;
        }
        SPUtils.putLong(BaseApp.getContext(), KEY_SEARCH_PROMPT, System.currentTimeMillis());
        return true;
    }

}
