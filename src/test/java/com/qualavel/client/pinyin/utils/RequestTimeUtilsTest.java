package com.qualavel.client.pinyin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

/**
 * The search prompt's hourly limit: the hour counts from the last time the prompt was allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTimeUtilsTest {

    @Test
    public void aRefusedCheckLeavesTheHourCountingFromTheLastAllowedPrompt() {
        long allowedAt = System.currentTimeMillis() - 30 * 60 * 1000;
        SPUtils.putLong(BaseApp.getContext(), "KEY_SEARCH_PROMPT_V1", allowedAt);
        assertFalse(RequestTimeUtils.canSearchPrompt());
        assertEquals(allowedAt, SPUtils.getLong(BaseApp.getContext(), "KEY_SEARCH_PROMPT_V1", 0L));
    }
}
