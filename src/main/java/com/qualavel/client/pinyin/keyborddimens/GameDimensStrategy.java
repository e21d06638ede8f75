/*
 * Computes pixel sizes for the game-skin keyboard: key and balloon text sizes, candidate area
 * heights and keyboard heights. Each onConfigurationChanged call reloads the saved portrait and
 * landscape scales. Only when the orientation differs from mConfig does it re-read the screen size
 * and recompute candidate heights and text sizes. It then copies the new configuration into
 * mConfig. The keyboard heights do not come from the screen size: they start from Settings' game
 * keyboard height and subtract the candidate row, the composing bar and a top margin. The
 * per-layout text size getters also record each returned value in one of the inherited
 * underscore-prefixed fields.
 */
package com.qualavel.client.pinyin.keyborddimens;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.WindowManager;

import com.qualavel.client.pinyin.Settings;

import common.support.utils.DisplayUtil;

/**
 * Game Skin Dimens Strategy
 */

public class GameDimensStrategy extends BaseDimensStrategy {
    private static final float KEY_HEIGHT_RATIO_LANDSCAPE = 0.291f;
    /**
     * Balloon sizes are these fractions of the screen's shorter side. For example, a 1080 px short
     * side gives normal balloon text 64 (64.8 truncated), function balloon text 81, width plus 21
     * and height plus 10.
     */
    private static final float NORMAL_BALLOON_TEXT_SIZE_RATIO = 0.06f;
    private static final float FUNCTION_BALLOON_TEXT_SIZE_RATIO = 0.075f;
    private static final float KEY_BALLOON_WIDTH_PLUS_RATIO = 0.02f;
    private static final float KEY_BALLOON_HEIGHT_PLUS_RATIO = 0.01f;

    @Override
    public void onConfigurationChanged(Configuration newConfig, Context context) {
        // The scales are reloaded on every call, even without an orientation change, so
        // updateKeyboardHeight saves the latest values.
        mKeyboardLandscapeScale = Settings.getLandscapeScale();
        mKeyboardPortraitScale = Settings.getPortraitScale();

        // Screen-derived sizes are recomputed only when the orientation differs from the last
        // recorded configuration; otherwise they keep their earlier values.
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
            // Portrait means height strictly greater than width, so a square screen takes the
            // landscape branch.
            if (mScreenHeight > mScreenWidth) { //竖屏
                isPortrait = true;
                mCandidatesAreaHeight = DisplayUtil.dip2pxRough(44); //竖屏候选区高度
                // The gold area height applies only in portrait; the landscape branch sets it to
                // 0, so getSoftHeight adds nothing for it there.
                mCandidatesGoldAreaHeight = DisplayUtil.dip2pxRough(25); //敲敲赚区域高度；
                StringBuilder sb2 = new StringBuilder();
                sb2.append("mCandidatesAreaHeight=");
                sb2.append(mCandidatesAreaHeight);
                // In both branches realScreenHeight ends up as the shorter (or equal) side: the
                // width in portrait, the height in landscape.
                realScreenHeight = mScreenWidth;
            } else { //横屏
                isPortrait = false;
                mCandidatesAreaHeight = DisplayUtil.dip2pxRough(44);  //与竖屏保持一致
                mCandidatesGoldAreaHeight = 0;
                StringBuilder sb2 = new StringBuilder();
                sb2.append("mCandidatesAreaHeight=");
                sb2.append(mCandidatesAreaHeight);
                realScreenHeight = mScreenHeight;
            }
            // Key text sizes are fixed dp values converted to pixels, the same in both
            // orientations.
            mNormalKeyTextSize = DisplayUtil.dp2px(15.6f);    //普通按键的字体大小
            mLanSenTextSize = DisplayUtil.dp2px(9.6f);        //蓝色字体大小
            mFunctionKeyTextSize = DisplayUtil.dp2px(12.39f);      //功能按键的字体大小
            StringBuilder sb3 = new StringBuilder();
            sb3.append("mNormalKeyTextSize=");
            sb3.append(mNormalKeyTextSize);
            // Used instead of mNormalKeyTextSize by getNormalKeyTextSize for three specific layout
            // ids.
            mNotmalKeyTextSizeT9 = DisplayUtil.dp2px(13.93f); //9键的字体大小
            mNormalBalloonTextSize = (int) (realScreenHeight * NORMAL_BALLOON_TEXT_SIZE_RATIO);
            mFunctionBalloonTextSize = (int) (realScreenHeight * FUNCTION_BALLOON_TEXT_SIZE_RATIO);
            mKeyBalloonWidthPlus = (int) (realScreenHeight * KEY_BALLOON_WIDTH_PLUS_RATIO);
            mKeyBalloonHeightPlus = (int) (realScreenHeight * KEY_BALLOON_HEIGHT_PLUS_RATIO);
        }
        // Recorded after the recalculation so that the next call compares against this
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
    public int getBaseWidth(int skbId) {
        // 26-key layouts, as identified by GameKeyboardUtil's resource id check, get their own
        // stored width; every other layout uses the general game width.
        if (GameKeyboardUtil.is26Keyboard(skbId)) {
            return Settings.getGameKeyboard26Width();
        } else {
            return Settings.getGameKeyboardWidth();
        }
    }

    @Override
    public int getSkbHeight(int skbId) {
        // skbId does not affect the result. The stored game keyboard height loses the 34 dp
        // candidate row, the 27 dp composing bar and the 38.66 dp top margin, each converted to
        // pixels separately. At density 1 a 300 px height leaves about 300 − 34 − 27 − 39 = 200
        // px.
        return Settings.getGameKeyboardHeight() - GameKeyboardUtil.CANDIDATE_HEIGHT - getHeightForComposingBar()
                - GameKeyboardUtil.MODIFY_MARGIN_TOP;
    }

    @Override
    public int getHeightForCandidates() {
        return GameKeyboardUtil.CANDIDATE_HEIGHT;
    }

    @Override
    public int getHeightForComposingBar() {
        // Also subtracted inside getSkbHeight, so changing it shifts every height derived from
        // that.
        return DisplayUtil.dip2px(27f);
    }

    @Override
    public int getInputAreaHeight(int skbId) {
        // One pixel less than getSkbHeight. getDefaultSkbHeight and getPopSkbHeight both resolve
        // here, so all three follow the same Settings-based height.
        return getSkbHeight(skbId) - 1;
    }

    @Override
    public int getSoftHeight(int skbId) {
        // Adds the candidate and gold heights set in onConfigurationChanged. In portrait that is
        // input area + 44 dp + 25 dp; in landscape the gold part is 0.
        return getInputAreaHeight(skbId) + mCandidatesAreaHeight + mCandidatesGoldAreaHeight;
    }

    @Override
    public float getAlpha() {
        // Opacity comes from the user's game keyboard setting.
        return Settings.getGameKeyboardAlpha();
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
        // These three ids get the smaller 1.05 factor and every other id gets 1.1. They are the
        // same three ids that getNormalKeyTextSize serves with the T9 text size.
        if (skbId == -2130706432
                || skbId == 1627389952
                || skbId == 1895825408) {
            return 1.05f;
        }

        return 1.1f;
    }

    @Override
    public int getDefaultSkbHeight(int skbId) {
        return getInputAreaHeight(skbId);
    }

    @Override
    public int getPopSkbHeight() {
        // Passing 0 is harmless here because getSkbHeight ignores its argument.
        return getInputAreaHeight(0);
    }

    @Override
    protected void updateKeyboardHeight() {
        // Uses the context field that onConfigurationChanged assigns on an orientation change. If
        // no WindowManager is returned, nothing is saved.
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (systemService == null) {
            return;
        }
        // Orientation is judged here from the live display size, not from mConfig.
        systemService.getDefaultDisplay().getSize(point);
        mScreenWidth = point.x;
        mScreenHeight = point.y;
        StringBuilder sb = new StringBuilder();
        sb.append("width=");
        sb.append(mScreenWidth);
        sb.append(";height=");
        sb.append(mScreenHeight);
        // Saves only the scale matching the current orientation, using the value last loaded into
        // the field.
        if (mScreenHeight > mScreenWidth) { //竖屏
            Settings.savePortraitScale(mKeyboardPortraitScale);
        } else { //横屏
            Settings.saveLandscapeScale(mKeyboardLandscapeScale);
        }
    }

    @Override
    public int getNormalKeyTextSize(int skbId) {
        // Each branch records its result in one of the inherited fields before returning; the
        // final fallback records nothing. Ids 1627389952, 1895825408 and -2130706432 return the T9
        // size; every other id returns mNormalKeyTextSize.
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
        // Every branch returns mFunctionKeyTextSize; the branches differ only in which inherited
        // field they also set.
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
            // For example, a normal key size of 47 px gives 47 × 0.9047 = 42.52, truncated to 42.
            _qwerty_number_numberkey_text_size = (int) (mNormalKeyTextSize * 0.9047f);
            return _qwerty_number_numberkey_text_size;
        } else {
            return mNormalKeyTextSize;
        }
    }

    @Override
    public int getSubKeyTextSize(int skbId) {
        if (skbId == 1627389952 || skbId == 1895825408) {
            // The sublabel sizes are: 7.74 dp for the T9 ids, 10 dp via dip2pxRough for the two
            // number ids, and 6.76 dp for the three qwerty ids. Any other id gets 45% of the
            // normal key size, so 47 px becomes 21.
            _nine_sublabel_key_text_size = DisplayUtil.dp2px(7.74f);
            return _nine_sublabel_key_text_size;
        } else if (skbId == -2130706432) {
            _nine_sublabel_key_text_size = DisplayUtil.dp2px(7.74f);
            return _nine_sublabel_key_text_size;
        } else if (skbId == -1576009728 || skbId == -1574961152) {
            _qwerty_number_sublabelkey_text_size = DisplayUtil.dip2pxRough(10f);
            return _qwerty_number_sublabelkey_text_size;
        } else if (skbId == 285212672 || skbId == 303038464 || skbId == 304087040) {
            _qwerty_sublabelkey_text_size = DisplayUtil.dp2px(6.76f);
            return _qwerty_sublabelkey_text_size;
        } else {
            return (int) (mNormalKeyTextSize * 0.45f);
        }
    }

}
