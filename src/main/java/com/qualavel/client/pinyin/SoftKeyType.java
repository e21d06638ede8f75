package com.qualavel.client.pinyin;

import android.graphics.drawable.Drawable;

/**
 * 按键类型：同一类型的按键共用背景和文字颜色。0 为普通字符键，其他为功能键。
 */
public class SoftKeyType {
    public static final int KEYTYPE_ID_NORMAL_KEY = 0;
    public static final int KEYTYPE_ID_FUNCTION_KEY = 1;

    public int mKeyTypeId;

    // 按键背景和按下时的背景
    public Drawable mKeyBg;
    public Drawable mKeyHlBg;

    // 文字颜色、按下时的文字颜色、气泡文字颜色
    public int mColor;
    public int mColorHl;
    public int mColorBalloon;

    // 上标文字颜色
    public int mSubLabelColor;
    public int mSubLabelColorHl;

    // 按键阴影颜色
    public int mShadowColor;

    public SoftKeyType(int id, Drawable bg, Drawable hlBg) {
        mKeyTypeId = id;
        mKeyBg = bg;
        mKeyHlBg = hlBg;
    }

    public void setColors(int color, int colorHl, int colorBalloon, int subLabelColor,
                          int subLabelColorHl, int shadowColor) {
        mColor = color;
        mColorHl = colorHl;
        mColorBalloon = colorBalloon;
        mSubLabelColor = subLabelColor;
        mSubLabelColorHl = subLabelColorHl;
        mShadowColor = shadowColor;
    }
}
