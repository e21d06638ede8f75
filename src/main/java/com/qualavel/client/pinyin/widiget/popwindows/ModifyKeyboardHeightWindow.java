/*
 * Popup that lets the user resize the input-method keyboard by dragging. Its gray panel is sized
 * to the keyboard plus candidate bar plus navigation bar. Drags on the top arrow handles, or on
 * the top strip of the panel, resize the panel within screen-fraction bounds. Releasing the finger
 * sends the resulting height to the PinyinIME service. setPinYinKeyboard has to be called before
 * the panel is laid out, because the posted sizing step and the height methods read the service.
 * The window registers with EventBus when built, unregisters on dismiss, and closes itself when a
 * soft-keyboard-hidden event arrives.
 */
package com.qualavel.client.pinyin.widiget.popwindows;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.utils.DrawableUtil;
import com.qualavel.client.pinyin.utils.ToastWindow;

import common.support.base.BasePopupWindow;
import common.support.model.event.OnSoftVisibleEvent;
import common.support.utils.CountUtil;
import common.support.utils.DigitalUtils;
import common.support.utils.DisplayUtil;
import common.support.utils.VirturalKeybordUtil;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改键盘高度
 */
public class ModifyKeyboardHeightWindow extends BasePopupWindow {

    /**
     * A move of 2 raw pixels or less since the previous event does not resize, which absorbs
     * finger jitter.
     */
    private static final float MIN_MOVE_DISTANCE = 2f; // 拖拽滑动阈值
    /**
     * A press on the panel itself starts a drag only within the panel's top 50 pixels, measured in
     * the panel's own coordinates.
     */
    private static final float TOGGLE_DRAG_DISTANCE = 50f; // 判断拖拽手势的阈值

    /**
     * DEFAULT_SCALE_PORTRAIT: 竖屏原始高度百分比
     * MAX_SCALE_PORTRAIT：竖屏最大高度百分比
     * MIN_SCALE_PORTRAIT：竖屏最小高度百分比
     */
    public static final float DEFAULT_SCALE_PORTRAIT = 0.4243f;
    /**
     * Portrait bounds are fractions of display height. On a 2000 px tall display the panel is
     * clamped to 736..1180 px.
     */
    public static final float MAX_SCALE_PORTRAIT = 0.59f;
    public static final float MIN_SCALE_PORTRAIT = 0.3680f;

    /**
     * The landscape minimum equals the landscape default, so reaching the minimum in landscape
     * snaps back to the service's default height in changeHeight.
     */
    public static final float DEFAULT_SCALE_LANDSCAPE = 0.5760f;
    public static final float MAX_SCALE_LANDSCAPE = 0.746f;
    public static final float MIN_SCALE_LANDSCAPE = 0.5760f;

    /**
     * 手写高度
     */
    public static final float DEFAULT_SCALE_HANDWRITE_PORTRAIT = 0.4859f;
    public static final float DEFAULT_SCALE_HANDWRITE_LANDSCAPE = 0.6595f;

    /** 竖屏下屏幕高度超过该值时使用更小的最小高度比例 */
    private static final int XXX_HEIGHT = 2900;
    private ViewGroup rootView;
    private ConstraintLayout clBg;
    private Context mContext;
    private ImageView imgDragTopUp;
    private ImageView imgDragTopDown;
    /**
     * Panel-local y of the press. It is only set by the panel's own listener.
     */
    private float mDownY;
    /**
     * Raw screen y of the previous touch event, used for the per-event move threshold.
     */
    private float mPrevY = 0;
    /** 当前设置的总高度 */
    private int mCurHeight = 0;
    private TextView txtRevert;

    private PinyinIME mPinyinService;

    // 虚拟按键高度
    private int mVirtualHeight;
    /**
     * toggleDrag is set on press when a drag may begin; isDraged is set once a move has actually
     * resized the panel. Both are reset on release.
     */
    private boolean toggleDrag = false;
    private boolean isDraged = false;
    private ImageView imgLt;
    private ImageView imgRt;
    private ImageView imgLb;
    private ImageView imgRb;
    /**
     * Chooses which hint appears after tapping complete: a toast when true, the IME's settings tip
     * otherwise.
     */
    private boolean mFrom = false;

    /**
     * initPop runs before initView so the window flags are set before content is attached. The
     * dismiss listener unregisters from EventBus and logs event 366, so every close path reports
     * once.
     */
    public ModifyKeyboardHeightWindow(Context context, boolean from) {
        super(context);
        mContext = context;
        mFrom = from;
        initPop();
        initView();
        EventBus.getDefault().register(this);
        setOnDismissListener(() -> {
                EventBus.getDefault().unregister(this);
                countEvent(41, 366);
        });
    }

    /**
     * Adds the orientation as "direction" ("0" portrait, "1" landscape) to every click statistic.
     */
    private void countEvent(int eventPageId, int eventId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("direction", DisplayUtil.isPortrait(mContext) ? "0" : "1");
        CountUtil.doClick(mContext, eventPageId, eventId, map);
    }

    public void setPinYinKeyboard(PinyinIME pinyinIME) {
        mPinyinService = pinyinIME;

        // The navigation bar height is added to the panel height for display and subtracted again
        // to get the keyboard height.
        mVirtualHeight = VirturalKeybordUtil.getNavigationHeight(mPinyinService);
    }

    public void setSize(int height,int width) {
        setHeight(height);
        setWidth(width);
    }


    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_midify_keyboard_height, null);
        setContentView(view);
        clBg = view.findViewById(R.id.bg_gray);

        // Dismisses first, then shows a toast when mFrom is set; otherwise it asks the IME for a
        // settings tip, but only if the context is a PinyinIME.
        view.findViewById(R.id.btn_complete).setOnClickListener(v -> {
            countEvent(41, 363);
            if (isShowing()) {
                dismiss();
            }
            if (mFrom) {
                ToastWindow.getToastView(mContext).setText("调节键盘请在工具栏点击按钮").show();
            } else {
                if (mContext instanceof PinyinIME) {
                    ((PinyinIME) mContext).showSettingSwitchTip("键盘调节设置已更改，如需修改记得点这里");
                }
            }
        });
        // The selector is keyed on enabled state, so the revert button looks different while it is
        // disabled.
        StateListDrawable bottomSelect = DrawableUtil.getDrawableEnableSelector(
                mContext,
                R.drawable.sk_resize_height_txt_normal_bg,
                R.drawable.sk_resize_height_txt_select_bg);
        view.findViewById(R.id.btn_complete).setBackground(bottomSelect);

        txtRevert = view.findViewById(R.id.btn_revert);
        // Revert disables itself until the next completed drag re-enables it in
        // updateKeyboardHeight.
        txtRevert.setOnClickListener(v -> {
            countEvent(41, 364);
            changeToDefault();
            txtRevert.setEnabled(false);
        });
        StateListDrawable bottomSelectRevert = DrawableUtil.getDrawableEnableSelector(
                mContext,
                R.drawable.sk_resize_height_txt_normal_bg,
                R.drawable.sk_resize_height_txt_select_bg);
        txtRevert.setBackground(bottomSelectRevert);

        rootView = view.findViewById(R.id.ll_bg);
        // Tapping the root outside the panel closes the window.
        rootView.setOnClickListener(v -> dismiss());

        // 设置MainView的高度和键盘加候选词一致
        clBg.post(() -> {
            ViewGroup.LayoutParams layoutParams = clBg.getLayoutParams();
            // Example: keyboard 600 + candidates 100 + nav bar 120 gives a panel height of 820.
            layoutParams.height = Environment.getInstance().getSkbHeight(mPinyinService.mSkbContainer.getSkbLayout())
                    + Environment.getInstance().getHeightForCandidates() + mVirtualHeight;

            clBg.setLayoutParams(layoutParams);
        });

        view.bringToFront();
        imgDragTopUp = view.findViewById(R.id.img_top_drag_up);
        imgDragTopDown = view.findViewById(R.id.img_top_drag_down);

        // The arrow handles accept a drag from any point; the panel accepts one only in its top
        // strip.
        imgDragTopUp.setOnTouchListener(getTouchListener(false));
        imgDragTopDown.setOnTouchListener(getTouchListener(false));
        clBg.setOnTouchListener(getTouchListener(true));

        imgLt = view.findViewById(R.id.img_tl);
        imgRt = view.findViewById(R.id.img_tr);
        imgLb = view.findViewById(R.id.img_bl);
        imgRb = view.findViewById(R.id.img_br);

        // 延迟200毫秒后显示该图层
        rootView.postDelayed(()-> rootView.setVisibility(View.VISIBLE),200);
    }

    /**
     * Returning toggleDrag on press claims the gesture only when a drag may start, so other
     * presses on the panel are not consumed. Move returns isDraged, and release always returns
     * false after resetting both flags.
     */
    private View.OnTouchListener getTouchListener(boolean isBgListener) {
        return (v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mPrevY = event.getRawY();
                    if (isBgListener) {
                        mDownY = (int) event.getY();
                        if (mDownY <= TOGGLE_DRAG_DISTANCE) {
                            switchIconShow(View.VISIBLE);
                            toggleDrag = true;
                        }
                    } else {
                        switchIconShow(View.VISIBLE);
                        toggleDrag = true;
                    }
                    return toggleDrag;
                case MotionEvent.ACTION_MOVE:
                    int moveY = (int) event.getRawY();
                    // The threshold is measured against the previous event, not against the press
                    // point.
                    if (Math.abs(mPrevY - moveY) > MIN_MOVE_DISTANCE) {
                        if (toggleDrag) {
                            changeHeight(event);
                            isDraged = true;
                        }
                    }

                    // mPrevY is updated on every move, including ignored ones, so the 2 px
                    // threshold applies per event rather than cumulatively.
                    mPrevY = event.getRawY();

                    return isDraged;
                case MotionEvent.ACTION_UP:
                    // After a real drag, the corner marks are hidden, both arrows are shown again
                    // and the height is committed. A tap without movement commits nothing.
                    if (isDraged) {
                        switchIconShow(View.GONE);
                        imgDragTopDown.setVisibility(View.VISIBLE);
                        imgDragTopUp.setVisibility(View.VISIBLE);
                        updateKeyboardHeight();
                    }
                    toggleDrag = false;
                    isDraged = false;
                    break;
            }
            return false;
        };
    }

    /**
     * 恢复默认键盘高度
     */
    private void changeToDefault() {
        // Without the service nothing changes, including mCurHeight.
        if (mPinyinService == null) {
            return;
        }
        mPinyinService.changHeightToDefault();

        ViewGroup.LayoutParams layoutParams = clBg.getLayoutParams();
        // The default uses the input area height rather than the keyboard height used in initView.
        // mCurHeight keeps the value without the nav bar, matching what changeHeight stores.
        int height = Environment.getInstance().getInputAreaHeight(mPinyinService.mSkbContainer.getSkbLayout())
                + Environment.getInstance().getHeightForCandidates();
        layoutParams.height = height + mVirtualHeight;
        clBg.setLayoutParams(layoutParams);
        mCurHeight = height;
    }

    /**
     * Picks one of four default fractions from hand-writing mode and orientation.
     */
    private float getDefaultScale() {
        float scale;
        if (isHandWriteMode()) {
            if (DisplayUtil.isPortrait(mContext)) {
                scale = DEFAULT_SCALE_HANDWRITE_PORTRAIT;
            } else {
                // 横屏
                scale = DEFAULT_SCALE_HANDWRITE_LANDSCAPE;
            }
        } else {
            if (DisplayUtil.isPortrait(mContext)) {
                scale = DEFAULT_SCALE_PORTRAIT;
            } else {
                // 横屏
                scale = DEFAULT_SCALE_LANDSCAPE;
            }
        }
        return scale;
    }

    private boolean isHandWriteMode() {
        // 3 为手写模式
        return KeyboardManager.getInstance().getKeyBoardMode(mPinyinService) == 3;
    }


    /**
     * The four corner marks are visible only while a drag is in progress.
     */
    private void switchIconShow(int show) {
        imgLt.setVisibility(show);
        imgRt.setVisibility(show);
        imgLb.setVisibility(show);
        imgRb.setVisibility(show);
    }

    /**
     * 通知键盘更改键盘高度
     */
    private void updateKeyboardHeight() {
        // The service receives keyboard plus candidate height, without the navigation bar.
        mPinyinService.changeHeight(mCurHeight);
        countEvent(41, 365);

        // 有修改应该允许重置
        txtRevert.setEnabled(true);
    }


    /**
     * The new panel height is the distance from the finger to the bottom of the display. Example:
     * display 2000, finger at raw y 1100 gives 900, which is within 736..1180 in portrait; the
     * panel becomes 900 and mCurHeight is 900 − 120 = 780 with a 120 px nav bar.
     */
    private void changeHeight(MotionEvent event) {
        Point displaySize = DisplayUtil.getDisplaySize(mContext);
        if (displaySize == null) {
            return;
        }
        int height = (int) (displaySize.y - event.getRawY());

        float maxScale;
        float minScale;
        if (DisplayUtil.isPortrait(mContext)) {
            // 竖屏
            maxScale = MAX_SCALE_PORTRAIT;
        } else {
            // 横屏
            maxScale = MAX_SCALE_LANDSCAPE;
        }

        // On portrait screens taller than 2900 px the minimum drops to 0.305 of the display
        // height.
        if (DisplayUtil.screenhightPx > XXX_HEIGHT && DisplayUtil.isPortrait(mContext)) {
            minScale = 0.3050f;
        } else {
            if (DisplayUtil.isPortrait(mContext)) {
                // 竖屏
                minScale = MIN_SCALE_PORTRAIT;
            } else {
                // 横屏
                minScale = MIN_SCALE_LANDSCAPE;
            }
        }

        int maxHeight = (int) DigitalUtils.getMultiplicationDigital(displaySize.y, maxScale);
        int minHeight = (int) DigitalUtils.getMultiplicationDigital(displaySize.y, minScale);
        // An arrow is hidden while its limit is reached, showing that the panel cannot grow or
        // shrink further in that direction.
        if (height >= maxHeight) {
            height = maxHeight;
            imgDragTopUp.setVisibility(View.GONE);
        } else {
            imgDragTopUp.setVisibility(View.VISIBLE);
        }
        if (height <= minHeight) {
            height = minHeight;
            imgDragTopDown.setVisibility(View.GONE);
        } else {
            imgDragTopDown.setVisibility(View.VISIBLE);
        }

        if (height <= maxHeight && height >= minHeight) {
            // In landscape the minimum equals the default, so the height comes from the service's
            // default rather than the fraction.
            if (!DisplayUtil.isPortrait(mContext) && height == minHeight) {
                changeToDefault();
            } else {
                ViewGroup.LayoutParams layoutParams = clBg.getLayoutParams();
                layoutParams.height = height;
                clBg.setLayoutParams(layoutParams);
                mCurHeight = height - mVirtualHeight;
            }
        }
    }

    /**
     * The window is not focusable, so the input method keeps focus. Clipping is disabled so the
     * window may extend past the screen bounds. The background is transparent.
     */
    private void initPop() {
        setOutsideTouchable(true);
        setFocusable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Runs on the main thread; any hide event closes the popup together with the keyboard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent event) {
        if (!event.isShow) {
            dismiss();
        }
    }

}
