/*
 * Input method class that inherits all behaviour from PinyinIME unchanged.
 */
package com.sohu.inputmethod.sogou;

import com.qualavel.client.pinyin.PinyinIME;

public class JianduoduoIME extends PinyinIME {
}
