/*
 * Source-only annotation holding the int values of a symbol's kind: 0 English, 1 Chinese.
 */
package com.qualavel.client.pinyin.symbolkb;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SymbolType {
    /**
     * 英文符号
     */
    int symbol_type_en = 0;
    /**
     * 中文符号
     */
    int symbol_type_cn = 1;
}
