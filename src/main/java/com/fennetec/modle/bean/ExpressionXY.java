/*
 * Mutable integer x, y pair; EmotionBean holds two of them as start and end.
 */
package com.fennetec.modle.bean;

public class ExpressionXY {
    public int x;
    public int y;
}
