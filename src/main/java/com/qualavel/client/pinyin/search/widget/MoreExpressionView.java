/*
 * Declares an empty class: no fields and no methods.
 */
package com.qualavel.client.pinyin.search.widget;

public class MoreExpressionView {
}
