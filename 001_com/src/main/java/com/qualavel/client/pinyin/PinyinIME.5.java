package com.qualavel.client.pinyin;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputConnection;
import com.fennetec.modle.bean.EmotionBean;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.lib.pinyincore.JavaSpecialModeInfo;
import com.qualavel.client.pinyin.cloud.CloudFetchHelper;
import com.qualavel.client.pinyin.dwsdk.InputCandidate;
import com.qualavel.client.pinyin.express.ExpressionServiceInterface;
import com.qualavel.client.pinyin.game.GameKeyboardHelper;
import com.qualavel.client.pinyin.helper.InputEveryStatusMananger;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.imcore.IMCoreInputSdk;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.widiget.CandidateContainerV2;
import com.qualavel.client.pinyin.widiget.popwindows.chipboard.ClipboardCacheManager;
import com.qualavel.client.popwindow.candidate.ICandidateWindow;
import com.qualavel.client.popwindow.candidate.LMoreCandidateAction;
import com.qualavel.client.support.sms.SMSManager;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import skin.support.observe.SkinObserver;

public class PinyinIME extends InputMethodService implements
        CloudFetchHelper.OnCloudFetchDataListener,
        CandidateContainerV2.OnCadidateItemClick,
        CandidateContainerV2.OnCandiateExpand,
        ClipboardCacheManager.OnClipboardChangeListener,
        LMoreCandidateAction, SMSManager.SmsListener, SkinObserver {

    private WrapperInputConnection wrapperInputConnection;

    public enum ImeState {
        STATE_BYPASS,

        STATE_IDLE,

        STATE_INPUT,

        STATE_COMPOSING,

        STATE_PREDICT,

        STATE_APP_COMPLETION
    }

    private Environment mEnvironment;
    public ImeState mImeState = ImeState.STATE_IDLE;

    public ExpressionServiceInterface expressionService;
    public SkbContainer mSkbContainer;
    public InputModeSwitcher mInputModeSwitcher;
    public DecodingInfo mDecInfo;
    private GameKeyboardHelper gameKeyboardHelper;
    ///// 候选部分
    public CandidateContainerV2 candidateContainerV2;
    public ComposingView mComposingView;
    public ICandidateWindow moreCandidatesWindow;
    public ChoiceNotifier mChoiceNotifier;

    public PopupTimer mFloatingWindowTimer = new PopupTimer();
    /**
     * 当前的输入候选数据
     */
    private InputCandidate inputCandidate;
    private String waitShowClipboardData = null;
    int cursorPosition = -1;

    public boolean refreshInputData(InputCandidate inputCandidate, boolean onlyCandidate, boolean isBackSpace,
                                    boolean isPinYin26Key) {
        // With no decoding info, nothing is touched and false is returned.
        if (mDecInfo == null) {
            return false;
        }
        
        //当前候选是否为手写数据
        boolean isHandWriting = onlyCandidate && candidateContainerV2.isHandWritingData();
        this.inputCandidate = inputCandidate;

        /**
         * 还要显示目前候选词对应的拼音
         */
        boolean showPinyinTipInHW = SPUtils.getBoolean(BaseApp.getContext(),
                "KEY_SETTING_SWITCH_HW_SHOW_PINYIN_TOAST", true);
        if (showPinyinTipInHW && mInputModeSwitcher != null && isPinYin26Key) {
            // The setting defaults to true. When it is on, both composingString and hwPinyinString
            // receive the same value from the core.
            inputCandidate.composingString = IMCoreService.i();
            inputCandidate.hwPinyinString = inputCandidate.composingString;
        }
        // This is captured before the composing string is overwritten below, so it reflects the
        // state before this refresh.
        boolean changeToIdle = TextUtils.isEmpty(mDecInfo.getComposingStr()) && !isPinYin26Key;
        if (!TextUtils.isEmpty(inputCandidate.composingString)) {
            char[] tPinyinStr = inputCandidate.composingString.toCharArray();

            mDecInfo.clearSurfaceStr();
            for (int i = 0; i < tPinyinStr.length; i++) {
                mDecInfo.addSplChar(tPinyinStr[i], false);
            }
            mDecInfo.setmComposingStr(inputCandidate.composingString);

            // The composing view stays hidden while the more-candidates window is open.
            if (moreCandidatesWindow == null || !moreCandidatesWindow.isShowing()) {
                showCandidateComposingView(true);
            }
        } else {
            showCandidateComposingView(false);
            mDecInfo.clearSurfaceStr();
            mDecInfo.reset();
            // A full refresh that arrives with nothing composing on a non-26-key board resets the
            // keyboard and returns true. It skips the candidate update and the tracking below, and
            // it is the only path that returns true.
            if (!onlyCandidate && !isPinYin26Key) {
                resetKBUI();
                return true;
            }
        }
        // The composing-state callback fires only on a change: empty to non-empty passes true, and
        // non-empty to empty passes false. The 26-key pinyin path never triggers it.
        if (!isPinYin26Key) {
            if (changeToIdle && !TextUtils.isEmpty(inputCandidate.composingString)) {
                handleComposingStateChange(true);
            } else if (!changeToIdle && TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                handleComposingStateChange(false);
            }
        }

        // A null list, or an empty list in a candidate-only refresh, leaves the candidate bar
        // untouched.
        if (inputCandidate.dataList != null && (inputCandidate.dataList.size() != 0 || !onlyCandidate)) {

          candidateContainerV2.
                  updateWord(inputCandidate, onlyCandidate, gameKeyboardHelper.isGameKeyboard(), isPinYin26Key);
            JavaSpecialModeInfo modeInfo = IMCoreService.x();

            if (modeInfo != null && mComposingView != null) {
                // Mode 1 is skipped on the game keyboard. Mode 2 applies only on the QWERTY board
                // with exactly one composing character. Any other mode, and a null modeInfo, is
                // passed straight through.
                if (modeInfo.m_mode == 1) {
                    if (!GameKeyboardUtil.isInGameKeyboard()) {
                        mComposingView.setSpecialModeInfo(modeInfo);
                    }
                } else if (modeInfo.m_mode == 2) {
                    if (KeyboardManager.getInstance().isQuertyKeyBoardMode()) {
                        String composingStr = inputCandidate.composingString;
                        //仅在26键且只有一个输入字符时设置
                        if ((!TextUtils.isEmpty(composingStr)) && composingStr.length() == 1) {
                            mComposingView.setSpecialModeInfo(modeInfo);
                        }
                    }
                } else {
                    mComposingView.setSpecialModeInfo(modeInfo);
                }
            } else if (mComposingView != null) {
                mComposingView.setSpecialModeInfo(modeInfo);
            }
            showCandidateWindow(true);
            //候选视图
            if (moreCandidatesWindow != null && moreCandidatesWindow.isShowing()) {
                triggerDeleteCandidate(inputCandidate.composingString);
            }

            if (!isPinYin26Key && KeyboardManager.getInstance().isT9KeyBoardMode()) {
                //刷新音节键盘
                if (inputCandidate.syllableList != null && inputCandidate.syllableList.size() > 0) {
                    mSkbContainer.setLeftSkbDatas(inputCandidate.syllableList);
                } else {
                    mSkbContainer.clearLeftDatas();
                }
            }
        } else {
            if (TextUtils.isEmpty(inputCandidate.composingString)) {
                mDecInfo.clearSurfaceStr();
                resetKBUI();
            }
        }

        /// 首选字展示
        {
            //符合某些条件才记录
            if (InputServiceHelper.isInWhiteAppWhenGetCursorText(getCurrentInputEditorInfo())) {

                List<JavaCandidateData> view_data = inputCandidate.dataList;
                if (view_data != null && view_data.size() > 0) {
                    boolean includeOneWordContainerDownCand = false;
                    boolean includeOneWordContainerUpCand = false;
                    int size = view_data.size();
                    // Only the first five candidates are scanned. With 3 candidates, countAll is
                    // 3. candCount still reports the full size.
                    int countAll = 5;
                    if (size < 5) {
                        countAll = view_data.size();
                    }
                    for (int i = 0; i < countAll; i++) {
                        if (view_data.get(i).m_type == 13) {
                            includeOneWordContainerDownCand = true;
                        }
                        if (view_data.get(i).m_type == 17) {
                            includeOneWordContainerUpCand = true;
                        }
                    }

                    if (onlyCandidate && (includeOneWordContainerDownCand || includeOneWordContainerUpCand)) {
                        HashMap mapParams = new HashMap<>();
                        int type;
                        // Type 1 means only m_type 13 was seen, 2 means only 17, and 3 means both.
                        if (includeOneWordContainerDownCand) {
                            if (includeOneWordContainerUpCand) {
                                type = 3; //同时包含两类首选
                            } else {
                                type = 1;
                            }
                        } else {
                            type = 2;
                        }
                        mapParams.put("type", type);
                        mapParams.put("mode", String.valueOf(
                                KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150(isHandWriting)));
                        mapParams.put("appname", InputEveryStatusMananger.getInstance().appStartName);
                        mapParams.put("candCount", size + "");
                        CountUtil.doShow(this, 9, 456, mapParams);
                    }
                }
            }
        }
        return false;
    }


    public void resetKBUI() {
        resetKBUI(false);
    }

    public void resetKBUI(boolean pushMsg) {
        if (BaseApp.isInitSoSuccess) {
            IMCoreInputSdk.getInstance().reset();
        }
        // For handwriting data with pushMsg set, the pending candidate is committed instead of
        // just leaving the composing state.
        if (pushMsg && !mInputModeSwitcher.isHWWithSkb() && candidateContainerV2 != null && candidateContainerV2.isHandWritingData()) {
            commitPreCandidate();
        } else {
            //清空预输入
            boolean resetState = (mDecInfo != null && !TextUtils.isEmpty(mDecInfo.getComposingStr()));
            if (resetState) {
                handleComposingStateChange(false);
            }

        }
        if (mDecInfo != null) {
            mDecInfo.reset();
        }
        // A fresh candidate clears mUsedContextTextLength, so a later commitResultText(String,
        // boolean) does not select stale context.
        inputCandidate = new InputCandidate();
        if (null != mComposingView) {
            mComposingView.reset();
        }

        resetCandidateWindow();
        dismissMoreWordPw();
    }


    private boolean processFunctionKeys(int keyCode, boolean realAction) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the more-candidates window and consumes the key.
            if (dismissMoreWordPw()) {//关闭分类候选
                //展示二级候选
                showCandidateComposingView(true);
                return true;
            }
            if (isInputViewShown()) {//分类候选栏收起情况下
                if (mSkbContainer.handleBack(realAction)) {
                    return true;
                }
            }
        }

        // Enter, delete and space are handled here only outside Chinese text and English-word
        // modes.
        if (!mInputModeSwitcher.isChineseText() && !mInputModeSwitcher.isEnglishWordWithSkb()) {

            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter with composing text returns false so the key is left to the caller.
                if (mDecInfo != null && !TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                    return false;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                // When the action is not real, delete and space are still claimed without acting.
                if (!realAction)
                    return true;

                // Delete with composing text falls through to return false, leaving it for the
                // caller.
                if (mDecInfo == null ||
                        TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                    deleteInputContent(keyCode);
                    return true;
                }
            }

            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (realAction) {
                    if (expressionService.shouldSearchCorpus()) {
                        expressionService.actionExpressSearch();
                    } else {
                        sendChar('\n');
                        LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.ENTER_LINE);
                        mChoiceNotifier.onClickChoice(-1);
                    }
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_SPACE) {//手机空格键被按下之后
                if (!realAction)
                    return true;
                if (mDecInfo == null || TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                    sendChar(' ');
                } else {
                    // Space with composing text finishes the input with '\0' instead of inserting
                    // a space.
                    finishChineseTextInput('\0');
                }
                mChoiceNotifier.onClickChoice(-1);
                return true;

            }
        }
        return false;
    }


    /**
     * 处理拼音串的输入字符与删除键
     */
    private boolean processSurfaceChange(int keyEys, int keyCode) {
        // While the spelling buffer is full, every key except delete is consumed, so only delete
        // can shrink it.
        if (mDecInfo.isSplStrFull() && KeyEvent.KEYCODE_DEL != keyCode) {
            return true;
        }

        // Java binds && tighter than ||, so the STATE_COMPOSING check applies only to digits and
        // space. Letters are always accepted, and an apostrophe only when the character before the
        // cursor is not already a separator. Any other key is swallowed without change.
        if ((keyEys >= 'a' && keyEys <= 'z')
                || (keyEys == '\'' && !mDecInfo.charBeforeCursorIsSeparator())
                || ((keyEys >= '0' && keyEys <= '9') || keyEys == ' ') && ImeState.STATE_COMPOSING == mImeState) {
            mDecInfo.addSplChar((char) keyEys, false);
            chooseAndUpdate(-1);
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            mDecInfo.prepareDeleteBeforeCursor();
            chooseAndUpdate(-1);
        }
        return true;
    }


    private void changeToStateComposing(boolean updateUi) {
        mImeState = ImeState.STATE_COMPOSING;
        if (!updateUi)
            return;
        if (mSkbContainer != null && mSkbContainer.isShown()) {
            mSkbContainer.toggleCandidateMode(true);
        }
    }


    public void changeToStateInput(boolean updateUi) {
        mImeState = ImeState.STATE_INPUT;
        if (!updateUi)
            return;

        if (mSkbContainer != null && mSkbContainer.isShown()) {
            mSkbContainer.toggleCandidateMode(true);
        }
        showCandidateWindow(true);
        showCandidateComposingView(true);
    }

    public void simulateKeyEventDownUp(int keyCode) {
        InputConnection ic = getWrapperInputConnection();
        if (null == ic)
            return;
        // A full down and up pair is sent so the editor sees a complete key press.
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    public void commitResultText(String resultText) {
        if (!TextUtils.isEmpty(resultText)) {
            String realText = resultText;
            if (needChangeEnText()) {
                realText = changeEnText(resultText);
            }

            InputServiceHelper.commitText(getWrapperInputConnection(), realText);
        }
        //组合词浮层消失。
        mFloatingWindowTimer.cancelShowing();

        // Pending clipboard data is cleared on every call, including one with empty text.
        waitShowClipboardData = "";
    }

    public void setComposingText(String resultText, boolean hasData) {
        InputEveryStatusMananger.getInstance().isHWPreCommitScreen = true;
        InputServiceHelper.setComposingText(getWrapperInputConnection(), resultText);
        if (null != mComposingView && hasData) {//组合词浮层消失。
            mFloatingWindowTimer.cancelShowing();
        }
        waitShowClipboardData = "";
    }

    public void commitResultText(String resultText, boolean isHwSeperate) {
        InputConnection inputConnection = getWrapperInputConnection();
        if (inputConnection != null) {
            if (null != inputCandidate) {
                // When the candidate used L characters of preceding context and the cursor is at
                // least L, those characters are selected so the commit replaces them. For example,
                // cursor 10 and L 3 select 7..10. While cursorPosition is still -1, or L is 0,
                // nothing is selected.
                if (cursorPosition >= inputCandidate.mUsedContextTextLength && inputCandidate.mUsedContextTextLength > 0) {
                    inputConnection.setSelection(cursorPosition - inputCandidate.mUsedContextTextLength, cursorPosition);
                }
            }
        }

        String realText = resultText;
        if (needChangeEnText()) {
            realText = changeEnText(resultText);
        }

        InputServiceHelper.commitText(getWrapperInputConnection(), realText);
        if (null != mComposingView && isHwSeperate) {//组合词浮层消失。
            mFloatingWindowTimer.cancelShowing();
        }


    }

    private void updateComposingText() {
        if (mDecInfo != null && mDecInfo.getOrigianlSplStr() != null) {
            mComposingView.setComposStrTxt(mDecInfo.getOrigianlSplStr().toString());
        }
    }

    /**
     * 重置为空闲状态
     *
     * @param updateUi 是否同时提交空文本
     */
    public void resetToIdleState(boolean updateUi) {
        // When already idle this returns at once, so updateUi does nothing in that case.
        if (ImeState.STATE_IDLE == mImeState)
            return;

        mImeState = ImeState.STATE_IDLE;

        if (null != mDecInfo) {
            mDecInfo.reset();
        }

        if (null != mComposingView) {
            mComposingView.reset();
        }

        if (updateUi) {
            // The empty commit inserts no text, but it still cancels the floating timer and clears
            // pending clipboard data.
            commitResultText("");
        }

        resetCandidateWindow();
    }


    private void chooseAndUpdate(int candId) {
        if (ImeState.STATE_PREDICT != mImeState) {
            mDecInfo.chooseDecodingCandidate(candId);
        } else {
            mDecInfo.choosePredictChoice(candId);
        }

        if (mDecInfo.getComposingStr().length() > 0) {
            String resultStr;
            resultStr = mDecInfo.getComposingStrActivePart();

            //可以预测,且是选择编码的情况
            if (candId >= 0 && mDecInfo.canDoPrediction()) {
                commitResultText(resultStr);

                // Prepare for the prediction.
                mImeState = ImeState.STATE_PREDICT;

                if (null != mSkbContainer && mSkbContainer.isShown()) {
                    mSkbContainer.toggleCandidateMode(false);
                }

                if (Settings.getPrediction()) {
                    InputConnection ic = getWrapperInputConnection();
                    if (null != ic) {
                        // At most 3 characters before the cursor serve as prediction context.
                        CharSequence cs = ic.getTextBeforeCursor(3, 0);

                        if (null != cs) {
                            mDecInfo.preparePredicts(cs);
                        }
                    }
                } else {
                    mDecInfo.resetCandidates();
                }

                // If no predictions remain, the IME drops back to idle.
                if (mDecInfo.mCandidatesList.size() > 0) {
                    showCandidateWindow(true);
                    showCandidateComposingView(false);
                } else {
                    resetToIdleState(false);
                }
            } else {
                if (ImeState.STATE_IDLE == mImeState) {
                    // Nothing decoded yet means composing; otherwise it means input.
                    if (0 == mDecInfo.getSplStrDecodedLen()) {
                        changeToStateComposing(true);
                    } else {
                        changeToStateInput(true);
                    }
                } else if (mDecInfo.selectionFinished()) {
                    changeToStateComposing(true);
                }

                showCandidateComposingView(true);
                showCandidateWindow(true);

            }
        } else {
            resetToIdleState(false);
        }

    }


    @Override
    public void onConfigureWindow(Window win, boolean isFullscreen, boolean isCandidatesOnly) {
        // A failure in the base configuration is caught so the extract background is still set.
        try {
            super.onConfigureWindow(win, isFullscreen, isCandidatesOnly);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setExtractFrameBg();
    }

    private void setExtractFrameBg() {
        View frame = getWindow().findViewById(android.R.id.extractArea);
        if (null == frame)
            return;
        // The background is white only in fullscreen landscape; otherwise it is transparent.
        if (isFullscreenMode()
                && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE))
            frame.setBackground(new ColorDrawable(0xffffffff));
        else
            frame.setBackground(new ColorDrawable(0x0));
    }


    @Override
    public View onCreateCandidatesView() {

        doCreate();

        mEnvironment.needDebug();

        //候选视图
        View view = expressionService.initExpressionContainer(this);
        if (isPyAreaShow()) {
            //隐藏浮窗
            mFloatingWindowTimer.cancelShowing();
        }
        // The view may still belong to an earlier parent. Android refuses to add a view that
        // already has one.
        detachFromParent(view);
        // The candidates view starts hidden.
        setCandidatesViewShown(false);
        mEnvironment.needDebug();
        return view;
    }


    /**
     * 关闭分类候选框
     */
    private boolean dismissMoreWordPw() {
        if (null != moreCandidatesWindow && moreCandidatesWindow.isShowing()) {
            moreCandidatesWindow.dismissWindow();
            // After closing, the search manager's tag content is shown again.
            SearchManager.ins().showTagContent(PinyinIME.this);

            LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.TURN_CLOSE_PAGE);
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("result", "0");
            mapParams.put("mode", String.valueOf(KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150()));
            CountUtil.doClick(BaseApp.getContext(), 51, 420, mapParams);
            return true;
        }
        return false;
    }

    public void postDeleteKey(int deleteCount) {
        // The final constructor argument sets the flags to 2, which is
        // KeyEvent.FLAG_SOFT_KEYBOARD.
        KeyEvent keyEventDown = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 2);
        KeyEvent keyEventUp = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 2);
        if (mDecInfo == null) {
            return;
        }
        // A repeated delete (deleteCount > 1) is refused once an earlier delete in the run has
        // emptied the composing string, so a held delete key stops there. Each accepted call
        // re-arms the flag, and a count of 0 never disarms it.
        if (deleteCount > 1) {
            if (!mDecInfo.acceptRepeatDelete) {
                return;
            }
        }
        mDecInfo.acceptRepeatDelete = true;
        boolean isEmptyComposingBeforeDelete = TextUtils.isEmpty(mDecInfo.getComposingStr());

        onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
        onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);
        boolean isEmptyComposingAfterDelete = TextUtils.isEmpty(mDecInfo.getComposingStr());
        if (deleteCount > 0) {
            // The run is disarmed only when this delete took the composing string from non-empty
            // to empty.
            if (!isEmptyComposingBeforeDelete && isEmptyComposingAfterDelete) {
                mDecInfo.acceptRepeatDelete = false;
            }
        }
    }


    public void handleEmotionCollectClick(EmotionBean bean, int position, String path, int sourceId) {
        handleEmotionClick(bean, position, path, sourceId);
    }
}
