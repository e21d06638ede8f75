/*
 * Computes keyboard dimensions from the screen's pixel size, the stored portrait and landscape
 * scales and fixed dp values, and answers size queries for given keyboard layout ids.
 * onConfigurationChanged is the entry point: it reloads both scales from Settings, and when the
 * orientation changed it records the context and screen size, derives key height, candidate
 * heights, text and balloon sizes, and saves the scale back. updateKeyboardHeight, run by the base
 * class after a scale change, recomputes only the key height from the current display, so it needs
 * the context set by an earlier orientation-changing onConfigurationChanged. The getters then read
 * these fields, scaling keyboard heights by the portrait or landscape scale.
 */
package com.qualavel.client.pinyin.keyborddimens;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.WindowManager;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Settings;

import common.support.utils.DisplayUtil;

public class DefaultDimensStrategy extends BaseDimensStrategy {
    // 比例系数(有些地方直接使用浮点数，如 宽 / 0.5625 表示按 16:9 比例换算的高度)
    // 宽高比例
    private static final double KEY_HEIGHT_RATIO_PORTRAIT = 0.095625; // 竖屏按键尺寸
    private static final float KEY_HEIGHT_RATIO_LANDSCAPE = 0.12f; // 横屏按键高度
    private static final float CANDIDATES_AREA_HEIGHT_RATIO_PORTRAIT = 0.0625f; // 竖屏候选词区域高度
    private static final float CANDIDATES_AREA_HEIGHT_RATIO_LANDSCAPE = 0.1f; // 横屏候选词区域高度
    private static final float CANDIDATES_GOLD_AREA_HEIGHT_RATIO_PORTRAIT = 0.05f;//竖屏

    private static final float CHINESE_KEY_TEXT_SIZE_RATIO_SK = 0.045f;//中文文字宽度比例
    private static final float NORMAL_KEY_TEXT_SIZE_RATIO = 0.065f; // 按键文字宽度比例
    private static final float NORMAL_KEY_TEXT_SIZE_RATIO_T9 = 0.05f; // 中文T9小键按键文字宽度比例
    private static final float NORMAL_KEY_TEXT_SIZE_RATIO_T9_NUMBER = 0.06f; // 中文T9小键按键文字宽度比例
    private static final float FUNCTION_KEY_TEXT_SIZE_RATIO = 0.05f; // 功能键文字宽度比例

    private static final float KEY_BALLOON_WIDTH_PLUS_RATIO = 0.02f; // 按键气泡宽度
    private static final float KEY_BALLOON_HEIGHT_PLUS_RATIO = 0.01f; // 按键气泡高度



    private static final float NORMAL_BALLOON_TEXT_SIZE_RATIO = 0.06f; // 按键文字宽度比例
    private static final float FUNCTION_BALLOON_TEXT_SIZE_RATIO = 0.075f; // 按键文字宽度比例

    @Override
    public void onConfigurationChanged(Configuration config, Context context) {
        // Both scales are reloaded on every call, even with an unchanged orientation, so
        // getSkbHeight picks up a saved scale at once while mKeyHeight keeps its old value.
        mKeyboardLandscapeScale = Settings.getLandscapeScale();
        mKeyboardPortraitScale = Settings.getPortraitScale();
        // Sizes are recomputed only when the orientation differs from the one recorded in mConfig;
        // otherwise the other Configuration fields are copied and screen size, context and all
        // sizes stay as they were.
        if (mConfig.orientation == config.orientation) {
            mConfig.updateFrom(config);
            return;
        }
        this.context = context;

        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;

        // 气泡尺寸的计算基准
        int balloonBaseWidth;
        // Orientation is decided from pixel dimensions here, not from config.orientation; a square
        // screen takes the landscape branch.
        if (mScreenHeight > mScreenWidth) {// 竖屏
            isPortrait = true;

            // 计算按键高度
            int longEdge = mScreenHeight;
            int shortEdge = mScreenWidth;
            // The height is capped at width / 0.5625. Example: 1080 x 2400 at scale 1 gives
            // min(2400, 1920) = 1920, times 0.095625 = 183.6, truncated to 183.
            mKeyHeight = (int) ((int) Math.min(longEdge, shortEdge / 0.5625) * mKeyboardPortraitScale * KEY_HEIGHT_RATIO_PORTRAIT);

            // 计算候选词区域高度
            mCandidatesAreaHeight = DisplayUtil.dip2pxRough(44);
            mCandidatesGoldAreaHeight = DisplayUtil.dip2pxRough(25);

            balloonBaseWidth = shortEdge;
            Settings.savePortraitScale(mKeyboardPortraitScale);
        } else {// 横屏
            isPortrait = false;

            // 计算按键高度
            int longEdge = mScreenHeight;
            // Example: a screen height of 1080 at scale 1 gives 1080 * 0.12 = 129.6, truncated to
            // 129.
            mKeyHeight = (int) (longEdge * mKeyboardLandscapeScale * KEY_HEIGHT_RATIO_LANDSCAPE);

            // 计算候选词区域高度
            mCandidatesAreaHeight = DisplayUtil.dip2pxRough(44);
            // There is no gold area in landscape, so getSoftHeight adds nothing for it.
            mCandidatesGoldAreaHeight = 0;

            // Balloon sizes scale with the screen width in portrait and with the screen height in
            // landscape.
            balloonBaseWidth = longEdge;

            Settings.saveLandscapeScale(mKeyboardLandscapeScale);
        }
        // 键盘文字大小
        mNormalKeyTextSize = DisplayUtil.dip2pxRough(20);
        mLanSenTextSize = DisplayUtil.dip2pxRough(12);
        mFunctionKeyTextSize = DisplayUtil.dip2pxRough(16);
        mNotmalKeyTextSizeT9 = DisplayUtil.dip2pxRough(18);

        // 按键气泡文字大小
        mNormalBalloonTextSize = (int) (balloonBaseWidth * NORMAL_BALLOON_TEXT_SIZE_RATIO);
        mFunctionBalloonTextSize = (int) (balloonBaseWidth * FUNCTION_BALLOON_TEXT_SIZE_RATIO);
        // 键盘气泡尺寸
        mKeyBalloonWidthPlus = (int) (balloonBaseWidth * KEY_BALLOON_WIDTH_PLUS_RATIO);
        mKeyBalloonHeightPlus = (int) (balloonBaseWidth * KEY_BALLOON_HEIGHT_PLUS_RATIO);

        // Recording the configuration last makes the next call with the same orientation take the
        // early return.
        mConfig.updateFrom(config);
    }

    @Override
    protected void updateKeyboardHeight() {
        // Unlike onConfigurationChanged, this reads the screen size from the default display
        // through WindowManager; with no service, nothing changes.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        if (wm == null) {
            return;
        } else {
            wm.getDefaultDisplay().getSize(size);
        }
        mScreenWidth = size.x;
        mScreenHeight = size.y;

        // Only mKeyHeight and the saved scale are refreshed here; candidate heights, text and
        // balloon sizes keep the values from the last orientation change.
        if (mScreenHeight > mScreenWidth) {// 竖屏
            // 计算按键高度
            int longEdge = mScreenHeight;
            int shortEdge = mScreenWidth;
            mKeyHeight = (int) ((int) Math.min(longEdge, shortEdge / 0.5625) * mKeyboardPortraitScale * KEY_HEIGHT_RATIO_PORTRAIT);
            Settings.savePortraitScale(mKeyboardPortraitScale);
        } else {// 横屏
            // 计算按键高度
            int longEdge = mScreenHeight;
            mKeyHeight = (int) (longEdge * mKeyboardLandscapeScale * KEY_HEIGHT_RATIO_LANDSCAPE);
            Settings.saveLandscapeScale(mKeyboardLandscapeScale);
        }
    }

    @Override
    public float getKeyYMarginFactor() {
        // Vertical key margins shrink to 70% only when mConfig records landscape; portrait and
        // undefined orientations get 1.0.
        if (Configuration.ORIENTATION_LANDSCAPE == mConfig.orientation) {
            return 0.7f;
        } else {
            return 1.0f;
        }
    }

    @Override
    public float getKeyXMarginFactor() {
        return 1.0f;
    }

    @Override
    public int getKeyHeight() {
        return mKeyHeight;
    }

    @Override
    public int getSkbHeight(int mSkbId) {
        int skbHeight;
        // true 时按竖屏缩放计算，否则按横屏缩放计算
        boolean isScale = true;
        // 1 is Configuration.ORIENTATION_PORTRAIT; any other value, including undefined, takes the
        // landscape branch.
        if (1 == mConfig.orientation) { // 竖屏计算方式
            if (mSkbId == R.xml.skb_k26_qwerty_en){
                skbHeight = DisplayUtil.dip2pxRough(249);
            } else if (mSkbId == R.xml.skb_hw || mSkbId == R.xml.skb_game_hw) {
                skbHeight = DisplayUtil.dip2pxRough(277);
            } else if (mSkbId == R.xml.skb_full_hw) {
                skbHeight = DisplayUtil.dip2pxRough(110);
            }else{
                skbHeight = DisplayUtil.dip2pxRough(241);
            }
        } else { // 横屏计算方式
            if (mSkbId == R.xml.skb_full_hw) {
                skbHeight = DisplayUtil.dip2pxRough(87);
            }else{
                skbHeight = DisplayUtil.dip2pxRough(187);
                // Only landscape layouts other than skb_full_hw use the landscape scale; every
                // other case, landscape skb_full_hw included, is multiplied by the portrait scale.
                isScale = false;
            }
        }
        // Example: if 241 dp converts to 723 px, a portrait scale of 1.2 returns 867.
        if (isScale) {
            return (int) (skbHeight * mKeyboardPortraitScale);
        }else{
            return (int) (skbHeight * mKeyboardLandscapeScale);
        }
    }

    @Override
    public int getDefaultSkbHeight(int mSkbId) {
        // The id and the orientation are ignored: the result is always 241 dp times the portrait
        // scale.
        return (int) (DisplayUtil.dip2pxRough(241) * mKeyboardPortraitScale);
    }

    @Override
    public int getPopSkbHeight() {
        // Unscaled, and converted with dip2px rather than dip2pxRough.
        return DisplayUtil.dip2px(241);
    }

    @Override
    public int getInputAreaHeight(int mSkbId) {
        // One pixel less than getSkbHeight for the same id.
        return getSkbHeight(mSkbId) - 1;
    }

    @Override
    public int getSoftHeight(int mSkbId) {
        // Total window height: the input area plus 44 dp of candidates plus 25 dp of gold area in
        // portrait, or plus 0 in landscape.
        return getInputAreaHeight(mSkbId) + mCandidatesAreaHeight + mCandidatesGoldAreaHeight;
    }

    @Override
    public int getKeyTextSize(boolean isFunctionKey) {
        if (isFunctionKey) {
            return mFunctionKeyTextSize;
        } else {
            return mNormalKeyTextSize;
        }
    }

    @Override
    public int getNormalKeyTextSize(int skbId) {
        // Each case stores the size in the field for its layout group and returns it. The first
        // three ids get the T9 size; every other id, including the default, gets
        // mNormalKeyTextSize.
        switch (skbId) {
            case -2130706432:
            case 1627389952:
            case 1895825408:
                _nine_normal_key_text_size = mNotmalKeyTextSizeT9;
                return _nine_normal_key_text_size;
            case -1862270976:
                _qwerty_normalkey_text_size = mNormalKeyTextSize;
                return _qwerty_normalkey_text_size;
            case -1576009728:
            case -1574961152:
                _qwerty_number_normalkey_text_size = mNormalKeyTextSize;
                return _qwerty_number_normalkey_text_size;
            case 285212672:
            case 303038464:
            case 304087040:
                _qwerty_normalkey_text_size = mNormalKeyTextSize;
                return _qwerty_normalkey_text_size;
            case 1342177280:
                _nine_normal_key_text_size = mNormalKeyTextSize;
                return _nine_normal_key_text_size;
            default:
                return mNormalKeyTextSize;
        }
    }

    @Override
    public int getLanSenTextSize(int skbId) {
        return mLanSenTextSize;
    }

    @Override
    public int getNumberKeyTextSizeForQwerty(int skbId) {
        switch (skbId) {
            case -1576009728:
            case -1574961152:
                // Example: with a normal size of 60 px, these two ids get (int)(54.28) = 54; all
                // other ids get the full normal size.
                _qwerty_number_numberkey_text_size = (int)(mNormalKeyTextSize * 0.9047f);
                return _qwerty_number_numberkey_text_size;
            default:
                return mNormalKeyTextSize;
        }
    }
    @Override
    public int getFunctionKeyTextSize(int skbId) {
        // Every branch returns mFunctionKeyTextSize; the cases differ only in which field records
        // it.
        switch (skbId) {
            case -2130706432:
            case 1627389952:
            case 1895825408:
                _nine_function_key_text_size = mFunctionKeyTextSize;
                return _nine_function_key_text_size;
            case -1576009728:
            case -1574961152:
                _qwerty_number_functionkey_text_size = mFunctionKeyTextSize;
                return _qwerty_number_functionkey_text_size;
            case 285212672:
            case 303038464:
            case 304087040:
                _qwerty_functionkey_text_size = mFunctionKeyTextSize;
                return _qwerty_functionkey_text_size;
            case 1342177280:
                _nine_function_key_text_size = mFunctionKeyTextSize;
                return _nine_function_key_text_size;
            default:
                return mFunctionKeyTextSize;
        }
    }

    @Override
    public int getBalloonTextSize(boolean isFunctionKey) {
        if (isFunctionKey) {
            return mFunctionBalloonTextSize;
        } else {
            return mNormalBalloonTextSize;
        }
    }

    @Override
    public int getSubKeyTextSize(int skbId) {
        switch (skbId) {
            case -2130706432:
            case 1627389952:
            case 1895825408:
                // For these ids the sublabel size depends on orientation: 9 dp in portrait, 10 dp
                // in landscape.
                if (isPortrait) {
                    _nine_sublabel_key_text_size = DisplayUtil.dip2pxRough(9);
                } else{
                    _nine_sublabel_key_text_size = DisplayUtil.dip2pxRough(10);
                }
                return _nine_sublabel_key_text_size;
            case -1576009728:
            case -1574961152:
                _qwerty_number_sublabelkey_text_size = DisplayUtil.dip2pxRough(10);
                return _qwerty_number_sublabelkey_text_size;
            case 285212672:
            case 303038464:
            case 304087040:
                _qwerty_sublabelkey_text_size = DisplayUtil.dip2pxRough(10);
                return _qwerty_sublabelkey_text_size;
            default:
                // Unlisted ids get 45% of the normal key text size, for example 60 px gives 27.
                return (int)(mNormalKeyTextSize * 0.45f);
        }
    }

    @Override
    public float getMarginOffset(int skbId) {
        // The three listed ids get a 5% margin offset; every other id gets 10%.
        switch (skbId) {
            case -2130706432:
            case 1627389952:
            case 1895825408:
                return 1.05f;
            default:
                return 1.10f;
        }
    }

    @Override
    public float getAlpha() {
        // Fully opaque for every layout.
        return 1.0f;
    }
}
