/*
 * Keeps one process-wide holder for the input method's floating panels and opens, sizes and closes
 * them over the keyboard: keyboard mode picker, settings, key sound, text size, collected
 * emotions, voice bar, fast reply, phrases, the tour panel and the make-expression dialog. init
 * must run first, because nearly every method reads the bound PinyinIME's skb container, window,
 * toolbar interface and keyboardWindowContainer. Most panels are sized from Environment as
 * candidate bar height plus the input area height for the current skb layout, with skb or screen
 * width, and are shown inside keyboardWindowContainer. The showOrDismiss methods close a showing
 * panel or else build, size and show it, reporting taps and shows through CountUtil and
 * TrackHelper. dismissAllPopWindow closes most of them in one call.
 */
package com.qualavel.client.pinyin.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.ExtractedTextRequest;

import com.fennetec.extend.model.FaceFontHelper;
import com.fennetec.modle.bean.EmotionBean;
import com.norvotro.ui.AddFastReplyActivityDialog;
import com.norvotro.ui.FastReplyItemClick;
import com.norvotro.ui.FastReplyManagerActivity;
import com.norvotro.ui.FastReplyPopWindow;
import com.brinotia.jb.makeexpression.ui.dialog.MakeExpressionEntranceDialog;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.InputModeSwitcher;
import com.qualavel.client.pinyin.KbActiveFloatWindowManager;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.collection.ui.CollectEmotionWindow;
import com.qualavel.client.pinyin.eventtrack.TrackHelper;
import com.qualavel.client.pinyin.game.GameKeyboardTrack;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;
import com.qualavel.client.pinyin.utils.InputPermissionUtils;
import com.qualavel.client.pinyin.utils.ToastWindow;
import com.qualavel.client.pinyin.widiget.popwindows.InputKeyBoardWindow;
import com.qualavel.client.pinyin.widiget.popwindows.KeySoundPanelWindow;
import com.qualavel.client.pinyin.widiget.popwindows.SettingPopupWindow;
import com.qualavel.client.pinyin.widiget.popwindows.TextSizeSettingPopWindow;
import com.qualavel.client.pinyin.widiget.popwindows.VoiceBarWindow;
import com.qualavel.client.popwindow.phrase.PhrasePanel;
import com.qualavel.client.popwindow.tour.IdoTourPanel;

import common.support.base.BaseApp;
import common.support.share.bean.ExpressionXY;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.UniCodeUtils;
import common.support.widget.dialog.PermissionTipHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入法悬浮窗管理
 */
public class InputMethodPopHelper {

    /**
     * Bound by init; the many methods that dereference it without a null check need init to have
     * run first.
     */
    private PinyinIME pinyinIME;
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static InputMethodPopHelper inputMethodPopHelper;
    private InputModeSwitcher mInputModeSwitcher;
    /**
     * Built lazily by initKBModeView and reused across shows until destroy drops it.
     */
    private InputKeyBoardWindow keyBoardModePopupWindow;
    private SettingPopupWindow settingPopupWindow;
    private KeySoundPanelWindow keySoundPanelWindow;
    /**
     * Built once, together with all its listeners, on the first emotion toggle; the listeners read
     * this helper's pinyinIME field each time they run.
     */
    private CollectEmotionWindow collectEmotionWindow;
    private VoiceBarWindow voiceBarWindow;
    /**
     * Replaced by a new window on each showFastReplyPop call, so only the most recent one is
     * reachable here.
     */
    private FastReplyPopWindow fastReplyPopWindow;
    private PhrasePanel phrasePanel;
    private TextSizeSettingPopWindow textSizeSettingPopWindow;
    /**
     * Created fresh by each showIdoPanel call and nulled after a dismiss of a showing panel.
     */
    private IdoTourPanel mIdoTourPanel;
    /**
     * Set whenever the emotion window opens the make-expression dialog, with entry value 6 from
     * item clicks or 14 from the make button.
     */
    private MakeExpressionEntranceDialog makeExpressionEntranceDialog;

    /**
     * The outer null check skips locking once the instance exists; the inner one stops two threads
     * that both passed the first check from each creating an instance.
     */
    public static InputMethodPopHelper getInstance() {
        if (inputMethodPopHelper == null) {
            synchronized (InputMethodPopHelper.class) {
                if (inputMethodPopHelper == null) {
                    inputMethodPopHelper = new InputMethodPopHelper();
                }
            }
        }
        return inputMethodPopHelper;
    }

    /**
     * Private, so getInstance is the only way to get the helper; its dependencies arrive later
     * through init.
     */
    private InputMethodPopHelper() {

    }

    /**
     * Calling this again rebinds the helper to a new service, but panels already built for the old
     * one stay in their fields until destroy or a rebuild replaces them.
     */
    public void init(PinyinIME pinyinIME, InputModeSwitcher mInputModeSwitcher) {
        this.pinyinIME = pinyinIME;
        this.mInputModeSwitcher = mInputModeSwitcher;
    }

    /**
     * Only nulls the keyboard mode, setting, key sound, emotion, fast reply, phrase and tour panel
     * fields so later shows rebuild them; nothing is dismissed here, so a panel still on screen
     * stays there.
     */
    public void destroy() {
        keyBoardModePopupWindow = null;
        settingPopupWindow = null;
        keySoundPanelWindow = null;
        collectEmotionWindow = null;
        fastReplyPopWindow = null;
        phrasePanel = null;
        mIdoTourPanel = null;
    }

    /**
     * 关闭所有悬浮窗
     */
    public void dismissAllPopWindow() {
        // Each helper here checks its own panel for null and isShowing, so panels that never
        // opened are passed over without effect.
        dismissEmotionCollectWindow();
        dismissKBModePw();
        dismissSettingPop();
        dismissKeySoundPop();
        dismissFastReplayPop();
        dismissVoiceWindow();
        dismissTextSizePop();
        dissmissIdoPanel();
        dismissMakeExpressionEntranceDialog();
        // The active float window is held by KbActiveFloatWindowManager, not by this helper, so it
        // is closed through that class's static call.
        KbActiveFloatWindowManager.disMissWindow();

    }

    /**
     * Builds the setting, keyboard mode and key sound panels ahead of their first show; the
     * setting and key sound builders return early while the skb container is still null, leaving
     * those two to be built on first show.
     */
    public void initAllPopWindow() {
        //预初始化一些窗口
        initSettingPop();
        initKBModeView();
        initKeySoundSetPop();
    }

    /**
     * Builds a fresh panel from the given width, input height and gesture direction on every call
     * rather than reusing one, and anchors it in keyboardWindowContainer.
     */
    public void showIdoPanel(InputMethodService service, int skbWidth, int inputAreaHeight, int mGestureDirection) {
        mIdoTourPanel = new IdoTourPanel(service, skbWidth, inputAreaHeight, mGestureDirection);
        mIdoTourPanel.show(pinyinIME.keyboardWindowContainer);
    }

    /**
     * The field is cleared only when the panel was showing; a hidden panel's reference stays until
     * the next showIdoPanel replaces it.
     */
    public void dissmissIdoPanel() {
        if (mIdoTourPanel != null && mIdoTourPanel.isShowing()) {
            mIdoTourPanel.dismiss();
            mIdoTourPanel = null;
        }
    }

    /**
     * A showing fast reply window is dismissed and nothing more happens; otherwise a new one opens
     * with inUseCount 0, so the field's text is not read. Height is candidate bar plus input area,
     * e.g. a 40 px bar and a 240 px input area give 280.
     */
    public void showOrDismissFastReplyWindow(PinyinIME methodService) {
        if (fastReplyPopWindow != null && fastReplyPopWindow.isShowing()) {
            fastReplyPopWindow.dismiss();
            return;
        }
        int topbarHeight = Environment.getInstance().getHeightForCandidates();
        int windowHeight = Environment.getInstance().getInputAreaHeight(methodService.mSkbContainer.getSkbLayout()) + topbarHeight;

        showFastReplyPop(methodService, Environment.getInstance().getSkbWidth(methodService.mSkbContainer.getSkbLayout()),
                windowHeight, methodService.extractAreaContainer, 0);
    }

    /**
     * Builds a new panel on every call from the given counts and the current game-keyboard flag,
     * wires its callbacks to the service's wrapped input connection and shows it in
     * keyboardWindowContainer.
     */
    public void showPhrasePanel(PinyinIME methodService, int skbWidth, int inputAreaHeight, View view, int inUseCount, int frequentlyUsedCount, int sysCount) {
        phrasePanel = new PhrasePanel(methodService, skbWidth, inputAreaHeight, inUseCount, frequentlyUsedCount, sysCount, GameKeyboardUtil.isInGameKeyboard());
        phrasePanel.setFastReplyItemClick(new FastReplyItemClick() {
            @Override
            public void onItemClick(String phrase, boolean isSyn) {
                // Commits the chosen phrase through the wrapped connection and reports the click;
                // unlike the fast reply window, this panel is left open afterwards.
                InputServiceHelper.commitText(methodService.getWrapperInputConnection(), phrase);
                CountUtil.doClick(methodService, 77, 1097);
            }

            @Override
            public void onAddPhraseClick() {
                // The input method hides itself first; then portrait opens the add-phrase dialog
                // and landscape opens the manager activity with true.
                methodService.requestHideSelf(0);
                if (Environment.getInstance().isPortrait()) {
                    AddFastReplyActivityDialog.createDialog(methodService);
                } else {
                    FastReplyManagerActivity.startFastReplyManagerActivityFromKeyboard(methodService, true);
                }
                Map<String, String> map = new HashMap<>();
                map.put("from", "0");
                CountUtil.doClick(methodService, 77, 1094, map);
            }

            @Override
            public void onEditPhraseClick() {
                // Both orientations open the manager activity and only the flag differs, false in
                // portrait and true in landscape; unlike the add handler, the keyboard is not
                // hidden first.
                if (Environment.getInstance().isPortrait()) {
                    FastReplyManagerActivity.startFastReplyManagerActivityFromKeyboard(methodService, false);
                } else {
                    FastReplyManagerActivity.startFastReplyManagerActivityFromKeyboard(methodService, true);
                }
                CountUtil.doClick(methodService, 77, 1095);
            }

            @Override
            public void onCleanEditTxt() {
                // Clears the whole field: it measures the extracted text, asks for up to that many
                // characters on each side of the cursor and deletes exactly what came back. For
                // "hello" with the cursor after "he", before is "he" and after is "llo", so
                // deleteSurroundingText(2, 3) removes all five characters.
                CharSequence chars = pinyinIME.getWrapperInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text;
                CharSequence cs1 = pinyinIME.getWrapperInputConnection().getTextBeforeCursor(chars.length(), 0);
                CharSequence cs2 = pinyinIME.getWrapperInputConnection().getTextAfterCursor(chars.length(), 0);
                pinyinIME.getWrapperInputConnection().deleteSurroundingText(cs1.length(), cs2.length());
            }
        });
        phrasePanel.show(pinyinIME.keyboardWindowContainer);

    }

    /**
     * @param inUseCount 为1时传入当前输入框文本
     */
    public void showFastReplyPop(InputMethodService methodService, int skbWidth, int inputAreaHeight, View view, int inUseCount) {

        // A new window replaces the field on every call, built with the current game-keyboard
        // flag.
        fastReplyPopWindow = new FastReplyPopWindow(methodService, skbWidth, inputAreaHeight, GameKeyboardUtil.isInGameKeyboard());
        String extractedTextStr = "";
        // Any other inUseCount keeps the empty string; this branch takes the full extracted text,
        // not just the text around the cursor.
        if (inUseCount == 1) {
            extractedTextStr = pinyinIME.getWrapperInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text.toString();
        }
        fastReplyPopWindow.setFrom(inUseCount, extractedTextStr);
        fastReplyPopWindow.setFastReplyItemClick(new FastReplyItemClick() {
            @Override
            public void onItemClick(String phrase, boolean isSyn) {
                // Casts the service to PinyinIME to reach its wrapped connection, so callers must
                // pass a PinyinIME even though the parameter type is InputMethodService.
                InputServiceHelper.commitText(((PinyinIME) methodService).getWrapperInputConnection(), phrase);
                // isSyn true keeps the window open after committing; false closes it.
                if (!isSyn)
                    fastReplyPopWindow.dismiss();
            }

            @Override
            public void onAddPhraseClick() {
                // Same flow as the phrase panel's add handler: hide the keyboard, then the dialog
                // in portrait or the manager activity in landscape, and the same click event with
                // from set to 0.
                methodService.requestHideSelf(0);
                if (Environment.getInstance().isPortrait()) {
                    AddFastReplyActivityDialog.createDialog(methodService);
                } else {
                    FastReplyManagerActivity.startFastReplyManagerActivityFromKeyboard(methodService, true);
                }
                Map<String, String> map = new HashMap<>();
                map.put("from", "0");
                CountUtil.doClick(methodService, 77, 1094, map);
            }

            @Override
            public void onEditPhraseClick() {

                // Same as the phrase panel's edit handler: manager activity in both orientations,
                // with the flag false only in portrait.
                if (Environment.getInstance().isPortrait()) {
                    FastReplyManagerActivity.startFastReplyManagerActivityFromKeyboard(methodService, false);
                } else {
                    FastReplyManagerActivity.startFastReplyManagerActivityFromKeyboard(methodService, true);
                }

                CountUtil.doClick(methodService, 77, 1095);
            }

            @Override
            public void onCleanEditTxt() {
                // Same whole-field clear as the phrase panel's handler, going through the bound
                // pinyinIME rather than the methodService parameter.
                CharSequence chars = pinyinIME.getWrapperInputConnection().getExtractedText(new ExtractedTextRequest(), 0).text;
                CharSequence cs1 = pinyinIME.getWrapperInputConnection().getTextBeforeCursor(chars.length(), 0);
                CharSequence cs2 = pinyinIME.getWrapperInputConnection().getTextAfterCursor(chars.length(), 0);
                pinyinIME.getWrapperInputConnection().deleteSurroundingText(cs1.length(), cs2.length());
            }
        });
        fastReplyPopWindow.show(pinyinIME.keyboardWindowContainer);

    }

    public void dismissFastReplayPop() {
        if (fastReplyPopWindow != null && fastReplyPopWindow.isShowing()) {
            fastReplyPopWindow.dismiss();
        }
    }

    /**
     * Delegates to the custom picker, which toggles, so a second call while it is showing
     * dismisses it.
     */
    public void showKBModePw() {
        showCustomKBModePw();
    }

    /**
     * Returns true only when the picker was showing and has now been closed.
     */
    public boolean dismissKBModePw() {
        boolean res = false;
        res = dismissCustomKBModePw();
        return res;
    }

    private boolean dismissCustomKBModePw() {
        boolean res = false;
        if (keyBoardModePopupWindow != null && keyBoardModePopupWindow.isShowing()) {
            // Closes through dismissHardKBModePw, which itself guards only against null; the
            // isShowing check made here decides the return value.
            dismissHardKBModePw();
            res = true;
        }
        return res;
    }

    /**
     * Passes the service as both constructor arguments; the window is built once and later calls
     * find it already set.
     */
    public void initKBModeView() {
        if (keyBoardModePopupWindow == null) {
            keyBoardModePopupWindow = new InputKeyBoardWindow(pinyinIME, pinyinIME);
        }
    }

    private void showCustomKBModePw() {
        if (keyBoardModePopupWindow == null) {
            initKBModeView();
        }
        if (keyBoardModePopupWindow == null) {
            return;
        }
        // Sizing needs the skb layout, so without a skb container nothing is shown or dismissed.
        if (pinyinIME.mSkbContainer == null) {
            return;
        }
        int topBarHeight = Environment.getInstance().getHeightForCandidates();
        int inputHeight = Environment.getInstance().getInputAreaHeight(pinyinIME.mSkbContainer.getSkbLayout());
        int windowHeight = topBarHeight + inputHeight;
        // Width and height are set again on every call, so a layout change since the last show is
        // picked up before the toggle below.
        keyBoardModePopupWindow.setWidth(Environment.getInstance().getSkbWidth(pinyinIME.mSkbContainer.getSkbLayout()));
        keyBoardModePopupWindow.setHeight(windowHeight);
        // A showing picker is closed and the rest of the show path is skipped.
        if (keyBoardModePopupWindow.isShowing()) {
            keyBoardModePopupWindow.dismiss();
        } else {

            // Shows only while the IME's own window is on screen; otherwise the call does nothing,
            // and no click or panel event is reported.
            if (pinyinIME.getWindow() != null && pinyinIME.getWindow().isShowing()) {
                keyBoardModePopupWindow.show(pinyinIME.keyboardWindowContainer);
                // refresh runs after show, with the current game-keyboard flag.
                keyBoardModePopupWindow.refresh(GameKeyboardUtil.isInGameKeyboard());
                CountUtil.doClick(pinyinIME, 9, 77);
                TrackHelper.showPanelIcon("0");
                if (GameKeyboardUtil.isInGameKeyboard()) {
                    GameKeyboardTrack.clickGameKeyboardMode();
                }
            }
        }
    }

    /**
     * Calls dismiss even when the window is hidden; only null is guarded.
     */
    public void dismissHardKBModePw() {
        if (keyBoardModePopupWindow != null) {
            keyBoardModePopupWindow.dismiss();
        }
    }

    /**
     * The first call builds the window at screen width; later calls only resize it through setWH
     * with the skb width. Without a skb container it returns early and settingPopupWindow stays
     * null.
     */
    public void initSettingPop() {
        if (pinyinIME.mSkbContainer == null) {
            return;
        }
        int topbarHeight = Environment.getInstance().getHeightForCandidates();
        int windowHeight = Environment.getInstance().getInputAreaHeight(pinyinIME.mSkbContainer.getSkbLayout()) + topbarHeight;
        if (settingPopupWindow == null) {
            settingPopupWindow = new SettingPopupWindow(pinyinIME, Environment.getInstance().getScreenWidth(), windowHeight);
            // Whatever closes the window, this listener turns the toolbar's setting indicator off.
            settingPopupWindow.setOnDismissListener(() -> {
                pinyinIME.toolBarServiceInterface.setSettingStatus(false);
            });
        } else {
            settingPopupWindow.setWH(Environment.getInstance().getSkbWidth(pinyinIME.mSkbContainer.getSkbLayout()), windowHeight + topbarHeight);
        }
    }

    /**
     * Builds the window on first use, then toggles it.
     */
    public void showOrDismissSettingPop() {

        if (this.settingPopupWindow == null) {
            initSettingPop();
        }
        // Still null when there was no skb container to size it from, so the toggle does nothing.
        if (this.settingPopupWindow == null) {
            return;
        }

        if (this.settingPopupWindow.isShowing()) {
            this.settingPopupWindow.dismiss();
            // Turns the indicator off directly, in addition to the dismiss listener doing the
            // same.
            pinyinIME.toolBarServiceInterface.setSettingStatus(false);
        } else {
            pinyinIME.toolBarServiceInterface.setSettingStatus(true);
            // Size is recomputed on each open: skb width, and bar plus input height, e.g. 40 + 240
            // = 280.
            int topbarHeight = Environment.getInstance().getHeightForCandidates();
            int windowHeight = Environment.getInstance().getInputAreaHeight(pinyinIME.mSkbContainer.getSkbLayout()) + topbarHeight;
            this.settingPopupWindow.setWidth(Environment.getInstance().getSkbWidth(pinyinIME.mSkbContainer.getSkbLayout()));
            this.settingPopupWindow.setHeight(windowHeight);
            boolean isGameKeyboard = GameKeyboardUtil.isInGameKeyboard();
            if (pinyinIME.getWindow() != null && pinyinIME.getWindow().isShowing()) {
                this.settingPopupWindow.show(pinyinIME.keyboardWindowContainer);
                // Reports four panel icons as shown together with the panel show event, only when
                // the window actually opened.
                TrackHelper.showPanelIcon("8");
                TrackHelper.showPanelIcon("9");
                TrackHelper.showPanelIcon("10");
                TrackHelper.showPanelIcon("11");
                CountUtil.doShow(BaseApp.getContext(), 9, 2751);
            }
            // refreshSettingShow runs whether or not the window was shown, using the game flag
            // read before showing.
            this.settingPopupWindow.refreshSettingShow(isGameKeyboard);
            if (isGameKeyboard) {
                GameKeyboardTrack.clickGameKeyboardMenu();
            }

        }
    }

    /**
     * Returns true only when a showing window was closed; the window itself is kept for reuse.
     */
    public boolean dismissSettingPop() {
        boolean res = false;
        if (this.settingPopupWindow != null && this.settingPopupWindow.isShowing()) {
            this.settingPopupWindow.dismiss();
            pinyinIME.toolBarServiceInterface.setSettingStatus(false);
            res = true;
        }
        return res;
    }

    /**
     * Builds the window on first use and shows it only when hidden, so calling while it is showing
     * leaves it open.
     */
    public void showTextSizePop(View view) {
        if (textSizeSettingPopWindow == null) {
            initTextSizePop(view);
        }
        if (textSizeSettingPopWindow != null && !textSizeSettingPopWindow.isShowing()) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            textSizeSettingPopWindow.show(pinyinIME.keyboardWindowContainer);
        }
    }

    /**
     * Builds the window at skb width and bar plus input height, passing false as the last
     * argument; without a skb container it builds nothing, and showTextSizePop then shows nothing.
     */
    private void initTextSizePop(View view) {
        if (pinyinIME.mSkbContainer == null) {
            return;
        }
        int topbarHeight = Environment.getInstance().getHeightForCandidates();
        int windowHeight = Environment.getInstance().getInputAreaHeight(pinyinIME.mSkbContainer.getSkbLayout()) + topbarHeight;

        int skbWidth = Environment.getInstance().getSkbWidth(pinyinIME.mSkbContainer.getSkbLayout());
        if (textSizeSettingPopWindow == null) {
            textSizeSettingPopWindow = new TextSizeSettingPopWindow(pinyinIME, skbWidth, windowHeight, false);
        }
    }

    /**
     * Private; it is reached only through dismissAllPopWindow.
     */
    private void dismissTextSizePop() {
        if (textSizeSettingPopWindow != null && textSizeSettingPopWindow.isShowing()) {
            textSizeSettingPopWindow.dismiss();
        }
    }

    /**
     * The first call builds the panel at screen width; later calls resize it, again to screen
     * width. Without a skb container it returns early and the field stays null.
     */
    public void initKeySoundSetPop() {
        if (pinyinIME.mSkbContainer == null) {
            return;
        }
        int topbarHeight = Environment.getInstance().getHeightForCandidates();
        int windowHeight = Environment.getInstance().getInputAreaHeight(pinyinIME.mSkbContainer.getSkbLayout()) + topbarHeight;
        if (keySoundPanelWindow == null) {
            keySoundPanelWindow = new KeySoundPanelWindow(pinyinIME, Environment.getInstance().getScreenWidth(), windowHeight);
            // A sound or vibration change closes the setting window if it is showing, and that
            // window's own dismiss listener then clears the toolbar's setting indicator.
            keySoundPanelWindow.setOnKeySoundVibrationListener((isSoundOpen, isVibrationOpen) -> {
                if (settingPopupWindow != null && settingPopupWindow.isShowing()) {
                    settingPopupWindow.dismiss();
                }
            });
        } else {
            keySoundPanelWindow.setWH(Environment.getInstance().getScreenWidth(), windowHeight);
        }
    }

    /**
     * Shows only when hidden. Before showing it refreshes the view with the game flag and
     * isSoundOpen, then resizes to skb width, overriding the screen width used when it was built.
     */
    public void showKeySoundSetPop(boolean isSoundOpen) {
        if (keySoundPanelWindow == null) {
            initKeySoundSetPop();
        }

        if (keySoundPanelWindow != null && !keySoundPanelWindow.isShowing()) {
            int topbarHeight = Environment.getInstance().getHeightForCandidates();
            int inputHeight = Environment.getInstance().getInputAreaHeight(pinyinIME.mSkbContainer.getSkbLayout());
            int windowHeight = topbarHeight + inputHeight;
            keySoundPanelWindow.refreshView(GameKeyboardUtil.isInGameKeyboard(), isSoundOpen);
            keySoundPanelWindow.setWH(Environment.getInstance().getSkbWidth(pinyinIME.mSkbContainer.getSkbLayout()), windowHeight);
            // Sound and vibration status is applied with the game flag both on show and on
            // dismiss.
            keySoundPanelWindow.setSoundVibrationStatus(GameKeyboardUtil.isInGameKeyboard());
            keySoundPanelWindow.show(pinyinIME.keyboardWindowContainer);
            CountUtil.doShow(pinyinIME, 60, 483);
        }
    }

    public void dismissKeySoundPop() {
        if (keySoundPanelWindow != null && keySoundPanelWindow.isShowing()) {
            keySoundPanelWindow.setSoundVibrationStatus(GameKeyboardUtil.isInGameKeyboard());
            keySoundPanelWindow.dismiss();
        }
    }

    /**
     * The window and its listeners are built once, on the first call; later calls reuse them.
     * Returns at once when init has not run or there is no skb container yet.
     */
    public void showOrDismissEmotionCollectWindow(int currentIndex) {
        if (pinyinIME == null || pinyinIME.mSkbContainer == null) {
            return;
        }
        if (collectEmotionWindow == null) {
            // First callback commits a tapped emoji. In game keyboard mode it prefers the game
            // label and adds the item to history only when falling back to the plain label;
            // outside game mode it always adds it.
            collectEmotionWindow = new CollectEmotionWindow(pinyinIME, (index, item, from) -> {
                String text = item.getLabel();
                if (GameKeyboardUtil.isInGameKeyboard()) {
                    text = item.getGameLabel();
                    if (TextUtils.isEmpty(text)) {
                        text = item.getLabel();
                        FaceFontHelper.getInstance().addEmojiToHistory(item);
                    }
                } else {
                    FaceFontHelper.getInstance().addEmojiToHistory(item);
                }
                if (!TextUtils.isEmpty(text) && text.contains("\\u")) {
                    text = UniCodeUtils.unicodeToString(text);
                }
                pinyinIME.commitResultText(text);
                //微信内额外处理剪贴板并执行粘贴
                if (InputServiceHelper.isInWeiXinApp(pinyinIME.getCurrentInputEditorInfo())) {
                    ClipboardManager cmb = (ClipboardManager) pinyinIME.getSystemService(Context.CLIPBOARD_SERVICE);
                    try {
                        cmb.setText("");
                    } catch (Exception e) {
                    }
                    ClipData clipData = ClipData.newPlainText(null, " ");
                    try {
                        cmb.setPrimaryClip(clipData);
                        cmb.setPrimaryClip(ClipData.newPlainText(null, ""));
                    } catch (Exception e) {
                    }
                    pinyinIME.getWrapperInputConnection().performContextMenuAction(android.R.id.paste);
                }
                // The from value supplied by the window is reported under the key type.
                Map<String, String> map = new HashMap<>();
                map.put("type", from);
                CountUtil.doClick(70, 899, map);
            }, (index, item) -> {
                // Second callback commits the label with the same escape conversion but no history
                // update, then closes the window.
                String text1 = item.getLabel();
                if (!TextUtils.isEmpty(text1) && text1.contains("\\u")) {
                    text1 = UniCodeUtils.unicodeToString(text1);
                }
                pinyinIME.commitResultText(text1);
                collectEmotionWindow.dismiss();
                CountUtil.doClick(70, 898);
            }, () -> {
                // Third callback sends a delete key through the service with 0.
                pinyinIME.postDeleteKey(0);
            });
            collectEmotionWindow.setOnEmotionClickListener(new CollectEmotionWindow.OnEmotionClickListener() {
                @Override
                public void onItemClickListener(EmotionBean lists, int position, String from, int index, int lastClickType) {
                    // itemType 2 opens the make-expression dialog; any other item is previewed or
                    // handed to the service depending on the accessibility setting.
                    if (lists.itemType == 2) {
                        //立即制作
                        if (PermissionTipHelper.handleStoragePermission(pinyinIME, pinyinIME.viewContonal)) {
                            return;
                        }
                        // Anchored on the skb root view; the keyword falls back to an empty string
                        // when there is no expression service.
                        makeExpressionEntranceDialog = MakeExpressionEntranceDialog.newInstance(pinyinIME, pinyinIME.mSkbContainer.getRootView(), 6);
                        makeExpressionEntranceDialog.setKeyWord(pinyinIME.expressionService != null ? pinyinIME.expressionService.getKeyword() : "");
                        makeExpressionEntranceDialog.show();
                        CountUtil.doClick(70, 1070);
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            //低版本打开制作窗口时收起表情
                            collectEmotionWindow.dismiss();
                        }
                    } else {
                        // Without the accessibility setting on, the window shows its own preview;
                        // with it on, the service handles the item directly. Each branch reports
                        // its own event for lastClickType 0, 1 or 2, and any other value reports
                        // nothing.
                        if (!InputPermissionUtils.isAccessibilitySettingsOn(pinyinIME)) {
                            int topbarHeight = pinyinIME.toolBarServiceInterface.getHeight();
                            // The vertical offset is minus the toolbar height, e.g. -40 for a 40
                            // px toolbar, measured against candidatesAreaFrame.
                            collectEmotionWindow.onShow(pinyinIME.candidatesAreaFrame, lists, position, -topbarHeight,lastClickType);
                            if (lastClickType == 0) {
                                CountUtil.doClick(9, 3482);
                            } else if (lastClickType == 1) {
                                CountUtil.doClick(9, 3485);
                            } else if (lastClickType == 2) {
                                CountUtil.doClick(9, 3488);
                            }
                        } else {
                            if (lastClickType == 0) {
                                CountUtil.doClick(9, 3483);
                            } else if (lastClickType == 1) {
                                CountUtil.doClick(9, 3486);
                            } else if (lastClickType == 2) {
                                CountUtil.doClick(9, 3489);
                            }
                            pinyinIME.handleEmotionCollectClick(lists, position, from, index);
                        }
                    }
                }

                @Override
                public void onItemLongClickListener(EmotionBean lists, int position, String from, int index, int lastClickType) {
                    // A long press skips the accessibility check and always hands the item to the
                    // service, once the window and toolbar interface are known to exist.
                    if (collectEmotionWindow == null) {
                        return;
                    }
                    if (pinyinIME == null || pinyinIME.toolBarServiceInterface == null) {
                        return;
                    }
                    pinyinIME.handleEmotionCollectClick(lists, position, from, index);
                }

                @Override
                public void onMakeExpressionClickListener() {
                    // Same storage permission gate as the itemType 2 path, but the dialog gets 14
                    // and reports no click event.
                    if (PermissionTipHelper.handleStoragePermission(pinyinIME, pinyinIME.viewContonal)) {
                        return;
                    }
                    makeExpressionEntranceDialog = MakeExpressionEntranceDialog.newInstance(pinyinIME, pinyinIME.mSkbContainer.getRootView(), 14);
                    makeExpressionEntranceDialog.setKeyWord(pinyinIME.expressionService != null ? pinyinIME.expressionService.getKeyword() : "");
                    makeExpressionEntranceDialog.show();
                    //Android 5.1及以下收起表情窗口
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        collectEmotionWindow.dismiss();
                    }
                }

                @Override
                public void onPortraitItemClick(EmotionBean item) {
                    // Share data is built only when isInIMAPP is set; otherwise a toast names the
                    // supported apps and it returns. Any exception while copying fields or opening
                    // the share panel is swallowed, so a bad item does nothing.
                    try {
                        if (!InputServiceHelper.isInIMAPP) {
                            ToastWindow.getToastView(pinyinIME).
                                    setText("只能在微信,QQ,企业微信,钉钉内发送表情").show();
                            return;
                        }
                        IMEExpressionData data = new IMEExpressionData();
                        data.imgId = item.getImgId();
                        // start and end are fixed coordinates, not taken from the item.
                        data.start = new ExpressionXY(1, 2);
                        data.end = new ExpressionXY(4, 6);
                        data.isGif = item.getIsGif();
                        data.url = item.getUrl();
                        data.gifUrl = item.getGifUrl();
                        data.imgType = item.getImgType();
                        data.imgName = item.getImgName();
                        data.aspectRatio = item.getAspectRatio();
                        data.scaleRatio = item.getScaleRatio();
                        data.isRecentlyUsed = item.isRecentlyUsed;
                        data.imgType = item.getImgType();
                        InputServiceHelper.showSharePanel(pinyinIME, data, "", 0);
                    } catch (Exception e) {

                    }
                }
            });
            // Every dismissal, whatever its cause, calls initFullHwData on the skb container when
            // present and clears the toolbar's emotion indicator.
            collectEmotionWindow.setOnDismissListener(() -> {
                if (pinyinIME != null && pinyinIME.mSkbContainer != null) {
                    pinyinIME.mSkbContainer.initFullHwData();
                }
                setCollectEmotionState(false);
            });
            // The window requests the service's open-activity permission prompt through this hook.
            collectEmotionWindow.setOnShowPermissionListener(() -> {
                pinyinIME.showOpenActivityPermission();
            });
        }
        if (collectEmotionWindow != null && collectEmotionWindow.isShowing()) {
            // Dismissing here also fires the dismiss listener above, which clears the indicator.
            collectEmotionWindow.dismiss();
        } else {
            // Before each open the window is told the game flag, current package, app match and
            // default tab, then sized: skb width, and input area plus toolbar height, e.g. 240 +
            // 40 = 280.
            int topbarHeight = pinyinIME.toolBarServiceInterface.getHeight();
            collectEmotionWindow.setGameKeyboard(GameKeyboardUtil.isInGameKeyboard(),
                    InputServiceHelper.getCurrentPackageName(pinyinIME.getCurrentInputEditorInfo()));
            collectEmotionWindow.setIsInWeixin(InputServiceHelper.isInWeiXinApp(pinyinIME.getCurrentInputEditorInfo()));
            collectEmotionWindow.initDefaultTab(currentIndex);
            int skbWidth = Environment.getInstance().getSkbWidth(pinyinIME.mSkbContainer.getSkbLayout());
            int windowHeight = Environment.getInstance().getInputAreaHeight(pinyinIME.mSkbContainer.getSkbLayout()) + topbarHeight;
            collectEmotionWindow.setHeight(windowHeight);
            collectEmotionWindow.setWidth(skbWidth);
            collectEmotionWindow.setCollectEmotionWH(skbWidth, windowHeight);
            collectEmotionWindow.setTopbarHeight(topbarHeight);
            collectEmotionWindow.refreshEmotionSpanCount(Environment.getInstance().isPortrait());
            collectEmotionWindow.show(pinyinIME.keyboardWindowContainer);
            // The indicator goes on after show; the dismiss listener is the only place here that
            // turns it off.
            setCollectEmotionState(true);
            collectEmotionWindow.refreshEmotionList();
            if (GameKeyboardUtil.isInGameKeyboard()) {
                GameKeyboardTrack.clickGameKeyboardEmoji();
            }

        }
    }

    /**
     * Toggles the window with default tab 0.
     */
    public void showOrDismissEmotionCollectWindow(boolean isMake) {
        SPUtils.getBoolean(BaseApp.getContext(), "key_show_album_kind", false);
        showOrDismissEmotionCollectWindow(0);
    }

    /**
     * Returns true only when a showing window was closed; the window and its listeners are kept
     * for reuse.
     */
    public boolean dismissEmotionCollectWindow() {
        if (collectEmotionWindow != null && collectEmotionWindow.isShowing()) {
            collectEmotionWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * The reference is dropped only after a showing dialog is dismissed; a hidden one stays
     * referenced.
     */
    public void dismissMakeExpressionEntranceDialog() {
        if (makeExpressionEntranceDialog != null && makeExpressionEntranceDialog.isShowing()) {
            makeExpressionEntranceDialog.dismiss();
            makeExpressionEntranceDialog = null;
        }

    }

    /**
     * Guards against a missing toolbar interface because it runs from the dismiss listener as well
     * as after show.
     */
    private void setCollectEmotionState(boolean isActive) {
        if (pinyinIME.toolBarServiceInterface != null) {
            pinyinIME.toolBarServiceInterface.setCollectEmotionStatus(isActive);
        }
    }

    /**
     * Builds the bar once, then toggles it; the click event is reported on both open and close.
     */
    public void showOrDismissVoiceWindow() {
        if (voiceBarWindow == null) {
            voiceBarWindow = new VoiceBarWindow(pinyinIME);
        }
        if (voiceBarWindow.isShowing()) {
            voiceBarWindow.dismiss();
        } else {
            // Rebinds the service and recomputes the size on every open: screen width, and input
            // area plus toolbar height.
            voiceBarWindow.setService(pinyinIME);
            int topbarHeight = pinyinIME.toolBarServiceInterface.getHeight();
            int inputHeight = 0;
            if (pinyinIME.mSkbContainer != null) {
                // The skb layout value is passed to getInputAreaHeight; without a skb container,
                // 235 dp converted roughly to px is used instead.
                inputHeight = pinyinIME.mSkbContainer.getSkbLayout();
            } else {
                inputHeight = DisplayUtil.dip2pxRough(235);
            }
            voiceBarWindow.setHeight(Environment.getInstance().getInputAreaHeight(inputHeight) + topbarHeight);
            voiceBarWindow.setWidth(Environment.getInstance().getScreenWidth());
            voiceBarWindow.setTopbarHeight(topbarHeight);
            voiceBarWindow.show(pinyinIME.keyboardWindowContainer);
        }
        CountUtil.doClick(9, 2248);
    }

    /**
     * Returns true only when a showing bar was closed.
     */
    public boolean dismissVoiceWindow() {
        boolean res = false;

        if (voiceBarWindow != null && voiceBarWindow.isShowing()) {
            voiceBarWindow.dismiss();
            res = true;
        }
        return res;
    }

    private void setVoiceState(boolean isActive) {
        if (pinyinIME.toolBarServiceInterface != null) {
            pinyinIME.toolBarServiceInterface.setVoiceStatus(isActive);
        }
    }

    /**
     * Resets only a showing bar; a hidden one is left as it is.
     */
    public void resetVoiceWindow() {
        if (voiceBarWindow != null && voiceBarWindow.isShowing()) {
            voiceBarWindow.reset();
        }
    }

    /**
     * Returns the view's bounds relative to its parent from its left, top, right and bottom, not
     * screen coordinates; null when the emotion window was never built.
     */
    public Rect getViewInfoFromCollectionWindow(int viewId){
        if (collectEmotionWindow != null){
            View view = collectEmotionWindow.getContentView().findViewById(viewId);
            Rect rect = new Rect(view.getLeft(),view.getTop(),view.getRight(),view.getBottom());
            return rect;
        }
        return null;
    }
}
