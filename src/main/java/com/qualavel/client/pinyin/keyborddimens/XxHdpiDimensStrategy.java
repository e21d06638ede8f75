/*
 * Computes pixel sizes for the standard keyboard skin. It uses the same orientation-triggered
 * recalculation as the game strategy, but with larger dip2pxRough text sizes. The keyboard height
 * is picked by orientation and layout resource id, then multiplied by the saved portrait or
 * landscape scale. onConfigurationChanged reloads both scales on every call. It recomputes
 * candidate heights, text sizes and balloon sizes only on an orientation change, and then records
 * the new configuration in mConfig. The layout-specific text size getters also store their results
 * in inherited underscore-prefixed fields.
 */
package com.qualavel.client.pinyin.keyborddimens;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.WindowManager;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Settings;

import common.support.utils.DisplayUtil;

/**
 * Xxhdip (1080 x 1920) Dimens Strategy
 */

public class XxHdpiDimensStrategy extends BaseDimensStrategy {
    private static final float KEY_HEIGHT_RATIO_LANDSCAPE = 0.291f;
    /**
     * Fractions of the screen's shorter side. A 1080 px side gives 64, 81, 21 and 10 px
     * respectively.
     */
    private static final float NORMAL_BALLOON_TEXT_SIZE_RATIO = 0.06f;
    private static final float FUNCTION_BALLOON_TEXT_SIZE_RATIO = 0.075f;
    private static final float KEY_BALLOON_WIDTH_PLUS_RATIO = 0.02f;
    private static final float KEY_BALLOON_HEIGHT_PLUS_RATIO = 0.01f;

    @Override
    public void onConfigurationChanged(Configuration newConfig, Context context) {
        // Reloaded on every call, so getSkbHeight and updateKeyboardHeight always use the stored
        // scales.
        mKeyboardLandscapeScale = Settings.getLandscapeScale();
        mKeyboardPortraitScale = Settings.getPortraitScale();

        // Screen-based sizes change only when the orientation differs from the last recorded one.
        if (mConfig.orientation != newConfig.orientation) { //横竖屏切换
            this.context = context;
            mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
            mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
            StringBuilder sb = new StringBuilder();
            sb.append("width=");
            sb.append(mScreenWidth);
            sb.append(";height=");
            sb.append(mScreenHeight);
            int realScreenHeight;
            // Height strictly greater than width counts as portrait; equal sides count as
            // landscape.
            if (mScreenHeight > mScreenWidth) { //竖屏
                isPortrait = true;
                mCandidatesAreaHeight = DisplayUtil.dip2pxRough(44); //竖屏候选区高度
                mCandidatesGoldAreaHeight = DisplayUtil.dip2pxRough(25); //敲敲赚区域高度；
                StringBuilder sb2 = new StringBuilder();
                sb2.append("mCandidatesAreaHeight=");
                sb2.append(mCandidatesAreaHeight);
                // The shorter side drives the balloon sizes: the width here, the height in the
                // landscape branch.
                realScreenHeight = mScreenWidth;
            } else { //横屏
                isPortrait = false;
                // The landscape branch leaves mCandidatesGoldAreaHeight at whatever value it
                // already held.
                mCandidatesAreaHeight = DisplayUtil.dip2pxRough(44);  //与竖屏保持一致
                StringBuilder sb2 = new StringBuilder();
                sb2.append("mCandidatesAreaHeight=");
                sb2.append(mCandidatesAreaHeight);
                realScreenHeight = mScreenHeight;
            }
            // Fixed dp sizes converted with dip2pxRough; they are the same in both orientations.
            mNormalKeyTextSize = DisplayUtil.dip2pxRough(20f);    //普通按键的字体大小
            mLanSenTextSize = DisplayUtil.dip2pxRough(12f);        //蓝色字体大小
            mFunctionKeyTextSize = DisplayUtil.dip2pxRough(16f);      //功能按键的字体大小
            StringBuilder sb3 = new StringBuilder();
            sb3.append("mNormalKeyTextSize=");
            sb3.append(mNormalKeyTextSize);
            // Returned by getNormalKeyTextSize for the three T9-related ids.
            mNotmalKeyTextSizeT9 = DisplayUtil.dip2pxRough(18f); //9键的字体大小
            mNormalBalloonTextSize = (int) (realScreenHeight * NORMAL_BALLOON_TEXT_SIZE_RATIO);
            mFunctionBalloonTextSize = (int) (realScreenHeight * FUNCTION_BALLOON_TEXT_SIZE_RATIO);
            mKeyBalloonWidthPlus = (int) (realScreenHeight * KEY_BALLOON_WIDTH_PLUS_RATIO);
            mKeyBalloonHeightPlus = (int) (realScreenHeight * KEY_BALLOON_HEIGHT_PLUS_RATIO);
        }
        // Stored last so that the next call's orientation comparison is against this
        // configuration.
        mConfig.updateFrom(newConfig);
    }

    @Override
    public float getKeyXMarginFactor() {
        return 1;
    }

    @Override
    public float getKeyYMarginFactor() {
        if (Configuration.ORIENTATION_LANDSCAPE == mConfig.orientation) {
            return 1;
        } else {
            return 1;
        }
    }

    @Override
    public int getSkbHeight(int skbId) {
        // In landscape, skb_full_hw uses 97 dp times the portrait scale and every other layout
        // uses 197 dp times the landscape scale. In portrait the sizes are 248 dp for
        // skb_k26_qwerty_en_hs, 277 dp for both handwriting layouts, 110 dp for skb_full_hw and
        // 235 dp for the rest. For example, if dip2pxRough(235) is 705, a scale of 0.9 gives 634.
        if (Configuration.ORIENTATION_LANDSCAPE == mConfig.orientation) {
            if (skbId == R.xml.skb_full_hw) {
                return (int) (DisplayUtil.dip2pxRough(97) * mKeyboardPortraitScale);
            } else {
                return (int) (DisplayUtil.dip2pxRough(197) * mKeyboardLandscapeScale);
            }
        } else if (Configuration.ORIENTATION_PORTRAIT == mConfig.orientation) {
            if (skbId == R.xml.skb_k26_qwerty_en_hs) {
                return (int) (DisplayUtil.dip2pxRough(248) * mKeyboardPortraitScale);
            } else if (skbId == R.xml.skb_hw
                    || skbId == R.xml.skb_game_hw) {
                return (int) (DisplayUtil.dip2pxRough(277) * mKeyboardPortraitScale);
            } else if (skbId == R.xml.skb_full_hw) {
                return (int) (DisplayUtil.dip2pxRough(110) * mKeyboardPortraitScale);
            } else {
                return (int) (DisplayUtil.dip2pxRough(235) * mKeyboardPortraitScale);
            }
        } else {
            // Any orientation other than landscape or portrait gives 0, so getInputAreaHeight
            // returns −1.
            return 0;
        }
    }

    @Override
    public int getInputAreaHeight(int skbId) {
        // One pixel less than the layout height.
        return getSkbHeight(skbId) - 1;
    }

    @Override
    public int getSoftHeight(int skbId) {
        // The input area plus both candidate heights from the last orientation change.
        return getInputAreaHeight(skbId) + mCandidatesAreaHeight + mCandidatesGoldAreaHeight;
    }

    @Override
    public float getAlpha() {
        // This skin is always fully opaque.
        return 1.0f;
    }

    @Override
    public int getKeyHeight() {
        return 0;
    }

    @Override
    public int getKeyTextSize(boolean isFunctionKey) {
        return isFunctionKey ? mFunctionKeyTextSize : mNormalKeyTextSize;
    }

    @Override
    public int getBalloonTextSize(boolean isFunctionKey) {
        return isFunctionKey ? mFunctionBalloonTextSize : mNormalBalloonTextSize;
    }

    @Override
    public float getMarginOffset(int skbId) {
        // The same factors as in the game strategy: 1.05 for these three ids and 1.1 for all
        // others.
        if (skbId == -2130706432
                || skbId == 1627389952
                || skbId == 1895825408) {
            return 1.05f;
        }
        return 1.1f;
    }

    @Override
    public int getDefaultSkbHeight(int skbId) {
        // Ignores skbId and orientation: always 235 dp times the portrait scale.
        return (int) (DisplayUtil.dip2pxRough(235) * mKeyboardPortraitScale);
    }

    @Override
    public int getPopSkbHeight() {
        // Unscaled 235 dp, converted with dip2px rather than dip2pxRough.
        return DisplayUtil.dip2px(235);
    }

    @Override
    protected void updateKeyboardHeight() {
        // Relies on the context field set during an orientation change; if no WindowManager is
        // returned, no scale is saved.
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (systemService == null) {
            return;
        }
        systemService.getDefaultDisplay().getSize(point);
        mScreenWidth = point.x;
        mScreenHeight = point.y;
        StringBuilder sb = new StringBuilder();
        sb.append("width=");
        sb.append(mScreenWidth);
        sb.append(";height=");
        sb.append(mScreenHeight);
        // Orientation is taken from the live display size, and only the matching scale is written
        // back.
        if (mScreenHeight > mScreenWidth) { //竖屏
            Settings.savePortraitScale(mKeyboardPortraitScale);
        } else { //横屏
            Settings.saveLandscapeScale(mKeyboardLandscapeScale);
        }
    }

    @Override
    public int getNormalKeyTextSize(int skbId) {
        // Returns the T9 size for ids 1627389952, 1895825408 and -2130706432, and the normal size
        // for all others. Every branch except the fallback also stores the value in an inherited
        // field.
        if (skbId == 1342177280) {
            _nine_normal_key_text_size = mNormalKeyTextSize;
            return _nine_normal_key_text_size;
        } else if (skbId == 1627389952 || skbId == 1895825408) {
            _nine_normal_key_text_size = mNotmalKeyTextSizeT9;
            return _nine_normal_key_text_size;
        } else if (skbId == -2130706432) {
            _nine_normal_key_text_size = mNotmalKeyTextSizeT9;
            return _nine_normal_key_text_size;
        } else if (skbId == -1862270976) {
            _qwerty_normalkey_text_size = mNormalKeyTextSize;
            return _qwerty_normalkey_text_size;
        } else if (skbId == -1576009728 || skbId == -1574961152) {
            _qwerty_number_normalkey_text_size = mNormalKeyTextSize;
            return _qwerty_number_normalkey_text_size;
        } else if (skbId == 285212672 || skbId == 303038464 || skbId == 304087040) {
            _qwerty_normalkey_text_size = mNormalKeyTextSize;
            return _qwerty_normalkey_text_size;
        } else {
            return mNormalKeyTextSize;
        }
    }


    @Override
    public int getLanSenTextSize(int skbType) {
        return mLanSenTextSize;
    }

    @Override
    public int getFunctionKeyTextSize(int skbId) {
        // All branches return mFunctionKeyTextSize and differ only in which inherited field they
        // update.
        if (skbId == 1342177280) {
            _nine_function_key_text_size = mFunctionKeyTextSize;
            return _nine_function_key_text_size;
        } else if (skbId == 1627389952 || skbId == 1895825408) {
            _nine_function_key_text_size = mFunctionKeyTextSize;
            return _nine_function_key_text_size;
        } else if (skbId == -2130706432) {
            _nine_function_key_text_size = mFunctionKeyTextSize;
            return _nine_function_key_text_size;
        } else if (skbId == -1576009728 || skbId == -1574961152) {
            _qwerty_number_functionkey_text_size = mFunctionKeyTextSize;
            return _qwerty_number_functionkey_text_size;
        } else if (skbId == 285212672 || skbId == 303038464 || skbId == 304087040) {
            _qwerty_functionkey_text_size = mFunctionKeyTextSize;
            return _qwerty_functionkey_text_size;
        } else {
            return mFunctionKeyTextSize;
        }
    }


    @Override
    public int getNumberKeyTextSizeForQwerty(int skbId) {
        if (skbId == -1576009728 || skbId == -1574961152) {
            // For example, a normal key size of 60 px gives 60 × 0.9047 = 54.28, truncated to 54.
            _qwerty_number_numberkey_text_size = (int) (mNormalKeyTextSize * 0.9047f);
            return _qwerty_number_numberkey_text_size;
        } else {
            return mNormalKeyTextSize;
        }
    }

    @Override
    public int getSubKeyTextSize(int skbId) {
        // The T9 sublabel size depends on the isPortrait flag from the last orientation change: 9
        // dp in portrait, 10 dp otherwise.
        if (skbId == 1627389952 || skbId == 1895825408 || skbId == -2130706432) {
            if (isPortrait) {
                _nine_sublabel_key_text_size = DisplayUtil.dip2pxRough(9f);
            } else {
                _nine_sublabel_key_text_size = DisplayUtil.dip2pxRough(10f);
            }
            return _nine_sublabel_key_text_size;
        } else if (skbId == -1576009728 || skbId == -1574961152) {
            _qwerty_number_sublabelkey_text_size = DisplayUtil.dip2pxRough(10f);
            return _qwerty_number_sublabelkey_text_size;
        } else if (skbId == 285212672 || skbId == 303038464 || skbId == 304087040) {
            _qwerty_sublabelkey_text_size = DisplayUtil.dip2pxRough(10f);
            return _qwerty_sublabelkey_text_size;
        } else {
            // Any other layout gets 45% of the normal key size, truncated; 60 px gives 27.
            return (int) (mNormalKeyTextSize * 0.45f);
        }
    }

}
