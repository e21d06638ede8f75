package com.qualavel.client.pinyin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.hw.IPenModel;
import com.qualavel.client.pinyin.hw.PaintView;
import com.qualavel.client.pinyin.hw.config.NormalPen;
import com.qualavel.client.pinyin.hw.config.SteelPen;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;
import com.qualavel.client.pinyin.symbolkb.SymbolKBHelper;
import com.qualavel.client.pinyin.widiget.dialog.HwFullWindow;

import java.util.List;

import common.support.base.BaseApp;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import skin.support.content.res.SkinCompatResources;

/**
 * 键盘容器：按输入模式加载并显示软键盘（{@link SoftKeyboardView}），把触摸转成按键交给输入法，
 * 管理按键气泡、长按连发、九宫格左侧的音节列表、半屏手写区和全屏手写窗口。
 */
public class SkbContainer extends RelativeLayout implements View.OnTouchListener {
    // 长按多久开始连发或弹出（毫秒）
    private static final long LONG_PRESS_TIMEOUT = 400;
    // 连发间隔（毫秒）
    private static final long REPEAT_INTERVAL = 50;
    // 半屏手写键盘右侧按键列的宽度比例，见 R.xml.skb_hw
    private static final float HW_KEY_COLUMN = 0.18f;
    // 九宫格左侧一列的宽度比例，见 R.xml.skb_k9_pinyin
    private static final float T9_LEFT_COLUMN = 0.16f;

    /**
     * 长按计时：可连发的按键（如删除）反复发出，其他按键长按时什么也不做。
     */
    public class LongPressTimer extends Handler implements Runnable {
        private int mRepeatCount;
        private boolean mTimerPending;

        LongPressTimer() {
            super(Looper.getMainLooper());
        }

        public void startTimer() {
            removeTimer();
            mRepeatCount = 0;
            postDelayed(this, LONG_PRESS_TIMEOUT);
            mTimerPending = true;
        }

        public boolean removeTimer() {
            boolean pending = mTimerPending;
            mTimerPending = false;
            removeCallbacks(this);
            return pending;
        }

        public int getRepeatCount() {
            return mRepeatCount;
        }

        @Override
        public void run() {
            mTimerPending = false;
            if (mSoftKeyDown != null && mSoftKeyDown.repeatable() && mService != null) {
                mRepeatCount++;
                mService.responseSoftKeyEvent(mSoftKeyDown, mRepeatCount);
                postDelayed(this, REPEAT_INTERVAL);
                mTimerPending = true;
            }
        }
    }

    // 当前键盘布局，R.xml.skb_*
    public int mSkbLayout;
    public SoftKeyboardView mSkv;
    public SoftKey mSoftKeyDown;

    private PinyinIME mService;
    private ChoiceNotifier mChoiceNotifier;
    private InputModeSwitcher mInputModeSwitcher;
    private XmlKeyboardLoader mLoader;
    private BalloonHint mBalloonPopup;
    private final LongPressTimer mLongPressTimer = new LongPressTimer();

    // 符号面板的删除键：长按时连续删除
    private final Runnable mSymbolDeleteRepeat = new Runnable() {
        @Override
        public void run() {
            if (mService != null) {
                mService.postDeleteKey(0);
                postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };

    private PaintView mPaintView;
    private ScrollView mLeftScroll;
    private LinearLayout mLeftList;
    private HwFullWindow mHwFullWindow;

    private boolean mGameKeyboard;
    private boolean mPreventShowFullWindow;
    private boolean mHandWritingEnable = true;
    private boolean mSlideInput;
    private boolean mCandidatesShowing;

    public SkbContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSkv = findViewById(R.id.skb_view);
        mPaintView = findViewById(R.id.skb_paint_view);
        mLeftScroll = findViewById(R.id.skb_left_scroll);
        mLeftList = findViewById(R.id.skb_left_list);
    }

    public void setService(PinyinIME service, ChoiceNotifier choiceNotifier) {
        mService = service;
        mChoiceNotifier = choiceNotifier;
        mLoader = new XmlKeyboardLoader(service);
        mBalloonPopup = new BalloonHint(service, this);
        mSkv.setBalloonHint(null, mBalloonPopup);
    }

    public void setInputModeSwitcher(InputModeSwitcher inputModeSwitcher) {
        mInputModeSwitcher = inputModeSwitcher;
        mSkv.setInputModeSwitcher(inputModeSwitcher);
    }

    public int getSkbLayout() {
        return mSkbLayout;
    }

    public SoftKey getSoftKeyDown() {
        return mSoftKeyDown;
    }

    public boolean isCurrentSkbSticky() {
        SoftKeyboard skb = mSkv.getSoftKeyboard();
        return skb == null || skb.getIsSticky();
    }

    public void updateInputMode() {
        updateInputMode(false, 0);
    }

    /**
     * 按输入模式换键盘，并刷新按键状态（大小写、回车键文字等）。
     *
     * @param onlyToggle 键盘没变时只刷新状态
     */
    public void updateInputMode(boolean onlyToggle, int keyCode) {
        if (mInputModeSwitcher == null) {
            return;
        }
        int skbLayout = mInputModeSwitcher.getSkbLayout();
        if (skbLayout != mSkbLayout || !onlyToggle) {
            mSkbLayout = skbLayout;
            updateSkbLayout();
        }
        updateKeyboardToggleState();
    }

    /**
     * 把输入法当前的按键状态用到键盘上；候选词显示时再加上中文候选状态。
     */
    public void updateKeyboardToggleState() {
        SoftKeyboard skb = mSkv.getSoftKeyboard();
        if (skb == null || mInputModeSwitcher == null) {
            return;
        }
        InputModeSwitcher.ToggleStates states = mInputModeSwitcher.getToggleStates();
        int[] keyStates = java.util.Arrays.copyOf(states.mKeyStates, states.mKeyStatesNum + 1);
        int num = states.mKeyStatesNum;
        if (mCandidatesShowing && mInputModeSwitcher.isChineseText()) {
            keyStates[num++] = Integer.parseInt(getResources().getString(R.string.toggle_cn_cand));
        }
        skb.enableToggleStates(keyStates, num, states.mRowIdToEnable);
        mSkv.invalidate();
    }

    public void toggleCandidateMode(boolean candidatesShowing) {
        if (mCandidatesShowing == candidatesShowing) {
            return;
        }
        mCandidatesShowing = candidatesShowing;
        updateKeyboardToggleState();
    }

    private void updateSkbLayout() {
        if (mLoader == null || mSkbLayout == 0) {
            return;
        }
        Environment env = Environment.getInstance();
        int width = env.getSkbWidth(mSkbLayout);
        int height = env.getInputAreaHeight(mSkbLayout);
        SoftKeyboard skb = mLoader.loadKeyboard(mSkbLayout);
        if (skb == null || width <= 0 || height <= 0) {
            return;
        }
        skb.setSkbCoreSize(width - mSkv.getPaddingLeft() - mSkv.getPaddingRight(),
                height - mSkv.getPaddingTop() - mSkv.getPaddingBottom());
        mSkv.setSoftKeyboard(skb);
        mSkv.requestLayout();
        mSkv.invalidate();

        boolean halfHw = mSkbLayout == R.xml.skb_hw || mSkbLayout == R.xml.skb_game_hw;
        mPaintView.setVisibility(halfHw && mHandWritingEnable ? VISIBLE : GONE);
        if (halfHw) {
            int paintWidth = (int) (width * (1 - HW_KEY_COLUMN));
            int paintHeight = (int) (height * 0.75f);
            ViewGroup.LayoutParams params = mPaintView.getLayoutParams();
            params.width = paintWidth;
            params.height = paintHeight;
            mPaintView.setLayoutParams(params);
            mPaintView.init(paintWidth, paintHeight, mService);
            mPaintView.setFullHw(false);
            mPaintView.setContainerView(mPaintView);
            initHWData();
        }
        ViewGroup.LayoutParams leftParams = mLeftScroll.getLayoutParams();
        leftParams.width = (int) (width * T9_LEFT_COLUMN);
        leftParams.height = (int) (height * 0.75f);
        mLeftScroll.setLayoutParams(leftParams);
        if (mSkbLayout != R.xml.skb_k9_pinyin && mSkbLayout != R.xml.skb_k9_pinyin_hs) {
            clearLeftDatas();
        }
        if (mSlideInput) {
            coreSetKeyCenterArr();
        }
    }

    public void refreshKeyboardView() {
        updateSkbLayout();
        updateKeyboardToggleState();
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mService == null || mSkv.getSoftKeyboard() == null) {
            return super.onTouchEvent(event);
        }
        int x = (int) event.getX() - mSkv.getLeft();
        int y = (int) event.getY() - mSkv.getTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSoftKeyDown = mSkv.onKeyPress(x, y, mLongPressTimer, false);
                if (mSoftKeyDown != null) {
                    // 皮肤的按键粒子：粒子画面与键盘底边对齐，y 从底边算起
                    mService.playParticleEffect((int) event.getX(), getHeight() - (int) event.getY());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mSoftKeyDown != null) {
                    SoftKey key = mSkv.onKeyPress(x, y, mLongPressTimer, true);
                    if (key != null) {
                        mSoftKeyDown = key;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mSoftKeyDown != null) {
                    boolean repeated = mLongPressTimer.getRepeatCount() > 0;
                    SoftKey released = mSkv.onKeyRelease(x, y, false);
                    mLongPressTimer.removeTimer();
                    if (released != null && !repeated) {
                        mService.responseSoftKeyEvent(released, 0);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mLongPressTimer.removeTimer();
                mSkv.resetKeyPress(0);
                return true;
            default:
                return true;
        }
    }

    /**
     * 符号面板删除键的触摸：按下时显示按下状态，长按连续删除；单次删除由它的点击处理。
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                SymbolKBHelper.getInstance().onDelKeyDown();
                removeCallbacks(mSymbolDeleteRepeat);
                postDelayed(mSymbolDeleteRepeat, LONG_PRESS_TIMEOUT);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                SymbolKBHelper.getInstance().onDelKeyUp();
                removeCallbacks(mSymbolDeleteRepeat);
                break;
            default:
                break;
        }
        return false;
    }

    public boolean handleBack(boolean realAction) {
        if (mBalloonPopup != null && mBalloonPopup.isShowing()) {
            if (realAction) {
                dismissPopups();
            }
            return true;
        }
        return false;
    }

    public void dismissPopups() {
        mLongPressTimer.removeTimer();
        if (mSkv != null) {
            mSkv.resetKeyPress(0);
        }
        if (mBalloonPopup != null) {
            mBalloonPopup.delayedDismiss(0);
        }
    }

    /**
     * 键盘里没有打开设置对话框，无事可做。
     */
    public void dismissSettingDialog() {
    }

    /**
     * 键盘里没有语音输入的录音，无事可做。
     */
    public void baiduVoiceRelease() {
    }

    // ---------------------------------------------------------------- 九宫格音节列表

    /**
     * 九宫格时左侧列显示数字串可能的音节，点选后交给输入法过滤候选。
     */
    public void setLeftSkbDatas(List<String> syllables) {
        mLeftList.removeAllViews();
        if (syllables == null || syllables.isEmpty()) {
            clearLeftDatas();
            return;
        }
        for (int i = 0; i < syllables.size(); i++) {
            final int index = i;
            final String syllable = syllables.get(i);
            TextView item = new TextView(getContext());
            item.setText(syllable);
            item.setGravity(android.view.Gravity.CENTER);
            item.setTextColor(getContext().getColor(R.color.skb_key_text));
            item.setMinHeight(DisplayUtil.dip2px(getContext(), 36));
            item.setOnClickListener(v -> {
                if (mService != null) {
                    mService.syllableItemClick(index, syllable, 1, null);
                }
            });
            mLeftList.addView(item);
        }
        mLeftScroll.scrollTo(0, 0);
        mLeftScroll.setVisibility(VISIBLE);
    }

    public void clearLeftDatas() {
        mLeftList.removeAllViews();
        mLeftScroll.setVisibility(GONE);
    }

    // ---------------------------------------------------------------- 手写

    /**
     * 按设置配置半屏手写区和全屏手写窗口的笔型、速度、粗细和颜色。
     */
    public void initHWData() {
        if (mPaintView != null) {
            boolean isSteel = SPUtils.getInt(BaseApp.getContext(), "KEY_EFFECT", 1) == 1;
            IPenModel penModel = isSteel ? new SteelPen() : new NormalPen();
            mPaintView.setIPenModel(penModel);
            mPaintView.setSpeedDelayTime(SPUtils.getInt(BaseApp.getContext(), "KEY_SPEED_TIME", 600));
            int stroke = SPUtils.getInt(BaseApp.getContext(), "KEY_STOKE", 8);
            int color = SkinCompatResources.getColor(getContext(), R.color.input_hw_txt_color);
            if (!SPUtils.getBoolean(BaseApp.getContext(), "KEY_DEFAULT_COLOR", true)) {
                color = SPUtils.getInt(BaseApp.getContext(), "KEY_COLOR", color);
            }
            mPaintView.initPaintView(DisplayUtil.dip2px(BaseApp.getContext(), stroke), color);
        }
        if (mHwFullWindow != null) {
            mHwFullWindow.initHWData();
        }
    }

    /**
     * 全屏手写模式（中文）时在键盘上方打开全屏手写窗口，其他模式关闭它。
     */
    public void initFullHwData() {
        boolean fullHw = KeyboardManager.getInstance().isFullHWKeyBoardMode()
                && !KeyboardManager.getInstance().isEnglishMode() && !mGameKeyboard;
        if (!fullHw || mPreventShowFullWindow || mService == null || getWindowToken() == null) {
            dismissHwPopups();
            return;
        }
        if (mHwFullWindow == null) {
            mHwFullWindow = HwFullWindow.newInstance(mService, this, false);
        }
        if (!mHwFullWindow.isShowing()) {
            mHwFullWindow.show();
        }
    }

    public void updateFullWindowHeight(boolean candidatesShown) {
        if (mHwFullWindow != null && mHwFullWindow.isShowing()) {
            mHwFullWindow.updateHeight(false);
        }
    }

    public void setPreventShowFullWindow(boolean prevent) {
        mPreventShowFullWindow = prevent;
    }

    public void setHwOpen(boolean open) {
        if (mHwFullWindow != null) {
            mHwFullWindow.setOpen(open);
        }
    }

    public void dismissHwPopups() {
        if (mPaintView != null) {
            mPaintView.removeTouchTimer();
        }
        if (mHwFullWindow != null && mHwFullWindow.isShowing()) {
            mHwFullWindow.dismiss();
        }
    }

    /**
     * 选词后取消还没识别的笔画。
     */
    public void resetPainView() {
        if (mPaintView != null) {
            mPaintView.removeTouchTimer();
        }
    }

    /**
     * 游戏键盘里全屏手写改为半屏手写。
     */
    public void switchFull2HalfHw() {
        dismissHwPopups();
        refreshKeyboardView();
    }

    public void setKeyboardHandWritingEnable(boolean enable) {
        mHandWritingEnable = enable;
        boolean halfHw = mSkbLayout == R.xml.skb_hw || mSkbLayout == R.xml.skb_game_hw;
        mPaintView.setVisibility(halfHw && enable ? VISIBLE : GONE);
    }

    /**
     * 26 键上手写（设置里开启时）。
     */
    public void refreshKeyboardHandWritingSetting() {
        mPaintView.setKeyboardHw(Settings.isEnableKeyboardHw());
    }

    public void refreshSlideInputStateChanged(boolean slideInput) {
        mSlideInput = slideInput;
        mPaintView.setIsSlideInput(slideInput);
        if (slideInput) {
            coreSetKeyCenterArr();
        }
    }

    /**
     * 滑动输入需要按键中心点；内核的替代实现不做滑动输入，不需要传入。
     */
    public void coreSetKeyCenterArr() {
    }

    // ---------------------------------------------------------------- 尺寸

    public void setGameKeyboard(boolean gameKeyboard) {
        mGameKeyboard = gameKeyboard;
    }

    /**
     * 把键盘（含候选栏）调到 height 像素高，新的比例存入设置。
     */
    public void changeKeyboardHeight(int height) {
        Environment env = Environment.getInstance();
        int current = env.getSkbHeight(mSkbLayout);
        int target = height - env.getHeightForCandidates();
        if (current <= 0 || target <= 0) {
            return;
        }
        float ratio = target / (float) current;
        env.changeKeyboardHeight(ratio);
        if (env.isPortrait()) {
            Settings.savePortraitScale(Settings.getPortraitScale() * ratio);
        } else {
            Settings.saveLandscapeScale(Settings.getLandscapeScale() * ratio);
        }
        refreshKeyboardView();
        requestLayout();
    }

    public void changeHeightToDefault() {
        Environment env = Environment.getInstance();
        env.changeKeyHeightToDefault();
        if (env.isPortrait()) {
            Settings.savePortraitScale(1f);
        } else {
            Settings.saveLandscapeScale(1f);
        }
        refreshKeyboardView();
        requestLayout();
    }

    public void changeGameKeyboardSize() {
        if (GameKeyboardUtil.isInGameKeyboard()) {
            refreshKeyboardView();
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mSkbLayout != 0) {
            Environment env = Environment.getInstance();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(env.getSkbWidth(mSkbLayout), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(env.getInputAreaHeight(mSkbLayout), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
