/*
 * Declares how the keyboard reads its dimensions: orientation handling, height scaling, screen and
 * area heights, text sizes for a layout id, balloon sizes, margins and alpha. Callers report
 * configuration changes through onConfigurationChanged before layout, since that call is where an
 * implementation can recompute its sizes.
 */
package com.qualavel.client.pinyin.keyborddimens;

import android.content.Context;
import android.content.res.Configuration;

public interface DimensStrategy {
    // 申请布局之前需要检测横竖屏切换事件
    void onConfigurationChanged(Configuration config, Context context);
    boolean isPortrait();
    /**
     * In BaseDimensStrategy, scale multiplies the current orientation's scale, and a value of zero
     * or below counts as 1.
     */
    void changeKeyboardHeight(float scale);
    void changeKeyHeightToDefault();
    Configuration getConfiguration();

    int getBaseWidth(int mSkbId);
    int getScreenWidth();
    int getScreenHeight();
    // 候选词区域高度
    int getHeightForCandidates();
    int getHeightForComposingBar();
    /**
     * 获取操作键盘键区(窗口)高度 (基准功能区)
     */
    int getSkbHeight(int mSkbId);
    /**
     * DefaultDimensStrategy ignores this argument and returns the same height for every value.
     */
    int getDefaultSkbHeight(int skbHeight);
    int getPopSkbHeight();
    float getKeyYMarginFactor();
    float getKeyXMarginFactor();
    // Key高度
    int getKeyHeight();
    // 总高度
    int getSoftHeight(int mSkbId);

    // 按键文字大小
    int getKeyTextSize(boolean isFunctionKey);
    /**
     * 普通按键文字大小
     */
    int getNormalKeyTextSize (int skbId);

    /**
     * 按键左上角上选文字大小
     */
    int getLanSenTextSize(int skbId);

    int getNumberKeyTextSizeForQwerty (int skbId);
    /**
     * 功能键文字大小
     */
    int getFunctionKeyTextSize(int skbId);
    // 按键气泡文字大小
    int getBalloonTextSize(boolean isFunctionKey);
    /**
     * 按键副标签文字大小
     */
    int getSubKeyTextSize(int skbId);
    int getGoldAreaHeight();
    int getInputAreaHeight(int mSkbId);

    // 气泡
    int getKeyBalloonWidthPlus();
    int getKeyBalloonHeightPlus();

    /**
     * Multiplier on key margins; DefaultDimensStrategy returns 1.05 or 1.10.
     */
    float getMarginOffset(int skbId);
    float getLandscapeScale();
    float getAlpha();
}
