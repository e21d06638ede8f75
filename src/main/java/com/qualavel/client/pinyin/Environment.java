package com.qualavel.client.pinyin;

import android.content.Context;
import android.content.res.Configuration;

import com.qualavel.client.pinyin.keyborddimens.DefaultDimensStrategy;
import com.qualavel.client.pinyin.keyborddimens.DimensStrategy;
import com.qualavel.client.pinyin.keyborddimens.GameDimensStrategy;

/**
 * 键盘尺寸环境：屏幕、候选栏、键盘高度和按键文字大小。
 * 具体数值由当前的尺寸策略计算，全屏键盘用默认策略，游戏键盘用游戏策略。
 */
public class Environment {
    private static volatile Environment mInstance;

    private final DimensStrategy mFullStrategy = new DefaultDimensStrategy();
    private final DimensStrategy mGameStrategy = new GameDimensStrategy();
    private DimensStrategy mStrategy = mFullStrategy;

    // 最近一次的配置和上下文，切换策略时用来计算新策略的尺寸
    private Configuration mConfig;
    private Context mContext;

    // 当前输入模式 {@link InputModeSwitcher#getInputMode()}
    private int mInputMode;

    private boolean mDebug = false;

    private Environment() {
    }

    public static Environment getInstance() {
        if (mInstance == null) {
            synchronized (Environment.class) {
                if (mInstance == null) {
                    mInstance = new Environment();
                }
            }
        }
        return mInstance;
    }

    public void onConfigurationChanged(Configuration newConfig, Context context) {
        mConfig = new Configuration(newConfig);
        mContext = context;
        mStrategy.onConfigurationChanged(newConfig, context);
    }

    public void switchToFullStrategy() {
        switchStrategy(mFullStrategy);
    }

    public void switchToGameStrategy() {
        switchStrategy(mGameStrategy);
    }

    private void switchStrategy(DimensStrategy strategy) {
        mStrategy = strategy;
        if (mConfig != null && mContext != null) {
            mStrategy.onConfigurationChanged(mConfig, mContext);
        }
    }

    public Configuration getConfiguration() {
        return mStrategy.getConfiguration();
    }

    public boolean isPortrait() {
        return mStrategy.isPortrait();
    }

    public boolean hasHardKeyboard() {
        Configuration config = getConfiguration();
        return config != null && config.keyboard != Configuration.KEYBOARD_NOKEYS
                && config.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES;
    }

    public boolean needDebug() {
        return mDebug;
    }

    public void setInputMode(int inputMode) {
        mInputMode = inputMode;
    }

    public int getInputMode() {
        return mInputMode;
    }

    public void changeKeyboardHeight(float scale) {
        mStrategy.changeKeyboardHeight(scale);
    }

    public void changeKeyHeightToDefault() {
        mStrategy.changeKeyHeightToDefault();
    }

    public int getScreenWidth() {
        return mStrategy.getScreenWidth();
    }

    public int getScreenHeight() {
        return mStrategy.getScreenHeight();
    }

    public int getSkbWidth(int skbId) {
        return mStrategy.getBaseWidth(skbId);
    }

    public int getSkbHeight(int skbId) {
        return mStrategy.getSkbHeight(skbId);
    }

    public int getDefaultSkbHeight() {
        return mStrategy.getDefaultSkbHeight(0);
    }

    public int getDefaultSkbHeight(int skbId) {
        return mStrategy.getDefaultSkbHeight(skbId);
    }

    public int getPopSkbHeight() {
        return mStrategy.getPopSkbHeight();
    }

    public int getInputAreaHeight(int skbId) {
        return mStrategy.getInputAreaHeight(skbId);
    }

    public int getHeightForCandidates() {
        return mStrategy.getHeightForCandidates();
    }

    public int getHeightForComposingBar() {
        return mStrategy.getHeightForComposingBar();
    }

    public float getKeyTextSize(boolean isFunctionKey) {
        return mStrategy.getKeyTextSize(isFunctionKey);
    }

    public int getBalloonTextSize(boolean isFunctionKey) {
        return mStrategy.getBalloonTextSize(isFunctionKey);
    }

    public int getKeyBalloonWidthPlus() {
        return mStrategy.getKeyBalloonWidthPlus();
    }

    public int getKeyBalloonHeightPlus() {
        return mStrategy.getKeyBalloonHeightPlus();
    }

    public int getNormalKeyTextSize(int inputMode) {
        return mStrategy.getNormalKeyTextSize(inputMode);
    }

    public int getFunctionKeyTextSize(int inputMode) {
        return mStrategy.getFunctionKeyTextSize(inputMode);
    }

    public int getLanSenTextSize(int inputMode) {
        return mStrategy.getLanSenTextSize(inputMode);
    }

    public int getSubKeyTextSize(int inputMode) {
        return mStrategy.getSubKeyTextSize(inputMode);
    }

    public float getMarginOffset(int inputMode) {
        return mStrategy.getMarginOffset(inputMode);
    }
}
