package com.qualavel.client.pinyin;

import android.graphics.drawable.Drawable;

/**
 * 键盘上的一个按键。位置先以键盘宽高的比例保存，键盘大小确定后换算成像素。
 * 键值大于 0 的按键作为按键事件发出，小于 0 的是切换键盘等自定义键，键值为 0 时直接上屏按键文字。
 */
public class SoftKey {
    protected static final int KEYMASK_REPEAT = 0x10000000;
    protected static final int KEYMASK_BALLOON = 0x20000000;

    // 移出按键一定距离内仍算在按键上
    private static final int MOVE_TOLERANCE = 10;

    public SoftKeyType mKeyType;
    public int mKeyCode;

    // 按键位置，像素
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;

    // 按键位置，相对键盘宽高的比例
    protected float mLeftF;
    protected float mTopF;
    protected float mRightF;
    protected float mBottomF;

    // 按下时的坐标，交给内核做滑动输入和纠错
    public int pressX;
    public int pressY;

    protected String mKeyLabel;
    protected String mKeySubLabel;
    protected String mFirstLabel;
    protected String mSecondLabel;

    protected Drawable mKeyIcon;
    protected Drawable mKeyIconPressed;
    protected Drawable mKeyIconSec;
    protected Drawable mKeyIconSecPressed;
    protected Drawable mKeyIconPopup;

    // 长按弹出的键盘
    protected int mPopupSkbId;

    protected int mKeyMask;

    public void setKeyType(SoftKeyType keyType, Drawable keyIcon, Drawable keyIconPopup) {
        mKeyType = keyType;
        mKeyIcon = keyIcon;
        mKeyIconPopup = keyIconPopup;
    }

    public void setKeyDimensions(float left, float top, float right, float bottom) {
        mLeftF = left;
        mTopF = top;
        mRightF = right;
        mBottomF = bottom;
    }

    public void setKeyAttribute(int keyCode, String label, String subLabel, boolean repeat, boolean balloon) {
        mKeyCode = keyCode;
        mKeyLabel = label;
        mKeySubLabel = subLabel;
        mKeyMask = (repeat ? KEYMASK_REPEAT : 0) | (balloon ? KEYMASK_BALLOON : 0);
    }

    public void setTwoLabels(String firstLabel, String secondLabel) {
        mFirstLabel = firstLabel;
        mSecondLabel = secondLabel;
    }

    public void setIcons(Drawable iconPressed, Drawable iconSec, Drawable iconSecPressed) {
        mKeyIconPressed = iconPressed;
        mKeyIconSec = iconSec;
        mKeyIconSecPressed = iconSecPressed;
    }

    public void setPopupSkbId(int popupSkbId) {
        mPopupSkbId = popupSkbId;
    }

    public void setSkbCoreSize(int skbWidth, int skbHeight) {
        mLeft = (int) (mLeftF * skbWidth);
        mRight = (int) (mRightF * skbWidth);
        mTop = (int) (mTopF * skbHeight);
        mBottom = (int) (mBottomF * skbHeight);
    }

    public int width() {
        return mRight - mLeft;
    }

    public int height() {
        return mBottom - mTop;
    }

    public int getKeyCode() {
        return mKeyCode;
    }

    public String getKeyLabel() {
        return mKeyLabel;
    }

    public String getKeySubLabel() {
        return mKeySubLabel;
    }

    public String getFirstLabel() {
        return mFirstLabel;
    }

    public String getSecondLabel() {
        return mSecondLabel;
    }

    public Drawable getKeyIcon() {
        return mKeyIcon;
    }

    public Drawable getKeyIconPressed() {
        return mKeyIconPressed;
    }

    public Drawable getKeyIconSec() {
        return mKeyIconSec;
    }

    public Drawable getKeyIconSecPressed() {
        return mKeyIconSecPressed;
    }

    public Drawable getKeyIconPopup() {
        if (null != mKeyIconPopup) {
            return mKeyIconPopup;
        }
        return mKeyIcon;
    }

    public Drawable getKeyBg() {
        return mKeyType.mKeyBg;
    }

    public Drawable getKeyHlBg() {
        return mKeyType.mKeyHlBg;
    }

    public int getColor() {
        return mKeyType.mColor;
    }

    public int getColorHl() {
        return mKeyType.mColorHl;
    }

    public int getColorBalloon() {
        return mKeyType.mColorBalloon;
    }

    public int getSubLabelColor() {
        return mKeyType.mSubLabelColor;
    }

    public int getSubLabelColorHl() {
        return mKeyType.mSubLabelColorHl;
    }

    public int getShadowColor() {
        return mKeyType.mShadowColor;
    }

    public int getPopupResId() {
        return mPopupSkbId;
    }

    public boolean isKeyCodeKey() {
        return mKeyCode > 0;
    }

    public boolean isUserDefKey() {
        return mKeyCode < 0;
    }

    public boolean isUniStrKey() {
        return null != mKeyLabel && mKeyCode == 0;
    }

    public boolean needBalloon() {
        return (mKeyMask & KEYMASK_BALLOON) != 0;
    }

    public boolean repeatable() {
        return (mKeyMask & KEYMASK_REPEAT) != 0;
    }

    public boolean moveWithinKey(int x, int y) {
        return mLeft - MOVE_TOLERANCE <= x && mTop - MOVE_TOLERANCE <= y
                && mRight + MOVE_TOLERANCE > x && mBottom + MOVE_TOLERANCE > y;
    }

    @Override
    public String toString() {
        return "SoftKey " + mKeyCode + " " + mKeyLabel;
    }
}
