/*
 * Holds the state shared by keyboard dimension strategies: screen size, an orientation flag,
 * separate portrait and landscape height scales, and key, candidate-area, text and balloon sizes,
 * served through plain getters. The sizes stay zero until a subclass assigns them. Scale changes
 * act only on the scale of the current orientation, then call the updateKeyboardHeight hook. That
 * hook is empty here, so a subclass must override it to turn the new scale into sizes.
 */
package com.qualavel.client.pinyin.keyborddimens;

import android.content.Context;
import android.content.res.Configuration;

import common.support.utils.DigitalUtils;
import common.support.utils.DisplayUtil;

public abstract class BaseDimensStrategy implements DimensStrategy {
    // 屏幕相关
    protected int mScreenWidth;
    protected int mScreenHeight;

    /**
     * Starts as an empty Configuration; subclasses copy incoming configurations into it, and
     * getConfiguration hands out this same instance.
     */
    protected Configuration mConfig = new Configuration();
    protected Context context;

    // 当前状态是否为竖屏
    protected boolean isPortrait = true;

    // 按键默认缩放
    protected final static float KEYBOARD_DEFAULT_SCALE = 1;
    /**
     * Multipliers on keyboard height, one per orientation; each starts at 1 and only the one
     * matching isPortrait is changed by the scale methods.
     */
    protected float mKeyboardPortraitScale = KEYBOARD_DEFAULT_SCALE;
    protected float mKeyboardLandscapeScale = KEYBOARD_DEFAULT_SCALE;

    // 按键高度
    protected int mKeyHeight;

    // 候选词区域高度
    protected int mCandidatesAreaHeight;
    protected int mCandidatesGoldAreaHeight;
    // 按键文字大小:英语26键、符号键、T9
    protected int mNormalKeyTextSize;
    protected int mNotmalKeyTextSizeT9;
    // 按键文字大小:英语和小语种左上角上选文字
    protected int mLanSenTextSize;

    // 功能键文字大小
    protected int mFunctionKeyTextSize;

    // 全键盘
    protected int _qwerty_normalkey_text_size;
    protected int _qwerty_number_normalkey_text_size;
    protected int _qwerty_number_numberkey_text_size;
    protected int _qwerty_number_functionkey_text_size;
    protected int _qwerty_functionkey_text_size;
    protected int _qwerty_number_sublabelkey_text_size;
    protected int _qwerty_sublabelkey_text_size;

    //T9
    protected int _nine_normal_key_text_size;
    protected int _nine_function_key_text_size;
    protected int _nine_sublabel_key_text_size;
    // 按键气泡
    protected int mNormalBalloonTextSize;
    protected int mFunctionBalloonTextSize;

    // 按键气泡相对于按键的大小
    protected int mKeyBalloonWidthPlus;
    protected int mKeyBalloonHeightPlus;

    @Override
    public boolean isPortrait() {
        return isPortrait;
    }

    /**
     * Scale changes compound: two calls with 1.1 in portrait leave the portrait scale at about
     * 1.21, assuming the utility returns the product of its arguments.
     */
    @Override
    public void changeKeyboardHeight(float scale) {
        // A zero or negative factor is replaced by 1, so it leaves the current scale as it is
        // instead of collapsing or flipping it.
        if (scale <= 0) {
            scale = KEYBOARD_DEFAULT_SCALE;
        }
        if (isPortrait) {
            mKeyboardPortraitScale = DigitalUtils.getMultiplicationDigital(scale, mKeyboardPortraitScale);
        } else {
            mKeyboardLandscapeScale = DigitalUtils.getMultiplicationDigital(scale, mKeyboardLandscapeScale);
        }
        // Runs after the scale field is updated so the hook sees the new value; it does nothing
        // unless a subclass overrides it.
        updateKeyboardHeight();
    }

    @Override
    public void changeKeyHeightToDefault() {
        if (isPortrait) {
            mKeyboardPortraitScale = KEYBOARD_DEFAULT_SCALE;
        } else {
            mKeyboardLandscapeScale = KEYBOARD_DEFAULT_SCALE;
        }

        updateKeyboardHeight();
    }

    @Override
    public Configuration getConfiguration() {
        return mConfig;
    }

    /**
     * The layout id is ignored; every layout gets the full screen width.
     */
    @Override
    public int getBaseWidth(int mSkbId) {
        return getScreenWidth();
    }

    @Override
    public int getScreenWidth() {
        return mScreenWidth;
    }

    @Override
    public int getScreenHeight() {
        return mScreenHeight;
    }

    @Override
    public int getHeightForCandidates() {
        return mCandidatesAreaHeight;
    }

    @Override
    public int getHeightForComposingBar() {
        // Fixed 27 dp, converted to pixels; it does not depend on orientation or scale.
        return DisplayUtil.dip2px(27f);
    }

    @Override
    public int getGoldAreaHeight() {
        return mCandidatesGoldAreaHeight;
    }

    @Override
    public int getKeyBalloonWidthPlus() {
        return mKeyBalloonWidthPlus;
    }

    @Override
    public int getKeyBalloonHeightPlus() {
        return mKeyBalloonHeightPlus;
    }

    @Override
    public float getLandscapeScale() {
        return mKeyboardLandscapeScale;
    }

    /**
     * Hook called after either scale method; the base version leaves all sizes unchanged.
     */
    protected void updateKeyboardHeight() {

    }
}
