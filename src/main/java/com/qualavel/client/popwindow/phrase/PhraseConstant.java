/*
 * Declares three shared string constants for the phrase popup code, each a fixed literal.
 */
package com.qualavel.client.popwindow.phrase;

public final class PhraseConstant {
    //所有发送的key
    public static final String SEND_MODE_KEY = "send_mode_key";

    //所有的默认展示的常用语tab
    public static final String SELECT_PHRASE_TAB_KEY = "s_p_t_k";

    public static final String DEFAULT_COMMON_USED = "common_used";
}
