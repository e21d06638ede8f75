/*
 * Stores two integer counters, expression clicks and expression sends, in one key-value store that
 * is looked up by name on every call. Each getter returns 0 until its setter has run, and each
 * setter overwrites the stored count rather than adding to it.
 */
package com.fennetec.utily;

import common.support.kv.KVStorage;

public class ExpressionCache {
    private final static String CACHE_NAME = "expression_cache";
    private final static String KEY_EXPRESSION_CLICK_NUM = "key_expression_click_num";
    private final static String KEY_EXPRESSION_SEND_NUM = "key_expression_send_num";

    public static void putExpressionClickNum(int count) {
        KVStorage.get(CACHE_NAME).saveInt(KEY_EXPRESSION_CLICK_NUM, count);
    }

    public static int getExpressionClickNum() {
        return KVStorage.get(CACHE_NAME).getInt(KEY_EXPRESSION_CLICK_NUM, 0);
    }

    public static void putExpressionSendNum(int count) {
        KVStorage.get(CACHE_NAME).saveInt(KEY_EXPRESSION_SEND_NUM, count);
    }

    public static int getExpressionSendNum() {
        return KVStorage.get(CACHE_NAME).getInt(KEY_EXPRESSION_SEND_NUM, 0);
    }
}
