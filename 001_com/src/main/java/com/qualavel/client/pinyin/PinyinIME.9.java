package com.qualavel.client.pinyin;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.lib.pinyincore.PinyinCore;
import com.qualavel.client.pinyin.cloud.CloudFetchHelper;
import com.qualavel.client.pinyin.composing.ComposingBar;
import com.qualavel.client.pinyin.dwsdk.InputCandidate;
import com.qualavel.client.pinyin.express.ExpressionServiceInterface;
import com.qualavel.client.pinyin.game.GameKeyboardHelper;
import com.qualavel.client.pinyin.helper.InputEveryStatusMananger;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.imcore.IMCoreInputSdk;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.skin.AnimationSkinController;
import com.qualavel.client.pinyin.skin.SkinCompatDelegate2;
import com.qualavel.client.pinyin.sound.SoundVibratiManger;
import com.qualavel.client.pinyin.symbolkb.SymbolKBHelper;
import com.qualavel.client.pinyin.widiget.CandidateContainerV2;
import com.qualavel.client.pinyin.widiget.popwindows.chipboard.ClipboardCacheManager;
import com.qualavel.client.popwindow.candidate.ICandidateWindow;
import com.qualavel.client.popwindow.candidate.LMoreCandidateAction;
import com.qualavel.client.support.InputMethodProxy;
import com.qualavel.client.support.sms.SMSManager;

import common.support.base.BaseApp;
import common.support.event.KeyboardFontEvent;
import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import skin.support.observe.SkinObservable;
import skin.support.observe.SkinObserver;

/**
 * Input method service for the pinyin keyboard. It also receives cloud data, candidate clicks and
 * expansion, clipboard and SMS text, and skin changes, so most callbacks first check that the
 * views they touch exist.
 */
public class PinyinIME extends InputMethodService implements CloudFetchHelper.OnCloudFetchDataListener,
        CandidateContainerV2.OnCadidateItemClick, CandidateContainerV2.OnCandiateExpand,
        ClipboardCacheManager.OnClipboardChangeListener, LMoreCandidateAction,
        SMSManager.SmsListener, SkinObserver {

    private CursorSelectionTimer cursorSelectionTimer;


    public enum ImeState {
        STATE_BYPASS,       // 不用输入法处理， 直接交给系统
        STATE_IDLE,         // 输入法准备就绪
        STATE_INPUT,        // 手写或者键盘输入
        STATE_COMPOSING,    // 选词
        STATE_PREDICT,      // 联想
        STATE_APP_COMPLETION    // 应用补全
    }

    public InputModeSwitcher mInputModeSwitcher;
    public SkbContainer mSkbContainer;
    public View inputViewContainer;//把键盘和候选框的根布局
    public CandidateContainerV2 candidateContainerV2;
    public FrameLayout keyboardWindowContainer;
    public ExpressionServiceInterface expressionService;
    public DecodingInfo mDecInfo;
    public ComposingView mComposingView;
    public ChoiceNotifier mChoiceNotifier;
    public ICandidateWindow moreCandidatesWindow;//cand更多面板
    public ImeState mImeState = ImeState.STATE_IDLE;
    private AnimationSkinController animationSkinController;
    private String waitShowClipboardData = null;
    private GameKeyboardHelper gameKeyboardHelper;
    private String mHwCurrentText;
    private int mCandidatesStart;
    private boolean hasCandidates;
    private String mLastText;
    private InputCandidate inputCandidate;
    private Environment mEnvironment;
    public ComposingBar qmimeComposingContainer;
    /**
     * Stays -1 until the first selection update, then holds that update's newSelStart.
     */
    int cursorPosition = -1;
    @Override
    public void onClearThinkWord() {
        SearchManager.ins().hideResultShowTag();
        resetCandidateWindow();
    }

    @Override
    public void onScrollBottomLoadMore() {
        int mode = KeyboardManager.getInstance().getKeyBoardMode(this);
        int pos = inputCandidate.dataList.size();
        int oldSize = inputCandidate.dataList.size();
        IMCoreInputSdk.getInstance().updateCand(inputCandidate, mode, pos, 40);
        int newSize = oldSize - inputCandidate.dataList.size();
        candidateContainerV2.insertWord(inputCandidate, false, pos, newSize);
    }

    /**
     * The core is told about the new focus first. In handwriting-with-keyboard mode the focused
     * candidate is committed and the method returns early. Otherwise the composing view changes
     * only when both the core result and the current composing string are non-empty and differ, so
     * an empty core result never clears what is shown.
     */
    @Override
    public void onChangeFocusCandidate(int index) {
        if (mDecInfo == null || inputCandidate == null) {
            return;
        }

        String composeStr = PinyinCore.CoreChangeFocusCandidate(index);

        if (mInputModeSwitcher != null && mInputModeSwitcher.isHWWithSkb()) {
            // The index comes from the caller, so it is checked against the list before use.
            if (inputCandidate.dataList != null && inputCandidate.dataList.size() > 0 && index >= 0 && index < inputCandidate.dataList.size()) {
                commitDefaultCandidate(inputCandidate.dataList.get(index).m_text);
            }
            if (SPUtils.getBoolean(BaseApp.getContext(), "KEY_SETTING_SWITCH_HW_SHOW_PINYIN_TOAST", true)) {
                inputCandidate.composingString = IMCoreService.i();
                inputCandidate.hwPinyinString = inputCandidate.composingString;
                showChangeFocusCandidateComposingView();
            }
            return;
        }

        if (!TextUtils.isEmpty(composeStr) && !TextUtils.isEmpty(inputCandidate.composingString)) {
            if (!composeStr.equals(inputCandidate.composingString)) {
                inputCandidate.composingString = composeStr;
                showChangeFocusCandidateComposingView();
            }
        }
    }

    /**
     * Rebuilds the decoding surface one char at a time from the composing string, so mDecInfo
     * matches the text being shown. An empty string hides the composing view. A non-empty one
     * shows it only while the more-candidates window is hidden.
     */
    private void showChangeFocusCandidateComposingView() {
        if (!TextUtils.isEmpty(inputCandidate.composingString)) {
            char[] keyCodeList = inputCandidate.composingString.toCharArray();
            mDecInfo.clearSurfaceStr();
            for (int i = 0; i < keyCodeList.length; i++) {
                mDecInfo.addSplChar(keyCodeList[i], false);
            }
            mDecInfo.setmComposingStr(inputCandidate.composingString);
            //更多候选窗口没显示出来
            if (moreCandidatesWindow == null || !moreCandidatesWindow.isShowing()) {
                showCandidateComposingView(true);
            }
        } else {
            showCandidateComposingView(false);
        }
    }

    /**
     * Opens the more-candidates window. If it is already showing, it is refreshed only in
     * name-special mode and nothing else runs.
     */
    @Override
    public void onExpand() {
        mComposingView.hideComposeEdit();
        if (moreCandidatesWindow != null && moreCandidatesWindow.isShowing()) {
            if (KeyboardManager.getInstance().isNameSpecialMode()) {
                moreCandidatesWindow.updateCandidate();
            }
            return;
        }
        // In full handwriting mode (not English), handwriting popups close and the full height is
        // restored before the window is sized.
        if(KeyboardManager.getInstance().isFullHWKeyBoardMode()&&!KeyboardManager.getInstance().isEnglishMode()){
            if(mSkbContainer != null) {
                mSkbContainer.dismissHwPopups();
                mSkbContainer.setHwOpen(false);
                resetFullInputMethodHeight(true);
            }
        }

        // The window spans the candidate bar plus the input area of the current keyboard layout.
        int mWindowWidth = mEnvironment.getSkbWidth(mSkbContainer.getSkbLayout());
        int mWindowHeight = mEnvironment.getHeightForCandidates()
                + mEnvironment.getInputAreaHeight(mSkbContainer.getSkbLayout());
        boolean visibleCandidate = false;
        boolean isEnglishCase = mInputModeSwitcher.isEnglishWordWithSkb();
        InputCandidate moreCand;
        int mode = KeyboardManager.getInstance().getKeyBoardMode(this);
        // Name-special mode replaces inputCandidate with the fetched list of up to 200 entries
        // from index 0. Later focus changes then index into the same list the window shows.
        if (KeyboardManager.getInstance().isNameSpecialMode()) {
            moreCand = new InputCandidate();
            IMCoreInputSdk.getInstance().updateCand(moreCand, mode, 0, 200);
            inputCandidate = moreCand;
            visibleCandidate = true;
        } else if (mode == 3 || mode == 6
                || mode == 2 || mode == 4) {   //其他不需要更多词库的类型 直接用当前输入框的候选词库即可
            moreCand = this.inputCandidate;
        } else {
            moreCand = new InputCandidate();
            IMCoreInputSdk.getInstance().updateCand(moreCand, mode, 0, 200);
            // English conversion applies only to a freshly fetched list, and only while something
            // is being composed.
            if (needChangeEnText() && !TextUtils.isEmpty(inputCandidate.composingString)) {
                for (JavaCandidateData data : moreCand.dataList) {
                    data.m_text = changeEnText(data.m_text);
                }
            }
            visibleCandidate = true;
        }

        moreCandidatesWindow.buildWindow(this, mDecInfo.getComposingStr(), moreCand,
                this, mWindowWidth, mWindowHeight, isEnglishCase,visibleCandidate,mInputModeSwitcher.getInputMode());
        moreCandidatesWindow.show(keyboardWindowContainer);

        LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.TURN_OPEN_PAGE);
        //统计cand
        HashMap<String, Object> param = new HashMap<>();
        // Keyboard mode 1 is tracked as 1 and mode 0 as 2. Any other mode omits the "keyboard"
        // key.
        int keyboardMode = KeyboardManager.getInstance().getKeyBoardMode(this);
        if (1 == keyboardMode) {
            param.put("keyboard", 1);
        } else if (keyboardMode == 0) {
            param.put("keyboard", 2);
        }
        param.put("result", "1");
        param.put("mode", String.valueOf(KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150()));
        CountUtil.doClick(BaseApp.getContext(), 51, 420, param);

    }

    /**
     * The system and the proxy are notified before local state changes. lastState keeps the
     * previous hasCandidates value so that a composing region that has just disappeared can be
     * detected.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        doCreate();
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        InputMethodProxy.ins().onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        boolean lastState = hasCandidates;
        // The framework passes -1 for both candidate bounds when there is no composing region.
        hasCandidates = !(candidatesStart == -1 || candidatesEnd == -1);
        mCandidatesStart = candidatesStart;
        if (!InputEveryStatusMananger.getInstance().isCommitScreen) {
            InputEveryStatusMananger.getInstance().clearPreInputStr(this);
        }

        //手写输入时，去掉可能误触发的updateCursor事件
        if (InputEveryStatusMananger.getInstance().isHWPreCommitScreen) {
            InputEveryStatusMananger.getInstance().isHWPreCommitScreen = false;
            return;
        }

        String currentText = InputServiceHelper.getCurrentEditText(getWrapperInputConnection());
        if (mChoiceNotifier != null) {
            mChoiceNotifier.onTextChange(false, currentText);
        }

        cursorPosition = newSelStart;
        if (mInputModeSwitcher.isHWWithSkb()) {
            // Handwriting case: the cursor moved, the composing region is one char long, and the
            // selection end is not at its end. The composition is then finished and the candidates
            // reset.
            if (cursorPosition != oldSelStart && newSelEnd != oldSelEnd
                    && (candidatesEnd - candidatesStart) == 1
                    && newSelEnd != candidatesEnd) {
                report150();
                getWrapperInputConnection().finishComposingText();
                resetCandidateWindow();
            } else if (cursorPosition == newSelEnd
                    && cursorPosition == oldSelStart && lastState && !hasCandidates) {
                if (LogInputUtil.INSTANCE.hasHwCandidate()) {
                    LogInputUtil.INSTANCE.logHWChoose(mHwCurrentText, 0);
                }
            }
        } else if (mInputModeSwitcher.isNumSkb() && TextUtils.isEmpty(mDecInfo.getComposingStr())) {
            EditorInfo editorInfo = getCurrentInputEditorInfo();
            // 文本输入框中按光标前的文本联想
            if (editorInfo != null && ((editorInfo.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT)) {
                String textCode = InputServiceHelper.getTextBeforeCursor(this, 64);
                thinkForCursorMove(textCode);
            }
        }
        // At the very start of the field, 0,0 is logged instead of the old selection.
        if (cursorPosition == 0 && newSelEnd == 0) {
            LogInputUtil.INSTANCE.checkAndLogEnd(this, 0, 0, lastState, currentText);
        } else {
            LogInputUtil.INSTANCE.checkAndLogEnd(this, oldSelStart, oldSelEnd, lastState, currentText);
        }

        if (!mInputModeSwitcher.isEnglishWordWithSkb()) {
            ParameterConfig parameterConfig = ConfigUtils.getConfig();
            // 光标联想：输入框清空时重置键盘，否则延时按光标前文本联想
            if (parameterConfig != null && parameterConfig.cursorAssociationStatus == 1
                    && InputServiceHelper.isInIMApp(getCurrentInputEditorInfo())
                    && !InputEveryStatusMananger.getInstance().isCommitScreen) {
                // A cursor at position 0 that was not caused by backspace resets the keyboard. Any
                // other move restarts a 50 ms timer, so a burst of updates predicts only once,
                // after the last one.
                if (cursorPosition == 0 && newSelEnd == 0 && !InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor) {
                    resetKBUI();
                } else {
                    if (cursorSelectionTimer != null) {
                        cursorSelectionTimer.startTimer(50L);
                    }
                }
            }
        }

        // These flags apply to a single selection update and are cleared on every update that
        // reaches here.
        InputEveryStatusMananger.getInstance().isCommitScreen = false;
        InputEveryStatusMananger.getInstance().isDeleteText = false;

    }



    private boolean isSame() {
        String currentText = InputServiceHelper.getCurrentEditText(getWrapperInputConnection());
        if (TextUtils.equals(mLastText, currentText)) {
            return true;
        } else {
            return false;
        }
    }
    public void resetFullInputMethodHeight(boolean isAdd){
        InputMethodProxy.ins().resetFullInputMethodHeight(isAdd);
    }
    /**
     * A Handler-based debounce. It runs on the thread that created it. mTimerPending records
     * whether a run is queued.
     */
    class CursorSelectionTimer extends Handler implements Runnable {
        private boolean mTimerPending = false;

        public CursorSelectionTimer() {
        }

        public void startTimer(long delay) {
            // Cancels any queued run first, so at most one prediction is pending at a time.
            PinyinIME.this.cursorSelectionTimer.removeTimer();
            postDelayed(this, delay);
            mTimerPending = true;
        }

        /**
         * Returns true only if a queued run was actually cancelled.
         */
        public boolean removeTimer() {
            if (mTimerPending) {
                mTimerPending = false;
                removeCallbacks(this);
                return true;
            }
            return false;
        }

        @Override
        public void run() {
            try {
                // Uses only the 10 chars before the cursor, unlike the 64 used for the numeric
                // keyboard.
                String textCode = InputServiceHelper.getTextBeforeCursor(PinyinIME.this, 10);
                //获取到当前光标前的文本再进行联想
                thinkForCursorMove(textCode);
                InputEveryStatusMananger.getInstance().isCommitScreen = false;
                mTimerPending = false;
            } catch (Exception e) {

            }
        }
    }

    /**
     * Honors the same "key_enable_shear_plate" switch as the clipboard. When the view is shown,
     * the message appears as a single candidate tagged as clipboard text, and the state goes to
     * idle. waitShowClipboardData is set whether or not the view is shown.
     */
    @Override
    public void onSMSResultListener(String smsMsg) {
        boolean flag = SPUtils.getBoolean(BaseApp.getContext(), "key_enable_shear_plate", true);
        if (!flag) {
            return;
        }
        if (isInputViewShown()) {
            if (candidateContainerV2 != null) {
                InputCandidate candidate = new InputCandidate();
                JavaCandidateData data = new JavaCandidateData();
                data.m_text = smsMsg;
                candidate.dataList = new ArrayList<>();
                candidate.dataList.add(data);
                candidate.composingString = "来自剪贴板";
                refreshInputData(candidate, true, false);
                mImeState = ImeState.STATE_IDLE;
                candidateContainerV2.isClipbroadData = true;
                candidateContainerV2.needClearThinkData(true);
                if (mComposingView != null) {
                    mComposingView.reset();

                }

            }
        }
        waitShowClipboardData = smsMsg;
    }

    /**
     * 系统剪切板监听回调
     *
     * @param str
     */
    @Override
    public boolean onChipboardDataListener(String str) {
        // Returns true only when one of the two settings turns clipboard display off. Every other
        // path returns false.
        boolean clipboardSetting = (Boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_CLIPBOARD", Boolean.TRUE);
        if (!clipboardSetting) {
            return true;
        }
        boolean flag = SPUtils.getBoolean(BaseApp.getContext(), "key_enable_shear_plate", true);
        if (!flag) {
            return true;
        }
        if (isInputViewShown()) {
            if (candidateContainerV2 != null && mComposingView != null) {
                InputCandidate candidate = new InputCandidate();
                JavaCandidateData data = new JavaCandidateData();
                data.m_text = str;
                candidate.dataList = new ArrayList<>();
                candidate.dataList.add(data);
                candidate.composingString = "来自剪贴板";
                // Only this path marks the candidate with type 1. The SMS path leaves the type
                // unset.
                candidate.candidateType = 1;
                refreshInputData(candidate, true, false);
                mImeState = ImeState.STATE_IDLE;
                candidateContainerV2.isClipbroadData = true;
                candidateContainerV2.needClearThinkData(true);
                mComposingView.reset();
            }
        }
        // While the input view is hidden, the text is kept in waitShowClipboardData.
        if (!isInputViewShown()) {
            waitShowClipboardData = str;
            return false;
        }
        return false;
    }

    /**
     * 输入框删除内容
     *
     * @param keyCode
     */
    private void deleteInputContent(int keyCode) {
        // With no input connection, no key is sent and nothing is reported.
        if (getWrapperInputConnection() == null) {
            return;
        }
        // DEL and BACK are offered to the expression translate field first. If that field consumes
        // the key, no key event is sent and no report is made.
        if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_BACK) {
            if (expressionService != null && expressionService.deleteTranslateEditText()) {
                return;
            }
        }

        simulateKeyEventDownUp(keyCode);
        reportPoint189();
    }

    /**
     * 修改键盘的高度
     */
    public void changeHeight(int changeHeight) {
        if (mSkbContainer != null) {
            mSkbContainer.changeKeyboardHeight(changeHeight);
        }
    }
    /**
     * 修改游戏键盘的尺寸
     */
    public void changeGameKeyboardSize() {
        if (mSkbContainer != null) {
            mSkbContainer.changeGameKeyboardSize();
        }
    }

    public void switchGameKeyboardWidth(int _width) {
        if (GameKeyboardUtil.isInGameKeyboard() && gameKeyboardHelper != null) {
            gameKeyboardHelper.switchKeyboardWidth(_width);
        }
    }
    /**
     * 修改游戏键盘的透明度
     */
    public void changeGameKeyboardAlpha() {
        float gameKeyboardAlpha = Settings.getGameKeyboardAlpha();
        if (inputViewContainer != null) {
            // The alpha applies to the whole root container, so candidates fade along with the
            // keys.
            inputViewContainer.setAlpha(gameKeyboardAlpha);
        }
    }
    public void changHeightToDefault() {
        if (mSkbContainer != null) {
            mSkbContainer.changeHeightToDefault();
        }
    }
    public void hideSearchResultPop(){
        if(expressionService !=null){
            expressionService.hideSearchResult();
        }
    }

    /**
     * 字体修改
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeKeyboardFont(KeyboardFontEvent event) {
        getSkinDelegate().applySkin();
        SymbolKBHelper.getInstance().applySkin();
        if (moreCandidatesWindow != null) {
            moreCandidatesWindow.applySkin();
        }
        InputMethodProxy.ins().updateSkin();
    }

    @Override
    public void updateSkin(SkinObservable o, Object arg) {
            getSkinDelegate().applySkin();
            SymbolKBHelper.getInstance().applySkin();
            if (moreCandidatesWindow != null) {
                moreCandidatesWindow.applySkin();
            }
            if (qmimeComposingContainer != null) {
                qmimeComposingContainer.applySkin();
            }
            if (animationSkinController != null) {
                animationSkinController.updateSKin();
            }
            InputMethodProxy.ins().updateSkin();
            SoundVibratiManger.getInstance().applySkin(getApplicationContext(),arg);
    }
    private SkinCompatDelegate2 mSkinDelegate;
    public SkinCompatDelegate2 getSkinDelegate() {
        // Created on first use, then reused for every later skin change.
        if (mSkinDelegate == null) {
            mSkinDelegate = SkinCompatDelegate2.create(this);
        }
        return mSkinDelegate;
    }
}
