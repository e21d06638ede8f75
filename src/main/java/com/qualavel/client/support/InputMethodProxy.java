/*
 * Singleton that the PinyinIME forwards its lifecycle events to. onCreate stores the IME, and most
 * later calls read its fields, so onCreate must come first. onCreateInputView hooks the keyboard
 * window container so that overlay children hide the input area and their removal shows it again.
 * Window show and hide events update the shared mIsWindowShow flag and are relayed to a single
 * optional InputMethodListener, which is dropped on every hide. The class also tints the
 * navigation bar to match the skin and swaps in a random skin background when the window is shown.
 */
package com.qualavel.client.support;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.norvotro.ui.FastReplyAnimaView;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.ChoiceNotifier;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.fun.InputFunManager;
import com.qualavel.client.pinyin.game.GameKeyboardHelper;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.skin.AnimationSkinController;
import com.qualavel.client.support.sms.SMSManager;

import common.support.queue.QueueManager;

import skin.support.content.res.SkinCompatResources;
import skin.support.task.SkinUpgradeTask;
import skin.support.utils.SkinResUtils;

public class InputMethodProxy {
    static final String TAG = "InputMethodProxy";

    /**
     * Created lazily by ins(); every caller shares this one instance, along with the IME and
     * listener it holds.
     */
    private static InputMethodProxy mInstance = null;

    private PinyinIME mInputMethod;
    private ImageView mInputMethodBg;

    /**
     * Set by onWindowShown and cleared by onWindowHidden; onEvaluateFullscreenMode touches
     * expressionService only while this is true.
     */
    private boolean mIsWindowShow = false;

    /**
     * Only one listener is held: setting a new one replaces the old, and onWindowHidden resets it
     * to null.
     */
    private InputMethodListener mInputMethodListener;

    private GameKeyboardHelper gameKeyboardHelper;
    private AnimationSkinController animationSkinController;

    private ChoiceNotifier mChoiceNotifier;

    private InputMethodProxy() {

    }

    public static InputMethodProxy ins() {
        if (mInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (InputMethodProxy.class) {
                if (mInstance == null) {
                    mInstance = new InputMethodProxy();
                }
            }
        }

        return mInstance;
    }

    public void setAnimationSkinController(AnimationSkinController animationSkinController) {
        this.animationSkinController = animationSkinController;
    }

    public void setGameKeyboardHelper(GameKeyboardHelper gameKeyboardHelper) {
        this.gameKeyboardHelper = gameKeyboardHelper;
    }

    public void onEvaluateFullscreenMode(boolean isFullscreen) {
        if (mInputMethodListener != null) {
            mInputMethodListener.onEditViewFocused();
        }

        // Focus handling for the expression service only applies while the window is shown; if a
        // search was clicked, express mode is turned off and the search bar is closed too.
        if (mIsWindowShow) {
            mInputMethod.expressionService.onOwnerAppRequestedFocus();
            if (SearchManager.ins().isClicked()) {
                mInputMethod.expressionService.setExpressMode(false);
                mInputMethod.toolBarServiceInterface.setSearchClose();
            }
        }
    }

    public void onCreate(PinyinIME inputMethod) {
        this.mInputMethod = inputMethod;

        SMSManager.ins().setSmsListener(inputMethod);

        SkinUpgradeTask skinUpgradeTask = new SkinUpgradeTask(false);
        // The upgrade task is queued only when the queue reports no running task for id 34952, so
        // repeated onCreate calls do not stack upgrades.
        if (!QueueManager.getInstance().isTaskRunning(34952L)) {
            QueueManager.getInstance().inQueue(skinUpgradeTask);
        }

        // The return value is discarded; the call only makes sure InputFunManager.ins() runs
        // during onCreate.
        InputFunManager.ins();
    }

    public void onCreateInputView() {

        if (mInputMethod != null && mInputMethod.keyboardWindowContainer != null) {
            mInputMethodBg = (ImageView) mInputMethod.keyboardContainer.findViewById(R.id.skin_input_method_bg_view);


            // Any child added to the keyboard window container hides the input area, and removing
            // it shows the area again; FastReplyAnimaView children are skipped so the keyboard
            // stays visible under that animation.
            mInputMethod.keyboardWindowContainer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof FastReplyAnimaView) {
                        return;
                    }
                    hideInputMethod();
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                    if (child instanceof FastReplyAnimaView) {
                        return;
                    }
                    showInputMethod();
                }
            });
        }

    }

    public void onStartInputView(EditorInfo info, boolean restarting) {
        // This setup runs only on a fresh start, not when the same editor restarts input.
        if (!restarting) {
            if (mInputMethod.mInputModeSwitcher != null && mInputMethod.mInputModeSwitcher.isHWWithSkb() && mInputMethod.mSkbContainer != null) {
                mInputMethod.mSkbContainer.initHWData();
            }

            // initFullHwData runs only outside English mode, after setPreventShowFullWindow(false)
            // is cleared.
            if (mInputMethod != null && mInputMethod.mSkbContainer != null && !KeyboardManager.getInstance().isEnglishMode()) {
                mInputMethod.mSkbContainer.setPreventShowFullWindow(false);
                mInputMethod.mSkbContainer.initFullHwData();
            }

            setBottomNavigationColor();
        }
    }

    public void onUpdateSelection(int oldSelStart, int oldSelEnd,
                                  int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        if (mInputMethodListener != null) {
            mInputMethodListener.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd);
        }
    }

    public void onWindowShown() {

        mIsWindowShow = true;

        if (mInputMethodListener != null) {
            mInputMethodListener.onWindowShow();
        }

        randomSkinBg();

    }

    public void onWindowHidden() {

        mIsWindowShow = false;

        // Restores the input area in case a container child hid it and was still attached when the
        // window closed.
        showInputMethod();

        if (mInputMethodListener != null) {
            mInputMethodListener.onWindowHidden();
        }

        if (gameKeyboardHelper != null && GameKeyboardUtil.isInGameKeyboard()) {
            gameKeyboardHelper.saveGameKeyboardWindowOffset();
        }

        // The listener lives only for one shown window; callers must register again after the next
        // show.
        setInputMethodListener(null);
    }

    public void updateSkin() {
        setBottomNavigationColor();
    }

    public void hideInputMethod() {
        // INVISIBLE keeps the frame's layout space, so the surrounding layout does not shift while
        // an overlay covers it; nothing happens when the input view is not shown.
        if (mInputMethod != null && mInputMethod.inputAreaFrame != null && mInputMethod.isInputViewShown()) {
            mInputMethod.inputAreaFrame.setVisibility(View.INVISIBLE);
            mInputMethod.inputAreaFrame.invalidate();
        }
    }

    public void showInputMethod() {
        if (mInputMethod != null && mInputMethod.inputAreaFrame != null) {
            mInputMethod.inputAreaFrame.setVisibility(View.VISIBLE);
            mInputMethod.inputAreaFrame.invalidate();
        }
    }

    private int getInputMethodHeight() {
        // Height is candidates height plus composing bar height plus the keyboard height for the
        // current layout, all taken from Environment; mInputModeSwitcher must be set.
        int height = Environment.getInstance().getHeightForCandidates() + Environment.getInstance().getHeightForComposingBar() + Environment.getInstance().getSkbHeight(mInputMethod.mInputModeSwitcher.getSkbLayout());
        return height;
    }

    public void resetInputMethodHeight() {
        if (animationSkinController != null) {
            animationSkinController.resetHeight();
        }
    }


    public void resetFullInputMethodHeight(boolean showDefault) {
        // Does nothing unless KeyboardManager reports isFullHWKeyBoardMode and a controller was
        // set; showDefault picks resetDefaultHeight over resetHeight.
        if (KeyboardManager.getInstance().isFullHWKeyBoardMode() && animationSkinController != null) {
            if (showDefault) {
                animationSkinController.resetDefaultHeight();
            } else {
                animationSkinController.resetHeight();
            }
        }
    }

    public void setBottomNavigationColor() {
        // The light navigation bar flag needs API 26, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mInputMethod != null) {
                int becolorInt = SkinCompatResources
                        .getColor(mInputMethod, R.color.skin_expression_bg_color);
                // InputMethodService.getWindow returns a Dialog, and its getWindow gives the
                // Window whose bar colour is set.
                mInputMethod.getWindow().getWindow().setNavigationBarColor(becolorInt);

                View decoview = mInputMethod.getWindow().getWindow().getDecorView();
                int visibility = decoview.getSystemUiVisibility();
                // A light bar colour gets the light-bar flag so the system draws dark icons on it;
                // a dark colour clears the flag.
                if (isColorLight(becolorInt)) {
                    visibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                } else {
                    visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }

                decoview.setSystemUiVisibility(visibility);
            }
        }
    }

    /**
     * 通过计算RGB的方式判断颜色
     */
    private boolean isColorLight(int color) {
        // Luminance is 0.299R + 0.587G + 0.114B, and the colour counts as light when it is above
        // half of 255. Pure green gives 1 - 149.7/255 ≈ 0.41, which is light; pure red gives 1 -
        // 76.2/255 ≈ 0.70, which is dark.
        return 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255 < 0.5;
    }

    private void randomSkinBg() {
        // The background is replaced only when the skin asks for random backgrounds and
        // onCreateInputView found the view.
        if (SkinResUtils.ins().isNeedRandomSkinBg() && mInputMethodBg != null) {
            mInputMethodBg.setImageDrawable(SkinResUtils.ins().getRandomSkinBg());
        }
    }


    public void setInputMethodListener(InputMethodListener inputMethodListener) {
        this.mInputMethodListener = inputMethodListener;
    }

    public PinyinIME getInputMethod() {
        return mInputMethod;
    }

    public void setChoiceNotifier(ChoiceNotifier choiceNotifier) {
        this.mChoiceNotifier = choiceNotifier;
    }

    public ChoiceNotifier getChoiceNotifier() {
        return mChoiceNotifier;
    }

    /**
     * All callbacks have empty bodies, so subclasses override only the events they need.
     */
    public abstract static class InputMethodListener {
        public void onWindowShow() {
        }

        public void onWindowHidden() {
        }

        public void onUpdateSelection(int oldSelStart, int oldSelEnd,
                                      int newSelStart, int newSelEnd) {
        }

        public void onEditViewFocused() {

        }
    }

}
