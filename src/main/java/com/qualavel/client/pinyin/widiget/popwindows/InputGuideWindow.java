/*
 * Shows a one-time input-mode chooser popup over the keyboard and applies the mode the user taps.
 * showInputGuide first routes through a user-mode dialog when no user mode is set.
 * doShowInputGuide then either creates the single static instance or, once the guide has been
 * seen, asks the toolbar to show its own guide. Seen state lives both in the static mIsShow for
 * this process and in a persisted flag, and both are set when the user closes the popup or picks a
 * mode. Each instance registers with EventBus on construction, unregisters in dismiss, and hides
 * itself when the soft keyboard goes away.
 */
package com.qualavel.client.pinyin.widiget.popwindows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fennetec.GuideWindowManager;
import com.brinotia.inputmethod.R;
import com.lib.pinyincore.IMCoreService;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.guide.dialog.UserModeGuideDialog;
import com.qualavel.client.pinyin.inputmode.InputModeData;
import com.qualavel.client.pinyin.inputmode.ModeItem;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;
import com.qualavel.client.pinyin.utils.DrawableUtil;

import common.support.base.BaseApp;
import common.support.model.event.OnSoftVisibleEvent;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.UserModeUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class InputGuideWindow {

    static final String TAG_INPUT_GUIDE_SHOW = "TAG_INPUT_GUIDE_SHOW";
    static boolean mIsShow = false;
    private PinyinIME mIme;
    /**
     * Starts at 1 and goes up on each doShowInputGuide call, whether or not the popup was shown.
     */
    static int keyboardShowCount = 1;

    /**
     * The single shown instance; dismiss does not clear it, only disPop does, so until then
     * doShowInputGuide creates no new popup.
     */
    static InputGuideWindow window;

    /**
     * Nothing is shown while the game keyboard is active. If the user mode is unset, the guide
     * waits until the mode dialog is dismissed, so the two never appear together.
     */
    public static void showInputGuide(final PinyinIME IME, final int width, final int height) {
        if (GameKeyboardUtil.isInGameKeyboard()) {
            return;
        }
        if (UserModeUtils.isUserModeUnset(IME)) {
            UserModeGuideDialog dialog = new UserModeGuideDialog(IME, IME.mSkbContainer);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    doShowInputGuide(IME, width, height);
                }
            });
            dialog.show();
            return;
        }
        doShowInputGuide(IME, width, height);
    }

    private static void doShowInputGuide(PinyinIME IME, int width, int height) {
        // The popup is eligible only when neither the in-process flag nor the persisted flag is
        // set; when the static instance already exists, nothing happens here and no toolbar guide
        // is shown either.
        if (!mIsShow && !SPUtils.getBoolean(IME, TAG_INPUT_GUIDE_SHOW, false)) {
            if (window == null) {
                window = new InputGuideWindow(IME, width, height);
                window.show(IME.viewContonal);
            }
        } else {
            showToolBarGuide(IME, width, height);
        }
        keyboardShowCount++;
    }

    /**
     * Reads only the persisted flag, so it turns true after a close or a mode pick and stays true
     * across restarts.
     */
    public static boolean isInputGuideShow() {
        return SPUtils.getBoolean(BaseApp.getContext(), TAG_INPUT_GUIDE_SHOW, false);
    }

    private static void showToolBarGuide(PinyinIME IME, int width, int height) {
        if (IME.toolBarServiceInterface != null){
            IME.toolBarServiceInterface.showToolBarGuide();
        }
    }

    private PopupWindow popupWindow;

    /**
     * Builds the popup at the given size from the guide layout via GuideWindowManager.Builder; the
     * instance stays registered for soft-keyboard events until dismiss.
     */
    public InputGuideWindow(PinyinIME IME, int width, int height) {
        this.mIme = IME;
        View layout = LayoutInflater.from(IME).inflate(R.layout.window_input_guide, null);
        GuideWindowManager.Builder builder = new GuideWindowManager.Builder(width, height);
        builder.setView(layout);
        popupWindow = builder.build();
        initView(this.mIme, layout, width, height);
        EventBus.getDefault().register(this);
    }

    private void initView(Context context, View layout, final int width, final int height) {
        // A touch delegate whose handler always returns true makes the root consume every touch
        // that no child takes, so taps on the background do nothing rather than passing on.
        layout.setTouchDelegate(new TouchDelegate(new Rect(0, 0, 0, 0), layout) {
            @Override
            public boolean onTouchEvent(MotionEvent motionEvent) {
                return true;
            }
        });
        // The current keyboard mode is read once here; getModeItem compares against it to mark the
        // selected item.
        final int mode = KeyboardManager.getInstance().getKeyBoardMode(mIme);
        ImageView closeBtn = (ImageView) layout.findViewById(R.id.window_input_guide_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Closing without a choice still marks the guide as seen, both persisted and in
                // memory, and reports type 0.
                SPUtils.put(mIme, TAG_INPUT_GUIDE_SHOW, true);
                mIsShow = true;
                Map<String, String> map = new HashMap<>();
                map.put("type", "0");
                CountUtil.doClick(9, 2548, map);
            }
        });
        closeBtn.setBackground(SkinCompatResources.getDrawable(context, R.drawable.sk_window_input_guide_close_icon));
        layout.findViewById(R.id.window_input_guide_9_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button passes a fixed index into the InputModeData arrays and reports its
                // own type string, 1 to 5.
                ModeItem item = getModeItem(mode, 0);
                handleClick(item, width, height);
                Map<String, String> map = new HashMap<>();
                map.put("type", "1");
                CountUtil.doClick(9, 2548, map);
            }
        });
        ImageView nineInput = layout.findViewById(R.id.window_input_guide_9_input_img);
        nineInput.setBackground(DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(context, R.drawable.sk_keyboard_item_guide_normal_bg),
                SkinCompatResources.getDrawable(context, R.drawable.sk_keyboard_item_guide_select_bg)));
        nineInput.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.sk_keyboard_guide_nine_icon));

        layout.findViewById(R.id.window_input_guide_26_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModeItem item = getModeItem(mode, 1);
                handleClick(item, width, height);
                Map<String, String> map = new HashMap<>();
                map.put("type", "2");
                CountUtil.doClick(9, 2548, map);
            }
        });
        ImageView twentySix = layout.findViewById(R.id.window_input_guide_26_input_img);
        twentySix.setBackground(DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(context, R.drawable.sk_keyboard_item_guide_normal_bg),
                SkinCompatResources.getDrawable(context, R.drawable.sk_keyboard_item_guide_select_bg)));
        twentySix.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.sk_keyboard_guide_bigmode_icon));

        layout.findViewById(R.id.window_input_guide_hand_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModeItem item = getModeItem(mode, 3);
                handleClick(item, width, height);
                Map<String, String> map = new HashMap<>();
                map.put("type", "3");
                CountUtil.doClick(9, 2548, map);
            }
        });
        ImageView hand = layout.findViewById(R.id.window_input_guide_hand_input_img);
        hand.setBackground(DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(context, R.drawable.sk_keyboard_item_guide_normal_bg),
                SkinCompatResources.getDrawable(context, R.drawable.sk_keyboard_item_guide_select_bg)));
        hand.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.sk_keyboard_guide_hw_icon));

        layout.findViewById(R.id.window_input_guide_paint_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModeItem item = getModeItem(mode, 2);
                handleClick(item, width, height);
                Map<String, String> map = new HashMap<>();
                map.put("type", "4");
                CountUtil.doClick(9, 2548, map);
            }
        });
        ImageView paint = layout.findViewById(R.id.window_input_guide_paint_input_img);
        paint.setBackground(DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(context, R.drawable.sk_keyboard_item_guide_normal_bg),
                SkinCompatResources.getDrawable(context, R.drawable.sk_keyboard_item_guide_select_bg)));
        paint.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.sk_keyboard_guide_bihua_icon));

        layout.findViewById(R.id.window_input_guide_wb_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModeItem item = getModeItem(mode, 4);
                handleClick(item, width, height);
                Map<String, String> map = new HashMap<>();
                map.put("type", "5");
                CountUtil.doClick(9, 2548, map);
            }
        });
        ImageView wb = layout.findViewById(R.id.window_input_guide_wb_input_img);
        wb.setBackground(DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(context, R.drawable.sk_keyboard_item_guide_normal_bg),
                SkinCompatResources.getDrawable(context, R.drawable.sk_keyboard_item_guide_select_bg)));
        wb.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.sk_keyboard_guide_wb_icon_ignore));
    }

    /**
     * Builds a ModeItem from entry i of the parallel InputModeData arrays, so i must be a valid
     * index into all of them. For indices 0 and 1 the engine type depends on whether the switcher
     * is in English with the soft keyboard, and other indices take it from ENGINE_TYPE. The item
     * is selected when its model type equals the mode passed in.
     */
    private ModeItem getModeItem(int mode, int i) {
        ModeItem modeItem = new ModeItem();
        modeItem.setIconRes(InputModeData.MODE_ICON[i]);
        modeItem.setModelName(InputModeData.MODE_NAME[i]);
        modeItem.setModelType(InputModeData.MODE_TYPE[i]);
        if (i == 0) {
            modeItem.setEngineType(mIme.mInputModeSwitcher.isEnglishWithSkb() ? "EN_ENGINETYPE" : "PY26_ENGINETYPE");
        } else if (i == 1) {
            modeItem.setEngineType(mIme.mInputModeSwitcher.isEnglishWithSkb() ? "EN_ENGINETYPE" : "PY9_ENGINETYPE");
        } else {
            modeItem.setEngineType(InputModeData.ENGINE_TYPE[i]);
        }
        if (mode == modeItem.getModelType()) {
            modeItem.setSelected(true);
        } else {
            modeItem.setSelected(false);
        }
        return modeItem;
    }

    /**
     * Saves and applies the chosen mode first, then sets the engine type again for model types 0
     * and 1, so it reflects the switcher's state after the switch.
     */
    private void handleClick(ModeItem modeItem, int width, int height) {
        KeyboardManager.getInstance().changeEnglishMode(false);
        KeyboardManager.getInstance().saveKeyBoardMode(mIme, modeItem.getModelType());
        switchKeyBoardMode(modeItem.getModelType());
        if (modeItem.getModelType() == 0) {
            modeItem.setEngineType(mIme.mInputModeSwitcher.isEnglishWithSkb() ? "EN_ENGINETYPE" : "PY26_ENGINETYPE");
        } else if (modeItem.getModelType() == 1) {
            modeItem.setEngineType(mIme.mInputModeSwitcher.isEnglishWithSkb() ? "EN_ENGINETYPE" : "PY9_ENGINETYPE");
        }
        // Each known engine type string maps to an argument 0 to 4 for IMCoreService.b; for
        // example PY9_ENGINETYPE passes 1, and a string outside the five makes no call.
        if (modeItem.getEngineType().equals("PY26_ENGINETYPE")) {
            IMCoreService.b(0);
        } else if (modeItem.getEngineType().equals("PY9_ENGINETYPE")) {
            IMCoreService.b(1);
        } else if (modeItem.getEngineType().equals("HW_ENGINETYPE")) {
            IMCoreService.b(2);
        } else if (modeItem.getEngineType().equals("SK_ENGINETYPE")) {
            IMCoreService.b(3);
        } else if(modeItem.getEngineType().equals("WB_ENGINETYPE")) {
            IMCoreService.b(4);
        }
        // Whatever the mode, picking one ends the guide for good, as closing does.
        dismiss();
        SPUtils.put(mIme, TAG_INPUT_GUIDE_SHOW, true);
        mIsShow = true;

    }

    /**
     * The container refresh comes after the switcher changes mode, so it reads the new mode.
     */
    private void switchKeyBoardMode(int type) {
        mIme.mInputModeSwitcher.switchKeyBoardMode(type);//切换输入模式
        mIme.resetToIdleState(false);
        mIme.mSkbContainer.updateInputMode();
    }

    /**
     * Hides the popup only if it is showing, always unregisters from EventBus and drops the popup;
     * after that, show does nothing but still counts a show event.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        EventBus.getDefault().unregister(this);
        popupWindow = null;
    }

    /**
     * Dismisses the static instance if there is one and clears it, which lets a later
     * doShowInputGuide create a new one when the flags still allow.
     */
    public static void disPop() {
        if (window != null) {
            window.dismiss();
        }
        window = null;
    }

    /**
     * Anchors the popup to the bottom-start corner of the given root view with no offset; the show
     * event is counted even when the popup was already dropped.
     */
    public void show(View mRootView) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(mRootView, Gravity.START | Gravity.BOTTOM, 0, 0);
        }
        CountUtil.doShow(9, 2549);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent event) {
        if (!event.isShow) {
            if (popupWindow != null && popupWindow.isShowing()) {
                dismiss();
            }
        }
    }
}
