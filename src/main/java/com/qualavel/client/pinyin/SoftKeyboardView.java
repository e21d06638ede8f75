/*
 * Draws a soft keyboard and turns touch points into pressed keys, with a key highlight, preview
 * balloons, a slide-up popup and a long-press candidate popup. The container calls onKeyPress on
 * down and move, onKeySlideUp for slide gestures, onKeyRelease on up, and onKeyLongPress when its
 * timer fires. These calls share mSoftKeyDown, mKeyPressed and mDirtyRect, then request a repaint.
 * onDraw paints every key once into a bitmap cached by the keyboard's state hash, then draws only
 * the pressed key and an optional dim layer over it. applySkin reloads tint, alpha and typefaces
 * and empties that cache, so the next draw rebuilds it.
 */
package com.qualavel.client.pinyin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.View;
import android.widget.PopupWindow;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.skin.SkinCompatResourcesGet;
import com.qualavel.client.pinyin.sound.SoundVibratiManger;

import common.support.utils.DisplayUtil;
import common.support.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;
import skin.support.widget.SkinCompatSupportable;

/**
 * 具体绘制不同键盘的view
 *
 * 键盘View，绘制键盘。
 */
public class SoftKeyboardView extends View implements SkinCompatSupportable {
    private static final String TAG = "SoftKeyboardView";

    // softkeyboard soft key几何参数
    private SoftKeyboard mSoftKeyboard;

    /**
     * Key found under the latest press or move. It stays set after release, so resetKeyPress can
     * still repaint its area. onDraw highlights it only while mKeyPressed is true.
     */
    private SoftKey mSoftKeyDown;

    //长按多功能按键
    private SkbContainer.LongPressTimer mLongPressTimer;

    /**
     * The isCaps flag from the latest onKeyPress or onKeySlideUp. onKeyRelease uses it to decide
     * whether to dismiss the popup balloon, and showSlideUpPopup uses it to choose between the
     * sub-label and the label.
     */
    private boolean showSubLabel;

    // 键盘上一个按键按下，还没有松开时，这个标志为true,否则为false
    private boolean mKeyPressed = false;

    /**
     * Optional balloon drawn over the pressed key. When it is null, the highlight is drawn by this
     * view instead, by invalidating the key's dirty rect.
     */
    private BalloonHint mBalloonOnKey;

    /**
     * Larger preview balloon above the key, which also hosts the long-press candidate list.
     * resetKeyPress, onKeyLongPress and the dismiss helpers call it without a null check, so
     * setBalloonHint must supply it before those run.
     */
    private BalloonHint mBalloonPopup;

    //键盘切换
    private InputModeSwitcher mSwitcher;

    // 相对于skbcontainer到偏移量
    public int[] mOffsetToSkbContainer = new int[2];

    // 弹出气泡的位移到坐标
    private int[] mHintLocationToSkbContainer = new int[2];

    // 重绘区域用的
    private Rect mDirtyRect = new Rect();

    /**
     * Fallback typeface from the skin resources. applySkin overwrites it and uses it only when the
     * skin typeface is null or the default one. setKeyboardTypeface only stores a value here.
     */
    private Typeface keyboardTypeface = null;

    /**
     * Typeface supplied by the current skin. applySkin applies it to both label paints unless it
     * is null or Typeface.DEFAULT.
     */
    private Typeface mSkinTypeFace = null;


    /**
     * Tint set on key icons in drawSoftKey. applySkin chooses it from the skin name.
     */
    private ColorStateList mIconTintColor;

    /**
     * Alpha byte of the skin's press background colour. When it is non-zero, drawSoftKey applies
     * it to every key background before drawing.
     */
    private int mBgAlpha;

    // 防止重复刷新，onDraw时解锁
    private boolean lockRefreshDraw = false;

    //获取声音震动管理器
    private SoundVibratiManger soundVibratiManger = SoundVibratiManger.getInstance();

    /**
     * Created lazily by showSlideUpPopup. applySkin sets it to null so the next slide-up builds it
     * again with the new skin colours.
     */
    private PopupWindow mSlideUpPopup;

    /**
     * Base x of the slide-up popup, computed when it is first shown. Later moves add the drag
     * delta to this value instead of recomputing it.
     */
    private int mSlideUpPopupX;

    /**
     * Base y of the slide-up popup. It pairs with mSlideUpPopupX and follows the same rule.
     */
    private int mSlideUpPopupY;

    // 缓存键盘位图
    private LruCache<Integer, Bitmap> bitmapLruCache = new LruCache<>(1);


    /**
     * Shared paint for main labels, sub-labels and the dim overlay. Its typeface is also passed to
     * the balloons. Size and colour are set again before each use.
     */
    private Paint mPaint = new Paint();
    /**
     * Paint for the second text of a two-part label. Depending on the key, it takes either the
     * smaller size or the normal size.
     */
    private Paint mLanSenPaint;
    /**
     * Paint for the key shadow. Its solid blur mask keeps the shape filled and softens the edge by
     * 6px.
     */
    private Paint mShawPaint;
    /**
     * Paint with CLEAR mode. drawSoftKey uses it to erase the cached key image under the pressed
     * key before drawing the highlight.
     */
    private Paint mClearPaint;

    // 是否要给键盘蒙层状态
    private boolean mDimSkb;

    /**
     * Singleton that supplies input mode, text sizes, screen size and balloon size adjustments.
     */
    private Environment environment;

    /**
     * Sets up the paints before calling applySkin, because applySkin sets typefaces on mPaint and
     * mLanSenPaint and would fail if they were still null.
     */
    public SoftKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint.setAntiAlias(true);

        mLanSenPaint = new Paint();
        mLanSenPaint.setAntiAlias(true);

        mShawPaint = new Paint();
        mShawPaint.setAntiAlias(true);
        BlurMaskFilter maskFilter = new BlurMaskFilter(6,BlurMaskFilter.Blur.SOLID);
        mShawPaint.setMaskFilter(maskFilter);
        // BlurMaskFilter is not supported under hardware acceleration, so a software layer is
        // needed for the shadows. The layer also gives the CLEAR paint transparent pixels to erase
        // into.
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);

        mClearPaint = new Paint();
        mClearPaint.setColor(0x00000000);
        // CLEAR mode sets the covered pixels to fully transparent, whatever colour the paint has.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        environment = Environment.getInstance();

        // Loads tint, background alpha and typefaces from the current skin.
        applySkin();
    }

    /**
    * 设置键盘数据
    */
    public boolean setSoftKeyboard(SoftKeyboard softKeyboard) {
        // NULL
        if (null == softKeyboard) {
            // A null keyboard leaves the current one in place and reports failure.
            return false;
        }

        // Replacing the keyboard does not empty the bitmap cache. The cache is keyed by
        // getStateHashCode, so a different state misses it and is rendered again.
        mSoftKeyboard = softKeyboard;

        return true;
    }

    public SoftKeyboard getSoftKeyboard() {
        return mSoftKeyboard;
    }

    /**
     * 重置键盘大小
     */
    public void resizeKeyboard(int skbCoreWidth, int skbCoreHeight) {
        // Requires setSoftKeyboard to have been called first. Only the keyboard's core size
        // changes here, and the new size reaches this view at its next measure.
        mSoftKeyboard.setSkbCoreSize(skbCoreWidth, skbCoreHeight);
    }

    public void setBalloonHint(BalloonHint balloonHint, BalloonHint balloonPopup) {
        mBalloonOnKey = balloonHint;
        mBalloonPopup = balloonPopup;
    }

    /**
     * Read in drawSoftKey to decide how key code -2 styles its two labels, so it must be set
     * before such a key is drawn.
     */
    public void setInputModeSwitcher(InputModeSwitcher switcher) {
        mSwitcher = switcher;
    }

    /**
     * Only stores the typeface. applySkin replaces this value, and the paints change only when
     * applySkin runs.
     */
    public void setKeyboardTypeface(Typeface typeface){
        this.keyboardTypeface = typeface;
    }



    /**
     * Ignores the parent's measure specs. The size is the keyboard core size plus padding; for
     * example, a 1080x600 core with 10px padding on every side measures 1100x620. Without a
     * keyboard the view measures 0x0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int leftPadding = getPaddingLeft();
        final int rightPadding = getPaddingRight();
        final int topPadding = getPaddingTop();
        final int bottomPadding = getPaddingBottom();
        int skbWidth = 0;
        int skbHeight = 0;

        if (null != mSoftKeyboard) {
            skbWidth = mSoftKeyboard.getSkbCoreWidth();
            skbHeight = mSoftKeyboard.getSkbCoreHeight();

            // padding是否在getSkbCoreSize接口中扣减?
            skbWidth += leftPadding + rightPadding;
            skbHeight += topPadding + bottomPadding;
        }

        this.setMeasuredDimension(skbWidth, skbHeight);
    }

    /**
     * Shows or moves a balloon with no delay. A balloon that reports it must be dismissed is
     * dismissed first, so the show that follows is not refused.
     */
    private void showBalloon(BalloonHint balloon, int[] location,
            boolean repeat) {
        if (balloon.needForceDismiss()) {
            // 如果必须dismiss,防止show失败
            balloon.delayedDismiss(0);
        }

        // A balloon already on screen keeps its size and is moved to the new location.
        if (!balloon.isShowing()) {
            balloon.delayedShow(0, location);
        } else {
            balloon.delayedUpdate(0, location, balloon.getWidth(),
                    balloon.getHeight());
        }
    }
    /**
     * Variant that opens the long-press candidate view at the location with the given typeface.
     */
    private void showBalloon(BalloonHint balloon, int[] location,Typeface typeface) {
        balloon.showLongPressView(location,typeface);
    }


    /**
     * Ends the pressed state from outside a touch sequence. A negative delay means dismiss at once
     * (it is clamped to 0) but skip the repaint; for example, delay -1 gives delayFlag true, delay
     * 0 and no invalidate. The call does nothing when no key is pressed.
     */
    public void resetKeyPress(long delay) {
        if (!mKeyPressed) {
            return;
        }

        boolean delayFlag = delay < 0;
        delay = Math.max(0, delay);
        mKeyPressed = false;
        if (null != mBalloonOnKey) {
            mBalloonOnKey.delayedDismiss(delay);
        } else if (null != mSoftKeyDown) {
            // onDraw empties the dirty rect after each frame. If it is empty here, it is reset to
            // the key's bounds so the key area is repainted without the highlight.
            if (mDirtyRect.isEmpty()) {
                mDirtyRect.set(mSoftKeyDown.mLeft, mSoftKeyDown.mTop,
                        mSoftKeyDown.mRight, mSoftKeyDown.mBottom);
            }

            if (!delayFlag) {
                invalidate(mDirtyRect);
            }
        } else {
            if (!delayFlag) {
                invalidate();
            }
        }

        // The popup balloon is dismissed on every reset, even when no key is held.
        mBalloonPopup.delayedDismiss(delay);

        if (null != mSlideUpPopup) {
            if (mSlideUpPopup.isShowing()) {
                mSlideUpPopup.dismiss();
            }
        }
    }


    /**
     * @param isMove 标示是否为滑动事件，否则为DOWN事件
     *               触屏按下处理，主要负责按键高亮显示+气泡提示+长按计时
     */
    public SoftKey onKeyPress(int x, int y, SkbContainer.LongPressTimer longPressTimer, boolean isMove) {
        // Press without the caps flag, so balloons show the main label.
        return onKeyPress(x, y, longPressTimer, isMove, false);
    }

    /**
     * Handles a slide gesture. The key is marked pressed, but there is no sound, vibration,
     * long-press timer or repaint. The slide-up popup appears, shifted by dx and dy, only for keys
     * with a sub-label while isCaps is true, and the preview balloon is dismissed first so only
     * one preview shows.
     */
    public SoftKey onKeySlideUp(int x, int y, int dx, int dy, boolean isCaps) {
        showSubLabel = isCaps;
        // Cleared first, so a point that maps to no key leaves nothing pressed.
        mKeyPressed = false;
        mSoftKeyDown = mSoftKeyboard.mapToKey(x, y);
        if(null==mSoftKeyDown){
            return mSoftKeyDown;
        }
        mKeyPressed = true;
        if(TextUtils.isEmpty(mSoftKeyDown.getKeySubLabel())){
            return mSoftKeyDown;
        }
        if(isCaps){
            if(null!=mBalloonPopup){
                mBalloonPopup.delayedDismiss(0);
            }
            showSlideUpPopup(mSoftKeyDown, dx, dy);
        }
        return mSoftKeyDown;
    }

    /**
     * Main down and move handler. It finds the key under the point, then plays sound and vibration
     * and manages the long-press timer, positions the on-key balloon or marks the dirty rect, and
     * shows or hides the popup balloon. It returns the key, or null when the point is on no key.
     */
    public SoftKey onKeyPress(int x, int y, SkbContainer.LongPressTimer longPressTimer, boolean isMove, boolean isCaps) {
        showSubLabel = isCaps;
        mKeyPressed = false;
        boolean keyDownNotChanged = false;

        // On a move, the old key is kept for comparison, so staying on the same key can skip all
        // the balloon and timer work.
        if (isMove) {
            SoftKey keyDownOld = mSoftKeyDown;

            mSoftKeyDown = mSoftKeyboard.mapToKey(x, y);
            if (mSoftKeyDown == keyDownOld) {
                keyDownNotChanged = true;
            }

        } else {
            mSoftKeyDown = mSoftKeyboard.mapToKey(x, y);
        }


        // mKeyPressed was cleared above, so it is restored here when the pointer is still on the
        // same key.
        if (keyDownNotChanged) {
            mKeyPressed = null != mSoftKeyDown;
            return mSoftKeyDown;
        }

        // Off every key: the call returns null with mKeyPressed false, and the balloons are left
        // as they are.
        if (null == mSoftKeyDown) {
            return mSoftKeyDown;
        }

        mKeyPressed = true;
        // Sound and vibration happen only on the first touch, not when the finger slides onto
        // another key.
        if (!isMove) {
            tryPlayKeyDown(mSoftKeyDown.mKeyCode);
            tryVibrate();
        }

        //保存长按定时器
        mLongPressTimer = longPressTimer;

        //按下时启动长按计时，滑动时取消
        if (!isMove) {
            // The timer starts only for keys that have a popup resource or repeat. Any move to a
            // new key removes the timer, so sliding away cancels a pending long press.
            if (mSoftKeyDown.getPopupResId() > 0
                    || mSoftKeyDown.repeatable()) {
                mLongPressTimer.startTimer();
            }

        }else{
            mLongPressTimer.removeTimer();
        }

        Environment env = Environment.getInstance();
        int skbLeft = getPaddingLeft();
        int skbTop = getPaddingTop();

        // For balloon 气泡展示
        if (null != mBalloonOnKey) {
            // The on-key balloon uses the key's highlight background, so it looks like the pressed
            // key.
            Drawable keyBg = mSoftKeyDown.getKeyHlBg();
            mBalloonOnKey.setBalloonBackground(keyBg);

            int keyXMargin = mSoftKeyboard.getKeyXMargin();
            int keyYMargin = mSoftKeyboard.getKeyYMargin();
            // The balloon fills the key minus its margins on each side; for example, a 100px key
            // with a 5px x margin gives a 90px balloon.
            int balloonWidth = mSoftKeyDown.width() - keyXMargin * 2;
            int balloonHeight = mSoftKeyDown.height() - keyYMargin * 2;

            // Text size depends only on whether the key type id is non-zero.
            float textSize = env.getKeyTextSize(
                    (mSoftKeyDown.mKeyType.mKeyTypeId != 0));
            Drawable icon = mSoftKeyDown.getKeyIcon();

            if (null != icon) {
                mBalloonOnKey.setBalloonConfig(icon, balloonWidth, balloonHeight);
            } else {
                // With caps on and a non-empty sub-label, the balloon shows the sub-label;
                // otherwise it shows the main label.
                String upperLabel = isCaps&&null!= mSoftKeyDown.getKeySubLabel()&& mSoftKeyDown.getKeySubLabel().length()>0?mSoftKeyDown.getKeySubLabel():mSoftKeyDown.getKeyLabel();
                mBalloonOnKey.setBalloonConfig(upperLabel, textSize, true,
                        mSoftKeyDown.getColorHl(), balloonWidth, balloonHeight,mPaint.getTypeface());
            }

            //设置气泡位置
            //x 水平居中
            mHintLocationToSkbContainer[0] = skbLeft
                    + mSoftKeyDown.mLeft
                    - (mBalloonOnKey.getWidth() - mSoftKeyDown.width()) / 2;
            // Adds the offset that converts view coordinates to container coordinates. The x
            // before this line centres the balloon on the key; for example, key mLeft 200, key
            // width 100 and balloon width 90 give 200 - (-10)/2 = 205.
            mHintLocationToSkbContainer[0] += mOffsetToSkbContainer[0];
            //y 底部与按键底部对齐
            mHintLocationToSkbContainer[1] = skbTop
                    + (mSoftKeyDown.mBottom - keyYMargin)
                    - mBalloonOnKey.getHeight();
            // The y before this line puts the balloon's bottom at the key's bottom margin; for
            // example, bottom 300, y margin 5 and height 80 give 215. It is then moved into
            // container coordinates.
            mHintLocationToSkbContainer[1] += mOffsetToSkbContainer[1];
            // The repeat argument is the move flag.
            showBalloon(mBalloonOnKey, mHintLocationToSkbContainer,
                    isMove);
        } else {
            //软键盘直接更新脏区位置
            mDirtyRect.union(mSoftKeyDown.mLeft, mSoftKeyDown.mTop,
                    mSoftKeyDown.mRight, mSoftKeyDown.mBottom);
            //重绘特定区域
            invalidate(mDirtyRect);
        }

        // For popup balloon
        if(TextUtils.isEmpty(mSoftKeyDown.getKeySubLabel())){
            // Keys without a sub-label get no popup balloon. This path does not dismiss a popup
            // that is already showing.
            return mSoftKeyDown;
        }
        //判断是否显示气泡
        if (mSoftKeyDown.needBalloon() || isCaps) {
            // The background is rebuilt on every press from skin colours, with 6dp corners and a
            // 1dp stroke.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(SkinCompatResources.getColor(getContext(),R.color.sk_ballon_bg_solid_color));
            gradientDrawable.setCornerRadius(DisplayUtil.dip2px(getContext(),6));
            gradientDrawable.setStroke(DisplayUtil.dip2px(getContext(),1),
                    SkinCompatResources.getColor(getContext(),R.color.sk_ballon_bg_stroke_color));
            mBalloonPopup.setBalloonBackground(gradientDrawable);

            // The popup is larger than the key by the environment's extra width and height.
            int balloonWidth = mSoftKeyDown.width()
                    + env.getKeyBalloonWidthPlus();
            int balloonHeight = mSoftKeyDown.height()
                    + env.getKeyBalloonHeightPlus();

            float textSize = env.getBalloonTextSize(
                    (mSoftKeyDown.mKeyType.mKeyTypeId != 0));
            // A popup icon takes precedence over text.
            Drawable icon = mSoftKeyDown.getKeyIconPopup();
            if (null != icon) {
                mBalloonPopup.setBalloonConfig(icon, balloonWidth,
                        balloonHeight);
            } else {
                String upperLabel = isCaps&&null!= mSoftKeyDown.getKeySubLabel()&& mSoftKeyDown.getKeySubLabel().length()>0?mSoftKeyDown.getKeySubLabel():mSoftKeyDown.getKeyLabel();
                // The third argument is always true here, because this branch is entered only when
                // needBalloon() or isCaps is true.
                mBalloonPopup.setBalloonConfig(upperLabel,
                        textSize, mSoftKeyDown.needBalloon()||isCaps,
                        mSoftKeyDown.getColorBalloon(), balloonWidth,
                        balloonHeight,mPaint.getTypeface());
            }

            //判断横竖屏，根据不同屏幕找到不同的气泡位置
            int screenWidth = Environment.getInstance().getScreenWidth();
            int screenHeight = Environment.getInstance().getScreenHeight();
            int popupOffsetX = offsetXBalloonPortraitScreen(
                    mSoftKeyDown, mBalloonPopup.getWidth());
            // A screen wider than it is tall counts as landscape and uses the landscape offset
            // rules.
            if(screenWidth>screenHeight){
                popupOffsetX = offsetXBalloonLandScapeScreen(mSoftKeyDown,mBalloonPopup.getWidth(),mBalloonPopup.getHeight());
            }
            int popupOffsetY = offsetYBalloonPortraitScreen(mSoftKeyDown, mBalloonPopup.getHeight());
            if(screenWidth>screenHeight){
                popupOffsetY = offsetYBalloonLandScapeScreen(mSoftKeyDown, mBalloonPopup.getHeight());
            }
            mHintLocationToSkbContainer[0] = popupOffsetX;
            mHintLocationToSkbContainer[0] += mOffsetToSkbContainer[0];
            // Limits how far the popup can rise above the keyboard to the candidate bar height;
            // for example, with a 120px bar an offset of -200 becomes -120.
            mHintLocationToSkbContainer[1] = popupOffsetY < - Environment.getInstance().getHeightForCandidates() ? - Environment.getInstance().getHeightForCandidates() : popupOffsetY;
            mHintLocationToSkbContainer[1] += mOffsetToSkbContainer[1];

            // 更新气泡
            showBalloon(mBalloonPopup, mHintLocationToSkbContainer,
                    isMove);
        } else{
            // The key needs no balloon and caps is off, so any popup left from an earlier key is
            // hidden.
            mBalloonPopup.delayedDismiss(0);
        }

        return mSoftKeyDown;
    }

    /**
     * 按键抬起处理，返回抬起时仍在按下键范围内的键
     */
    public SoftKey onKeyRelease(int x, int y, boolean skipInvalidate) {
        // Cleared before the null check, so every release ends the pressed state.
        mKeyPressed = false;

        if (null == mSoftKeyDown) {
            return null;
        }

        // mLongPressTimer is assigned only in onKeyPress, so a press must have gone through
        // onKeyPress before this release.
        mLongPressTimer.removeTimer();

        if (null != mBalloonOnKey) {
            mBalloonOnKey.delayedDismiss(0);
        } else {
            mDirtyRect.union(mSoftKeyDown.mLeft, mSoftKeyDown.mTop,
                    mSoftKeyDown.mRight, mSoftKeyDown.mBottom);
            // With skipInvalidate, the key's area is added to the dirty rect but not repainted
            // now, so a later invalidate or draw covers it.
            if (!skipInvalidate) {
                invalidate(mDirtyRect);
            }
        }

        // For popup balloon
        if (mSoftKeyDown.needBalloon() || showSubLabel) {
            // The popup is dismissed only when this press could have shown it.
            mBalloonPopup.delayedDismiss(0);
        }

        if (null != mSlideUpPopup) {
            if (mSlideUpPopup.isShowing()) {
                mSlideUpPopup.dismiss();
            }
        }

        SoftKey keyReleased = null;

        int skbLeft = getPaddingLeft();
        int skbTop = getPaddingTop();

        // The key counts as released only if the up point, converted from view to key coordinates
        // by removing padding, is still within the key. Otherwise the method returns null, so
        // sliding off a key cancels it.
        if (mSoftKeyDown.moveWithinKey(x - skbLeft, y - skbTop)) {
            keyReleased = mSoftKeyDown;
        }

        return keyReleased;
    }

    /**
     * 触发长按事件，显示气泡展示多功能键
     */
    public void onKeyLongPress(SoftKey key, ArrayList<String> strList) {

            // Builds the candidate popup background with the same skin colours as the preview, but
            // a 0.5dp stroke.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(SkinCompatResources.getColor(getContext(),R.color.sk_ballon_bg_solid_color));
            gradientDrawable.setCornerRadius(DisplayUtil.dip2px(getContext(),6));
            gradientDrawable.setStroke(DisplayUtil.dip2px(getContext(),0.5f),
                    SkinCompatResources.getColor(getContext(),R.color.sk_ballon_bg_stroke_color));
            mBalloonPopup.setBalloonLongPressBg(gradientDrawable);

            // Each candidate takes 23dp, with 5dp gaps between them and 16dp of extra width. Three
            // candidates give 69 + 10 + 16 = 95dp.
            int balloonWidth = UIUtils.dipToPx(23) * strList.size() +  UIUtils.dipToPx(5)*(strList.size()-1) + UIUtils.dipToPx(16);
            int balloonHeight=UIUtils.dipToPx(41);
            mBalloonPopup.setBalloonLongPressStrs(balloonWidth, balloonHeight, strList);


        //判断横竖屏，根据不同屏幕找到不同的气泡位置
        int screenWidth = Environment.getInstance().getScreenWidth();
        int screenHeight = Environment.getInstance().getScreenHeight();
        // Long-press placement uses its own offset rules, which sit higher and keep a margin from
        // the screen edges.
        int popupOffsetX = getLongPressOffsetXPortraitScreen(
                key, balloonWidth);
        if(screenWidth>screenHeight){
            popupOffsetX = getLongPressOffsetXLandScapeScreen(key,balloonWidth,balloonHeight);
        }
        int popupOffsetY = getLongPressOffsetYPortraitScreen(key, balloonHeight);
        if(screenWidth>screenHeight){
            popupOffsetY = getLongPressOffsetYLandScapeScreen(key, balloonHeight);
        }
        mHintLocationToSkbContainer[0] = popupOffsetX;
        mHintLocationToSkbContainer[0] += mOffsetToSkbContainer[0];
        // The same upward limit as the preview popup: it never goes higher than the candidate bar
        // height above the keyboard.
        mHintLocationToSkbContainer[1] = popupOffsetY < - Environment.getInstance().getHeightForCandidates() ? - Environment.getInstance().getHeightForCandidates() : popupOffsetY;
        mHintLocationToSkbContainer[1] += mOffsetToSkbContainer[1];

        // 更新气泡
        showBalloon(mBalloonPopup, mHintLocationToSkbContainer,
                mPaint.getTypeface());

    }

    /**
     * The popup is not touchable, so touches keep reaching the keyboard. Its content is set only
     * on the first show. While it is showing, each call only moves it to base + (dx, dy); width
     * and height of -1 keep its current size.
     */
    private void showSlideUpPopup(SoftKey softKey, int dx, int dy) {
        if(null == mSlideUpPopup) {
            mSlideUpPopup = new PopupWindow();
            // With clipping disabled, the popup may be positioned beyond the screen edges.
            mSlideUpPopup.setClippingEnabled(false);
            mSlideUpPopup.setBackgroundDrawable(null);
            mSlideUpPopup.setTouchable(false);

            BalloonHint.BalloonView view = new BalloonHint.BalloonView(getContext());

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(SkinCompatResources.getColor(getContext(),R.color.sk_ballon_bg_solid_color));
            gradientDrawable.setCornerRadius(DisplayUtil.dip2px(getContext(),6));
            gradientDrawable.setStroke(DisplayUtil.dip2px(getContext(),1),
                    SkinCompatResources.getColor(getContext(),R.color.sk_ballon_bg_stroke_color));
            view.setBackgroundDrawable(gradientDrawable);
            mSlideUpPopup.setContentView(view);
        }
        // While the popup is showing, its text or icon stays as it was for the key that opened it.
        if (!mSlideUpPopup.isShowing()) {
            BalloonHint.BalloonView balloonView = (BalloonHint.BalloonView) mSlideUpPopup.getContentView();
            Environment env = Environment.getInstance();
            int balloonWidth = softKey.width()  + env.getKeyBalloonWidthPlus();
            int balloonHeight = softKey.height() + env.getKeyBalloonHeightPlus();

            int textSize = env.getBalloonTextSize(
                    (softKey.mKeyType.mKeyTypeId != 0));
            Drawable icon = softKey.getKeyIconPopup();
            if (null != icon) {
                balloonView.setIcon(icon);
            } else {
                String upperLabel = showSubLabel&&null!= softKey.getKeySubLabel()&& softKey.getKeySubLabel().length()>0?softKey.getKeySubLabel():softKey.getKeyLabel();
                balloonView.setTextConfig(upperLabel, textSize, softKey.needBalloon()||showSubLabel,
                        softKey.getColorBalloon(),mPaint.getTypeface());
            }
            mSlideUpPopup.setWidth(balloonWidth);
            mSlideUpPopup.setHeight(balloonHeight);
            //判断横竖屏，根据不同屏幕找到不同的气泡位置
            int screenWidth = env.getScreenWidth();
            int screenHeight = env.getScreenHeight();
            int popupOffsetX = screenWidth > screenHeight ?
                    offsetXBalloonLandScapeScreen(softKey, balloonWidth, balloonHeight) :
                    offsetXBalloonPortraitScreen(softKey, balloonWidth);

            int popupOffsetY = screenWidth > screenHeight ?
                    offsetYBalloonLandScapeScreen(softKey, balloonHeight) :
                    offsetYBalloonPortraitScreen(softKey, balloonHeight);

            mSlideUpPopupX = popupOffsetX + mOffsetToSkbContainer[0];
            // showAsDropDown measures from the view's bottom-left corner. Subtracting getHeight()
            // moves the origin to the view's top, then the key offset, the container offset and a
            // further 10dp up are applied.
            mSlideUpPopupY = -getHeight() + popupOffsetY + mOffsetToSkbContainer[1] - DisplayUtil.dip2px(10.0f);
            mSlideUpPopup.showAsDropDown(this, mSlideUpPopupX + dx, mSlideUpPopupY + dy);
        } else {
            mSlideUpPopup.update(this, mSlideUpPopupX + dx, mSlideUpPopupY + dy, -1, -1);
        }
    }


    /**
     * Centres the balloon over the key; for example, key mLeft 200, width 100 and balloon 140 give
     * 180.
     */
    private int offsetXBalloonPortraitScreen(SoftKey key, int balloonWidth) {
        return key.mLeft - (balloonWidth - key.width()) / 2;
    }

    /**
     * Places the balloon's bottom edge on the key's top edge.
     */
    public int offsetYBalloonPortraitScreen(SoftKey key, int balloonHeight) {
        return key.mTop - balloonHeight;
    }


    /** 横屏时靠近顶部的按键，气泡X位置移到按键侧边 */
    public int offsetXBalloonLandScapeScreen(SoftKey key, int balloonWidth, int balloonHeight) {
        int offsetX;
        offsetX = key.mLeft + -(balloonWidth - key.width()) / 2;
        if (key.mTop < balloonHeight / 2) {
            int keyRight = ((SkbContainer) getParent()).getWidth() - key.mRight;
            offsetX = keyRight < balloonWidth ? ((SkbContainer) getParent()).getWidth() - balloonWidth
                    - key.width() - keyRight - UIUtils.dipToPx(10) : key.mRight;
        }
        return offsetX;
    }

    /** 横屏时气泡Y位置在按键上方，靠近顶部的按键则下移半个气泡高度 */
    public int offsetYBalloonLandScapeScreen(SoftKey key, int balloonHeight) {
        // Normally the balloon sits just above the key. Keys near the top raise it only half its
        // height, so it overlaps the key.
        int offsetY;
        offsetY = key.mTop - balloonHeight;
        if (key.mTop < balloonHeight / 2) {
            offsetY = key.mTop - balloonHeight / 2;
        }
        return offsetY;
    }

    /**
     * Centres the candidate popup and shifts it 10dp left. If that makes x negative, the popup
     * aligns with the key's left edge. If less than half the popup's width fits right of the key,
     * the popup's right edge is placed 10dp inside the key's right edge.
     */
    private int getLongPressOffsetXPortraitScreen(SoftKey key, int balloonWidth) {
        int offsetX = key.mLeft - (balloonWidth - key.width()) / 2 - UIUtils.dipToPx(10);
        if(offsetX < 0){
            offsetX = key.mLeft;
        }else {
            if(((SkbContainer) getParent()).getWidth() - key.mRight < balloonWidth/2){
                offsetX = key.mRight - balloonWidth - UIUtils.dipToPx(10);
            }
        }
        return offsetX;
    }

    /**
     * Like the landscape preview rule, but the popup moves beside the key whenever the key's top
     * is less than the full popup height, and the gap is 20dp.
     */
    private int getLongPressOffsetXLandScapeScreen(SoftKey key, int balloonWidth, int balloonHeight) {
        int offsetX = key.mLeft - (balloonWidth - key.width()) / 2 - UIUtils.dipToPx(10);
        if(key.mTop < balloonHeight){
            int keyRight = ((SkbContainer) getParent()).getWidth() - key.mRight;
            offsetX = keyRight < balloonWidth ? ((SkbContainer) getParent()).getWidth() - balloonWidth
                    - key.width() - keyRight - UIUtils.dipToPx(20) : key.mRight;
        }
        return offsetX;
    }

    private int getLongPressOffsetYPortraitScreen(SoftKey key, int balloonHeight) {
        // The multiplication runs before the division, so height 100 and key top 300 give 300 -
        // 150 = 150.
        return key.mTop - balloonHeight * 3/2;
    }

    private int getLongPressOffsetYLandScapeScreen(SoftKey key, int balloonHeight) {
        // Keys whose top is less than the popup height raise it only half its height instead of
        // one and a half.
        int offsetY;
        offsetY =  key.mTop - balloonHeight * 3/2;
        if(key.mTop < balloonHeight){
            offsetY = key.mTop - balloonHeight/2;
        }
        return offsetY;
    }


    public void swipeLongPressAction(int num) {
            // Passes the swipe step to the popup balloon, which holds the candidate selection.
            mBalloonPopup.executeSwiping(num);
    }

    public String getSelectLongPressStr(){
        // Returns the candidate the popup balloon currently has selected.
        return mBalloonPopup.getSelectL();
    }

    public void dismissLongPressView(){
        // Closes the candidate list; dismissPressView below closes the preview instead.
        mBalloonPopup.dismissLongPressView();
    }

    public void dismissPressView(){
        mBalloonPopup.delayedDismiss(0);
    }

    private void tryVibrate(){
        // The setting is read on every press, so a change applies without a restart.
        if(!Settings.getVibrate()){
            return;
        }
        soundVibratiManger.openVibrator();
    }

    private void tryPlayKeyDown(int keyCode){
        // Sound is played per key code only when the key-sound setting is on.
        if(Settings.getKeySound()) {
            soundVibratiManger.playSoundKey(keyCode);
        }
    }

    /**
     * The overlay is drawn by onDraw, which fills the whole view with translucent black while this
     * flag is set.
     */
    public void dimSoftKeyboard(boolean keyboardDim) {
        this.mDimSkb = keyboardDim;
        invalidate();
    }

    /**
     * The first request sets the lock, and onDraw clears it. Until that draw, any later call,
     * including one with a different rect, returns without invalidating.
     */
    @Override
    public void invalidate() {
        if (lockRefreshDraw) {
            return;
        }

        lockRefreshDraw = true;
        super.invalidate();
    }

    @Override
    public void invalidate(Rect rect) {
        if (lockRefreshDraw) {
            return;
        }

        lockRefreshDraw = true;
        super.invalidate(rect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Unlocked first, so requests made while drawing or after it can schedule the next frame.
        lockRefreshDraw = false;
        if (mSoftKeyboard == null) {
            return;
        }

        int skbLeft = getPaddingLeft();
        int skbTop = getPaddingTop();
        int keyXMargin = mSoftKeyboard.getKeyXMargin();
        int keyYMargin = mSoftKeyboard.getKeyYMargin();

        //移动坐标系
        canvas.translate(skbLeft, skbTop);

        //缓存绘制
        Bitmap bitmap = bitmapLruCache.get(mSoftKeyboard.getStateHashCode());
        // A missing or recycled bitmap is rendered again. The cache holds one entry, so any change
        // in keyboard state repaints every key once.
        if (null == bitmap || bitmap.isRecycled()) {
            bitmap = createCacheBitmap();
            Canvas bitmapCanvas = new Canvas(bitmap);
            // Every key is drawn with isCache true, so the cached image never shows a pressed key.
            int rowNum = mSoftKeyboard.getRowNum();
            for (int i = 0; i < rowNum; i++) {
                SoftKeyboard.KeyRow keyRow = mSoftKeyboard
                        .getKeyRowForDisplay(i);
                // Rows that the keyboard returns as null are skipped without stopping the loop.
                if (null == keyRow) {
                    continue;
                }

                List<SoftKey> sKeys = keyRow.mSoftKeys;
                int keyCount = sKeys.size();
                for (int j = 0; j < keyCount; j++) {
                    SoftKey sKey = sKeys.get(j);
                    drawSoftKey(bitmapCanvas, sKey, keyXMargin, keyYMargin, true);
                }
            }
            // The cache holds one entry, so this put evicts the bitmap of the previous state.
            bitmapLruCache.put(mSoftKeyboard.getStateHashCode(), bitmap);
        }
        // The canvas was already moved by the padding, so the cached image starts at the content
        // origin.
        drawCacheBitmap(canvas, bitmap);

        // The highlighted key is drawn over the cached image each frame.
        if (mKeyPressed && null != mSoftKeyDown) {
            drawSoftKey(canvas, mSoftKeyDown, keyXMargin, keyYMargin, false);
        }

        if (mDimSkb) {
            // The paint keeps this colour until its next use sets the colour again.
            mPaint.setColor(0xa0000000);
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
        // Emptied after each frame, so the next press starts a new union from its own key.
        mDirtyRect.setEmpty();
    }

    /**
     * The bitmap matches the view's full size, so the view must be laid out: Bitmap.createBitmap
     * throws for a width or height of 0.
     */
    private Bitmap createCacheBitmap(){
        return Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * A recycled bitmap is skipped, leaving only the pressed key and the dim layer in the frame.
     */
    private void drawCacheBitmap(Canvas canvas, Bitmap bitmap){
        if (null != bitmap && !bitmap.isRecycled()) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    /**
     * Draws one key in order: shadow, background, icons, main label or label pair, then sub-label.
     * Any exception stops drawing this key and is not passed on.
     */
    private void drawSoftKey(Canvas canvas, SoftKey sKey, int keyXMargin, int keyYMargin, boolean isCache){
        try {
            Drawable drawable;
            int pressColor;
            int releaseColor;

            int shawColor;

            int inputMode = environment.getInputMode();

            // 是否需要绘制按下状态
            if (mKeyPressed && sKey == mSoftKeyDown && !isCache) {
                // A pressed key uses its highlight background and colours. A shadow colour of 0
                // makes the shadow transparent.
                drawable = sKey.getKeyHlBg();
                pressColor = sKey.getColorHl();
                releaseColor = sKey.getSubLabelColorHl();

                // Erases the cached key pixels so the highlight is not blended over the normal
                // image.
                canvas.drawRect(sKey.mLeft,sKey.mTop,sKey.mRight,sKey.mBottom,mClearPaint);

                shawColor = 0;
            } else {
                drawable = sKey.getKeyBg();
                pressColor = sKey.getColor();
                releaseColor = sKey.getSubLabelColor();
                shawColor = sKey.getShadowColor();
            }

            // The alpha is set on the key's own drawable, so it also applies to any later use of
            // that drawable.
            if(mBgAlpha != 0 && drawable != null){
                drawable.setAlpha(mBgAlpha);
            }

            mShawPaint.setColor(shawColor);
            // The shadow rect is inset 3px on each side, starts 6px lower and ends 3px below the
            // background, with 10px corners. It is drawn first so only its lower edge shows.
            canvas.drawRoundRect(new RectF(sKey.mLeft + keyXMargin + 3, sKey.mTop + keyYMargin + 6, sKey.mRight - keyXMargin - 3, sKey.mBottom - keyYMargin + 3), 10f, 10, mShawPaint);

            // 绘制背景
            if(drawable != null) {
                // The background fills the key minus its margins.
                drawable.setBounds(sKey.mLeft + keyXMargin, sKey.mTop
                        + keyYMargin, sKey.mRight - keyXMargin,
                        sKey.mBottom - keyYMargin);
                drawable.draw(canvas);
            }




            String keyLabel = sKey.getKeyLabel();
            String keySubLabel = sKey.getKeySubLabel();

            // 绘制图标
            Drawable icon1 = null;
            Drawable icon2 = null;
            // In the draw path shown, only the pressed key is drawn with isCache false, so pressed
            // icons are used only for that key.
            if (mKeyPressed && !isCache) {
                icon1 = sKey.getKeyIconPressed();
                icon2 = sKey.getKeyIconSecPressed();

                // A key without pressed icons falls back to its normal ones.
                icon1 = icon1 == null ? sKey.getKeyIcon() : icon1;
                icon2 = icon2 == null ? sKey.getKeyIconSec() : icon2;
            } else {
                icon1 = sKey.getKeyIcon();
                icon2 = sKey.getKeyIconSec();
            }

            SoftKeyType softKeyType =  sKey.mKeyType;

            // The label baseline is normally at half height. A sub-label scales that position by
            // the environment's margin offset for the input mode.
            float bottomPadding = 1.0f;
            if(!TextUtils.isEmpty(keySubLabel)){
                bottomPadding = environment.getMarginOffset(inputMode);
            }

            // A key without a type counts as type 0.
            int subKeyTypeId = softKeyType == null ? 0 : softKeyType.mKeyTypeId;

            if (null != icon1) {
                // dx2 takes the remainder, so bounds keep the icon's size; for example, a 101px
                // key and a 40px icon give dx 30 and dx2 31.
                int dx = (sKey.width() - icon1.getIntrinsicWidth()) / 2;
                int dx2 = sKey.width() - icon1.getIntrinsicWidth() - dx;

                int dy = (sKey.height() - icon1.getIntrinsicHeight()) / 2;
                // A two-row key centres the first icon within the top half, moved down by the y
                // margin.
                if (sKey.mKeyCode == KEYCODE_TWO_ROW) {
                    dy = keyYMargin + (sKey.height() / 2 - icon1.getIntrinsicHeight()) / 2;
                }

                int dy2 = sKey.height() - icon1.getIntrinsicHeight() - dy;

                icon1.setBounds(sKey.mLeft + dx, sKey.mTop + dy, sKey.mRight - dx2,
                        sKey.mBottom - dy2);

                if (mIconTintColor != null) {
                    Drawable wrapDrawable = DrawableCompat.wrap(icon1);
                    DrawableCompat.setTintList(wrapDrawable, mIconTintColor);
                }

                icon1.draw(canvas);
            }

            if (null != icon2) {
                int dx = (sKey.width() - icon2.getIntrinsicWidth()) / 2;
                int dx2 = sKey.width() - icon2.getIntrinsicWidth() - dx;

                int dy = (sKey.height() - icon2.getIntrinsicHeight()) / 2;
                if (sKey.mKeyCode == KEYCODE_TWO_ROW) {
                    // The second icon is centred within the bottom half of the key.
                    dy = (sKey.height() / 2 - icon2.getIntrinsicHeight()) / 2 + sKey.height() / 2;
                }
                int dy2 = sKey.height() - icon2.getIntrinsicHeight() - dy;

                icon2.setBounds(sKey.mLeft + dx, sKey.mTop + dy, sKey.mRight - dx2,
                        sKey.mBottom - dy2);

                if (mIconTintColor != null) {
                    Drawable wrapDrawable = DrawableCompat.wrap(icon2);
                    DrawableCompat.setTintList(wrapDrawable, mIconTintColor);
                }
                icon2.draw(canvas);
            }

            // 绘制主标签文字
            if (null != keyLabel) {
                int tmpTextSize;
                // These key codes and every negative code use the function-key text size; all
                // others use the normal size.
                if (sKey.mKeyCode == 400
                        || sKey.mKeyCode == 401
                        || sKey.mKeyCode == 66
                        || sKey.mKeyCode < 0 ) {
                    tmpTextSize = environment
                            .getFunctionKeyTextSize(inputMode);
                } else {
                    tmpTextSize = environment
                            .getNormalKeyTextSize(inputMode);
                }

                Paint textPaint = mPaint;
                textPaint.setTextSize(tmpTextSize);
                textPaint.setColor(pressColor);

                // Centres the text horizontally; for example, key width 100 and text width 30 give
                // 35.
                float offsetX = (sKey.width() - textPaint.measureText(keyLabel)) / 2.0f;
                float offsetY = sKey.height() / 2.0f * bottomPadding;
                Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                float centerLineOffset = getCenterLineOffset(fontMetricsInt);
                offsetY += centerLineOffset;

                if(sKey.mKeyCode == KEYCODE_TWO_ROW){
                    // A two-row key puts its label around three quarters of the height, under the
                    // icon, raised by the y margin.
                    offsetY = centerLineOffset + sKey.height() * 0.75f * bottomPadding - keyYMargin;
                }

                canvas.drawText(keyLabel, sKey.mLeft + offsetX, sKey.mTop
                        + offsetY, textPaint);
            } else if (null != sKey.getFirstLabel() && null != sKey.getSecondLabel()) {
                int tmpTextSize1;
                int tmpTextSize2;
                if (sKey.mKeyCode == 400
                        || sKey.mKeyCode == 401
                        || sKey.mKeyCode < 0) {
                    tmpTextSize1 = tmpTextSize2 = environment.getFunctionKeyTextSize(inputMode);
                } else {
                    tmpTextSize1 = tmpTextSize2 = environment.getNormalKeyTextSize(inputMode);
                }

                Paint firstLabelPaint =  mPaint;
                Paint labelPaint2 = mLanSenPaint;

                // For key -2 in English mode, the first label takes the smaller size at 80% alpha.
                // For every other key the second label does. A colour of 0 is kept as it is,
                // because getColorWithAlpha would turn it into 80%-alpha black.
                if(sKey.getKeyCode() == -2 && mSwitcher.isEnglishWithSkb()){
                    firstLabelPaint.setTextSize(environment.getLanSenTextSize(inputMode));
                    if(pressColor == 0){
                        firstLabelPaint.setColor(pressColor);
                    }else{
                        firstLabelPaint.setColor(getColorWithAlpha(0.8f,pressColor));
                    }
                    mLanSenPaint.setTextSize(tmpTextSize2);
                    mLanSenPaint.setColor(pressColor);
                }else{
                    firstLabelPaint.setTextSize(tmpTextSize1);
                    firstLabelPaint.setColor(pressColor);
                    mLanSenPaint.setTextSize(environment.getLanSenTextSize(inputMode));
                    if(pressColor == 0){
                        mLanSenPaint.setColor(pressColor);
                    }else{
                        mLanSenPaint.setColor(getColorWithAlpha(0.8f,pressColor));
                    }
                }

                String firstLabel = sKey.getFirstLabel();
                String secondLabel = sKey.getSecondLabel();
                float firstLabelWidth = firstLabelPaint.measureText(firstLabel);
                float secondLabelWidth = labelPaint2.measureText(secondLabel);

                // Both widths are summed to centre the pair. Both labels share the baseline from
                // the first paint's metrics.
                float offsetX = (sKey.width() - firstLabelWidth - secondLabelWidth) / 2;
                float offsetY = sKey.height() / 2.0f * bottomPadding;
                Paint.FontMetricsInt fontMetricsInt = firstLabelPaint.getFontMetricsInt();
                float centerLineOffset = getCenterLineOffset(fontMetricsInt);
                offsetY += centerLineOffset;
                canvas.drawText(firstLabel, sKey.mLeft + offsetX, sKey.mTop + offsetY, firstLabelPaint);

                canvas.drawText(secondLabel, sKey.mLeft + offsetX + firstLabelWidth, sKey.mTop + offsetY, labelPaint2);
            }



            // 绘制副标签文字
            if (!TextUtils.isEmpty(keySubLabel) && !(subKeyTypeId == SKK_2
                    || subKeyTypeId == SKK_3)) {

                // No sub-label is drawn for type ids SKK_2 and SKK_3.
                mPaint.setTextSize(environment
                        .getSubKeyTextSize(inputMode));

                mPaint.setColor(releaseColor);

                float tmpWidth = mPaint.measureText(keySubLabel);

                float dx = (sKey.width() - tmpWidth) / 2;
                // The sub-label baseline is at 22% of the key height plus the y margin; for
                // example, height 100 and margin 5 give 27.
                float dy = 0.22f * (sKey.height()) + keyYMargin;

                canvas.drawText(keySubLabel, sKey.mLeft + dx, sKey.mTop + dy,
                        mPaint);
            }
        } catch (Exception ex) {
        }
    }

    //竖直方向绘制居中处理
    private int getCenterLineOffset(Paint.FontMetricsInt fontMetricsInt){
        // Half the text height minus its bottom is the distance from the vertical centre to the
        // baseline; for example, top -40 and bottom 10 give 25 - 10 = 15.
        return (fontMetricsInt.bottom - fontMetricsInt.top)/2 - fontMetricsInt.bottom;
    }

    // 上半部绘制图标、下半部绘制文字的按键
    private static final int KEYCODE_TWO_ROW = -10;
    /**
     * Key type ids whose sub-labels are not drawn.
     */
    private static final int SKK_2 = 6;
    private static final int SKK_3 = 7;

    /**
     * Also runs in the constructor. Besides tint and typefaces, it empties the bitmap cache and
     * drops the slide-up popup, so the next use picks up the new skin.
     */
    @Override
    public void applySkin() {
        // The skin named "night" tints icons white; every other skin uses the skin's icon tint
        // colour.
        if (SkinPreference.getInstance().getSkinName().equals("night")) {
            mIconTintColor = SkinCompatResources.getColorStateList(getContext(), R.color.white);
        }else{
            mIconTintColor = SkinCompatResources.getColorStateList(getContext(),R.color.skin_input_method_icon_tint_color);
        }
        int pressBgColor = SkinCompatResources.getColor(getContext(), R.color.skin_input_method_press_trans_btn_bg_color);
        // Formats the colour as eight hex digits and keeps the first two as the alpha; for
        // example, 0x80FFFFFF gives "80" and 128. %X prints negative ints as unsigned, so high
        // alpha values parse correctly.
        mBgAlpha = Integer.parseInt(String.format("%08X",pressBgColor).substring(0,2),16);
        keyboardTypeface = SkinCompatResourcesGet.getTypeface(getContext());
        bitmapLruCache.evictAll();
        mSlideUpPopup = null;
        mSkinTypeFace =SkinCompatResourcesGet.getSkinTypeface(getContext());
        // The skin's typeface wins unless it is null or the default. Otherwise keyboardTypeface is
        // used, or Typeface.DEFAULT when that is null.
        if(null==mSkinTypeFace || mSkinTypeFace==Typeface.DEFAULT){
            mLanSenPaint.setTypeface(keyboardTypeface==null?Typeface.DEFAULT:keyboardTypeface);
            mPaint.setTypeface(keyboardTypeface==null?Typeface.DEFAULT:keyboardTypeface);
        }else{
            mPaint.setTypeface(mSkinTypeFace);
            mLanSenPaint.setTypeface(mSkinTypeFace);
        }
    }

    /**
     * Replaces the colour's alpha and keeps its RGB. Alpha 0.8 gives (int) 204, so the result is
     * 0xCC000000 plus the RGB bits. The alpha is clamped to 0..255 first.
     */
    private int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    /**
     * Forwards to the keyboard, so setSoftKeyboard must have been called first.
     */
    public int[][] getKeyCenterPosArr() {
        return mSoftKeyboard.getKeyCenterPosArr();
    }
}
