package com.qualavel.client.pinyin;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.InputConnection;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.lib.pinyincore.PinyinCore;
import com.qualavel.client.pinyin.cloud.CloudFetchHelper;
import com.qualavel.client.pinyin.dwsdk.InputCandidate;
import com.qualavel.client.pinyin.express.ExpressionServiceInterface;
import com.qualavel.client.pinyin.helper.InputEveryStatusMananger;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.imcore.IMCoreInputSdk;
import com.qualavel.client.pinyin.sound.SoundVibratiManger;
import com.qualavel.client.pinyin.widiget.CandidateContainerV2;
import com.qualavel.client.pinyin.widiget.popwindows.chipboard.ClipboardCacheManager;
import com.qualavel.client.popwindow.candidate.LMoreCandidateAction;
import com.qualavel.client.support.sms.SMSManager;

import common.support.base.BaseApp;
import skin.support.observe.SkinObserver;

/**
 * 输入法的服务类，整个输入法交互的信号中枢
 */
public class PinyinIME extends InputMethodService implements CloudFetchHelper.OnCloudFetchDataListener,
        CandidateContainerV2.OnCadidateItemClick, CandidateContainerV2.OnCandiateExpand,
        ClipboardCacheManager.OnClipboardChangeListener, LMoreCandidateAction, SMSManager.SmsListener, SkinObserver {

    public SkbContainer mSkbContainer;

    public ImeState mImeState = ImeState.STATE_IDLE;
    /**
     * 选择词事件通知器
     */
    public ChoiceNotifier mChoiceNotifier;
    public DecodingInfo mDecInfo;
    public boolean mIsEnabledSlideInput = false;
    public boolean mIsChangedEnCandsText = false;
    public ComposingView mComposingView;
    /**
     * 输入模式管理器
     */
    public InputModeSwitcher mInputModeSwitcher;
    public CandidateContainerV2 candidateContainerV2;
    public ExpressionServiceInterface expressionService;
    private String mHwCurrentText;

    int cursorPosition =-1;
    private WrapperInputConnection wrapperInputConnection;
    private InputCandidate inputCandidate;

    public enum ImeState {
        STATE_BYPASS,//最原始状态，直接上屏
        STATE_IDLE,//默认
        STATE_INPUT,//输入拼音后
        STATE_COMPOSING,
        STATE_PREDICT,//联想词状态
        STATE_APP_COMPLETION
    }


    /**
     * 响应按钮事件
     */
    public void responseSoftKeyEvent(SoftKey sKey, int keyRepeatCount) {
        if (sKey == null) {
            return;
        }

        if (getWrapperInputConnection() == null) {
            return;
        }

        // Any key press cancels a running translation.
        if (expressionService != null) {
            // 按下键盘，取消掉正在执行的翻译任务
            expressionService.cancelTranslate();
        }

        int keyCode = sKey.getKeyCode();

        //Process the functional keys
        if (sKey.isKeyCodeKey()) {
            // A function key that processFunctionKeys handles ends processing here.
            if (processFunctionKeys(keyCode, true)) {
                return;
            }
        }

        //Process the general keys
        boolean changeToCand = false;

        char uniChar = 0;
        String strUniChar = sKey.getKeyLabel();
        // uniChar is set only when the label encodes to a single byte, as with an ASCII letter.
        // Multi-byte labels such as Chinese punctuation leave it at 0.
        if ((null != strUniChar) && (strUniChar.getBytes().length == 1)) {
            uniChar = strUniChar.charAt(0);
        }

        boolean isEnSymbolStatus = false;

        // changeToCand is set only while composing text exists. The two checks cover the two
        // values of IMCoreService.b() with different key sets.
        if (IMCoreService.a() == 0
                && IMCoreService.b()
                && (keyCode == -9 || keyCode == -7 || keyCode == -4 || uniChar != '\0')
                && !TextUtils.isEmpty(mDecInfo.getComposingStr())) {
            changeToCand = true;
        }

        if (!changeToCand) {
            if (!IMCoreService.b()
                    && !TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                if (keyCode == KeyEvent.KEYCODE_AT
                        || keyCode == KeyEvent.KEYCODE_PERIOD
                        || keyCode == -12
                        || keyCode == -14
                        || keyCode == -9
                        || keyCode == -7
                        || keyCode == -4
                        || uniChar > '\0') {
                    changeToCand = true;
                }
            }
        }


        if (mInputModeSwitcher.isNumSkb() || mInputModeSwitcher.isEnglishWithSkb()
                || mInputModeSwitcher.isEnSymbolWithSkb()) {
            if (uniChar > 0) {
                isEnSymbolStatus = true;
            }
        }
        // User-defined keys are handled here unless changeToCand and isEnSymbolStatus are both
        // true.
        if (sKey.isUserDefKey() && (!changeToCand || !isEnSymbolStatus)) {
            processHWPreText(keyCode);
            if (mInputModeSwitcher.isFuncationKey(keyCode, mChoiceNotifier, mSkbContainer)) {
                if (!mInputModeSwitcher.isEnglishWordWithSkb() && !changeToCand) {
                    processChangeKeyboardKey(keyCode);
                    mChoiceNotifier.onClickChoice(-1);
                    clearContext();
                }
                return;
            }
            if (!changeToCand) {
                processChangeKeyboardKey(keyCode);
            }
            if (!changeToCand && (keyCode == -7 || keyCode == -9 || keyCode == -2)) {
                clearContext();
            }

            if (-10 == keyCode
                    || -11 == keyCode
                    || -12 == keyCode
                    || -13 == keyCode
                    || -14 == keyCode) {
                String string = sKey.getKeyLabel();
                // A multi-byte label is committed even when changeToCand is set.
                if (!changeToCand || string.getBytes().length > 1) {
                    if (mInputModeSwitcher.isChineseText()) {
                        finishChineseTextInput(string.charAt(0));
                    } else {
                        commitResultText(string,true);
                    }
                }
            }
            //Then, change keyboard
            updateIcon(mInputModeSwitcher.switchModeForUserKey(keyCode));

            if (!mInputModeSwitcher.isEnglishWordWithSkb() && !changeToCand) {
                resetKBUI();
            }

            mSkbContainer.updateInputMode(keyCode == -1, keyCode);

            if (!changeToCand) {
                if (-7 == keyCode || -10 == keyCode ||
                        keyCode == -2 || keyCode == -4) {
                    LogInputUtil.INSTANCE.resetLog(this);
                }
            }
            if (!changeToCand) {
                mChoiceNotifier.onClickChoice(-1);
            }
            // Re-arms repeat deleting after any user-defined key.
            mDecInfo.acceptRepeatDelete = true;

        } else {
            if (!sKey.isKeyCodeKey() && (!changeToCand || !isEnSymbolStatus)) {
                if (sKey.isUniStrKey()) {
                    String keyLabel = sKey.getKeyLabel();
                    boolean separatorProcessed = false;
                    // 拼音输入中的分隔符交给内核处理
                    if (mInputModeSwitcher.isChineseTextWithSkb()
                            && (ImeState.STATE_INPUT == mImeState || ImeState.STATE_COMPOSING == mImeState)
                            && mDecInfo.length() > 0 && keyLabel.length() == 1 && keyLabel.charAt(0) == '\'') {
                        // An apostrophe typed while pinyin is being entered goes to the core as a
                        // separator and is not committed.
                        processSurfaceChange('\'', 0);
                        separatorProcessed = true;
                    }
                    if (!separatorProcessed) {
                        if (ImeState.STATE_INPUT == mImeState) {
                            commitResultText(mDecInfo.getCurrentFullSent(candidateContainerV2.getWordPosition()));
                        } else if (ImeState.STATE_COMPOSING == mImeState) {
                            commitResultText(mDecInfo.getComposingStr());
                        }
                        if (!TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                            if (mInputModeSwitcher.isEnglishWordWithSkb()) {
                                sendCharToCandidate(keyLabel.charAt(0), false);
                            } else {
                                // The key label is appended to the current candidate result and
                                // committed together with it.
                                onItemClick(-1, candidateContainerV2.getResult() + keyLabel, 0, -1);
                            }
                        } else {
                            commitResultText(keyLabel, true);
                        }
                        // The Chinese full stop and comma also clear the context.
                        if ("\u3002".equals(keyLabel) || "\uff0c".equals(keyLabel)) {
                            clearContext();
                        }
                        resetToIdleState(false);
                    }
                    mChoiceNotifier.onClickChoice(-1);
                }
            } else {

                KeyEvent eventDown = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0,
                        0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD);

                KeyEvent eventUp = new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0,
                        0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD);

                // Repeats of a held delete (count above 1) are dropped once a repeat has emptied
                // the composing text; any other key re-arms repeat deleting.
                if (sKey.getKeyCode() == KeyEvent.KEYCODE_DEL && keyRepeatCount > 1) {
                    if (mDecInfo == null) {
                        return;
                    }
                    if (!mDecInfo.acceptRepeatDelete) {
                        return;
                    }
                } else {
                    mDecInfo.acceptRepeatDelete = true;
                }

                // The composing-empty state is taken before and after the synthesized key so the
                // delete branch below can tell whether this key press emptied it.
                boolean lastStatus = TextUtils.isEmpty(mDecInfo.getComposingStr());

                // Synthesized soft-keyboard events go through this service's own key handlers
                // rather than straight to the editor.
                onKeyDown(keyCode, eventDown);
                onKeyUp(keyCode, eventUp);

                boolean currentStatus = TextUtils.isEmpty(mDecInfo.getComposingStr());

                // When a held delete empties the composing text, later repeats of that same hold
                // are refused at the check above, and one vibration marks the stop. Holding delete
                // therefore halts at the end of the pinyin instead of running on into text already
                // in the editor.
                if (sKey.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (keyRepeatCount > 0 && !lastStatus && currentStatus) {
                        mDecInfo.acceptRepeatDelete = false;
                        SoundVibratiManger.getInstance().vibrateForRepeatDelete();
                    }
                }

                // Delete keeps the current choice state; every other key clears it.
                if (keyCode != KeyEvent.KEYCODE_DEL) {
                    mChoiceNotifier.onClickChoice(-1);
                }

            }

            // A non-sticky keyboard returns to the previous one after a single key.
            if (!mSkbContainer.isCurrentSkbSticky()) {
                //Then, back to previous status
                updateIcon(mInputModeSwitcher.requestBackToPreviousSkb());
                resetToIdleState(false);
                mSkbContainer.updateInputMode();
            }
        }

        // Only for key -1 in English with composing text: candidate texts are re-cased in place.
        // The flag stays set for this key only; every other key clears it.
        if (keyCode == -1 &&
                mInputModeSwitcher.isEnglishWithSkb() &&
                !TextUtils.isEmpty(inputCandidate.composingString)) {
            for (JavaCandidateData candidateData : inputCandidate.dataList) {
                candidateData.m_text = changeEnText(candidateData.m_text);
            }

            mIsChangedEnCandsText = true;
            refreshUi(keyCode, KeyboardManager.getInstance().getKeyBoardMode(this), mInputModeSwitcher.getInputMode());
        } else
            mIsChangedEnCandsText = false;
    }

    public boolean needChangeEnText() {
        // Also true with caps locked in English word mode while the composing text is empty or one
        // letter long.
        return mIsChangedEnCandsText
                || (mInputModeSwitcher.isUpperCaseLocked() && mInputModeSwitcher.isEnglishWordWithSkb() &&
                (TextUtils.isEmpty(inputCandidate.composingString) || inputCandidate.composingString.length() < 2));
    }

    /**
     * Examples: caps locked turns "hello" into "HELLO". Upper case without lock turns "hello" into
     * "Hello" but leaves "1abc" as it is. Otherwise "Hello" becomes "hello". Null and empty are
     * returned unchanged.
     */
    public String changeEnText(String oText) {
        if (mInputModeSwitcher == null || TextUtils.isEmpty(oText)) {
            return oText;

        } else if (mInputModeSwitcher.isUpperCase()) {
            if (mInputModeSwitcher.isUpperCaseLocked()) {
                return oText.toUpperCase();
            } else {
                char c = oText.charAt(0);
                if (c >= 'a' && c <= 'z')
                    return oText.substring(0, 1).toUpperCase() + oText.substring(1);
                else
                    return oText;
            }

        } else {
            return oText.toLowerCase();
        }
    }

    private void processHWPreText(int keyCode) {
        if (KeyboardManager.getInstance().isHalfHWKeyBoardMode() || KeyboardManager.getInstance().isFullHWKeyBoardMode()) {
            // On handwriting keyboards, pending handwriting text is finished before keys -7, -9
            // and -2.
            if (!TextUtils.isEmpty(mHwCurrentText) && (keyCode == -7 || keyCode == -9 ||
                    keyCode == -2)) {
                getWrapperInputConnection().finishComposingText();
            }
        }
    }

    /**
     * 切换键盘之前的处理
     */
    private void processChangeKeyboardKey(int keyCode) {
        if (mInputModeSwitcher.isChineseTextWithSkb()) {
            // The pinyin area is reset when it is hidden or handwriting is active. Keys -13 and
            // -14 leave a visible pinyin area untouched.
            if (!isPyAreaShow() || mInputModeSwitcher.isHWWithSkb()) {
                resetKBUI(true);
            } else if (keyCode == -7 || keyCode == -9 ||
                    keyCode == -2) {
                // 候选词直接上屏，后面的字母不上屏
                onItemClick(-1, candidateContainerV2.getResult(), 0, -1);
            } else if (keyCode != -13 && keyCode != -14) {
                resetKBUI(true);
                // Key -8 also marks a back-delete for the log point.
                if (keyCode == -8) {
                    InputEveryStatusMananger.getInstance().isBackDeleteForLogPoint = true;
                    reportPoint188(-1, 0, 0, 1);
                }
            }

        } else if (mInputModeSwitcher.isEnglishWordWithSkb() && (
                keyCode == -7
                        || keyCode == -2
                        || keyCode == -10
                        || keyCode == -9
                        || keyCode == -14)) {
            getWrapperInputConnection().finishComposingText();
            resetKBUI();
        }
    }

    /**
     * 输入中文形式情况下的处理
     */
    public void finishChineseTextInput(char uniChar) {
        if (isPyAreaShow()) {
            String s = candidateContainerV2.getResult();
            // A '\0' character is not appended to the result.
            if (uniChar != '\0')
                s += uniChar;
            onItemClick(-1, s, 0, -1);
            LogInputUtil.INSTANCE.logChoose(s, -1, -1, null,null);
        } else {
            onItemClick(-1, String.valueOf(uniChar), 0, -1);
            LogInputUtil.INSTANCE.logInputTxt(mSkbContainer.getSoftKeyDown(), uniChar, "0", "0");
        }
    }

    /**
     * 输入英文形式情况下的处理
     */
    public void finishEnglishWordMode(String strResult) {
        if (!TextUtils.isEmpty(strResult)) {
            LogInputUtil.INSTANCE.logInput(mSkbContainer.getSoftKeyDown(), strResult.charAt(0), "0", "0");
        }
        String curr = mDecInfo.getComposingStr();
        if (!TextUtils.isEmpty(curr)) {
            // Composing text and the new result are committed together, e.g. "hel" and "," as
            // "hel,".
            commitResultText(curr + strResult, true);
            LogInputUtil.INSTANCE.logChoose(curr, -1, -1, null,null);
        } else {
            commitResultText(strResult, true);
        }
        resetToIdleState(false);
        mChoiceNotifier.onClickChoice(-1);
        resetKBUI();
    }

    public void sendCharToCandidate(char keyChar, boolean soft) {
        // With nothing being composed, the character is committed directly and not sent to the
        // core.
        if (TextUtils.isEmpty(mDecInfo.getComposingStr())) {
            commitResultText(String.valueOf(keyChar));
            if (soft) {
                LogInputUtil.INSTANCE.logInputTxt(mSkbContainer.getSoftKeyDown(), keyChar, "0", "0");
            } else {
                LogInputUtil.INSTANCE.logInput(mSkbContainer.getSoftKeyDown(), keyChar, "0", "0");
            }
            return;
        }

        int boardMode = KeyboardManager.getInstance().getKeyBoardMode(this);
        int inputMode = mInputModeSwitcher.getInputMode();
        if (getInputCandidate(keyChar, boardMode, inputMode)) {
            InputConnection ic = getWrapperInputConnection();
            if (ic != null) {
                if (!TextUtils.isEmpty(inputCandidate.composingString)) {
                    // The composing text is set in the editor only when IMCoreService.a() is 0 and
                    // b() is false.
                    if (IMCoreService.a() == 0 && !IMCoreService.b()) {
                        ic.setComposingText(inputCandidate.composingString, 1);
                    }
                }
            }
            refreshUi(keyChar, boardMode, inputMode);
            if (soft) {
                LogInputUtil.INSTANCE.logInputTxt(mSkbContainer.getSoftKeyDown(), keyChar, "0", "0");
            } else {
                LogInputUtil.INSTANCE.logInput(mSkbContainer.getSoftKeyDown(), keyChar, "0", "0");
            }
        } else {
            finishEnglishWordMode(String.valueOf(keyChar));
        }
    }

    // 0:left, 1:right
    public void moveCursor(int place){
        // The position is kept in cursorPosition, starting at -1, and changed only by this method.
        // Left stops at 0. Right has no upper check.
        InputConnection connection = getWrapperInputConnection();
        if(connection == null){
            return;
        }
        if (place == 0 ) {
            if(cursorPosition > 0) {
                connection.setSelection(cursorPosition - 1, cursorPosition - 1);
                cursorPosition = cursorPosition - 1;
            }
        } else if (place == 1) {
            connection.setSelection(cursorPosition + 1, cursorPosition + 1);
            cursorPosition = cursorPosition + 1;
        }
    }

    private void firstInputKeycode(int keyCode, int boardMode) {
        // 8 is the backspace character code
        if (keyCode == 8) {
            return;
        }


        if (!InputServiceHelper.isInWhiteAppWhenGetCursorText(getCurrentInputEditorInfo())) {
            return;
        }

        // Only board modes 0 and 1 send preceding text to the core, and only when no pinyin is
        // being composed or the pinyin area is hidden.
        if (boardMode == 0 || boardMode == 1) {
            if (inputCandidate == null || TextUtils.isEmpty(inputCandidate.composingString) || !isPyAreaShow()) {
                String startStr = InputEveryStatusMananger.getInstance().updatePreInputStr(this, 1);
                IMCoreService.e(startStr);
            }
        }
    }

    @Override
    public void onUpdateCursorAnchorInfo(CursorAnchorInfo cursorAnchorInfo) {
        super.onUpdateCursorAnchorInfo(cursorAnchorInfo);
        InputConnection ic = getWrapperInputConnection();
        if (ic != null) {
            // In English word mode the composition is ended when there is a selection range or the
            // cursor is not at the end of the composing text. Example: composing "hel" starting at
            // 10 expects the cursor at 13, and a cursor at 11 ends it.
            if (mInputModeSwitcher != null &&
                    mInputModeSwitcher.isEnglishWordWithSkb() &&
                    !TextUtils.isEmpty(cursorAnchorInfo.getComposingText()) &&
                    cursorAnchorInfo.getComposingTextStart() >= 0 &&
                    ((cursorAnchorInfo.getSelectionEnd() != cursorAnchorInfo.getSelectionStart()) ||
                            (cursorAnchorInfo.getSelectionStart() != (cursorAnchorInfo.getComposingTextStart() +
                                    cursorAnchorInfo.getComposingText().length())))) {

                ic.finishComposingText();
                clearContext();
                resetKBUI();
            }
        }
    }

    public boolean getInputCandidate(int keyCode, int boardMode, int inputMode) {
        if (mInputModeSwitcher.isWBMode(boardMode)
                || mInputModeSwitcher.isStrokes(boardMode)
                || !mInputModeSwitcher.isNotChineseT9AndQWERTYMode(boardMode)) {
            if (BaseApp.isInitSoSuccess) {
                // Press coordinates stay 0 when no soft key is down.
                int x = 0, y = 0;
                if (mSkbContainer.getSoftKeyDown() != null) {
                    x = mSkbContainer.getSoftKeyDown().pressX;
                    y = mSkbContainer.getSoftKeyDown().pressY;
                }

                boolean bProcessed;
                if (mIsEnabledSlideInput) {
                    bProcessed = PinyinCore.CoreProcessSlideKey(keyCode, x, y, 0);
                } else {
                    if (mComposingView != null && mComposingView.isShowingComposeEdit()) {
                        int nInputStrCursorPos = mComposingView.mComposeEditPopup.getComposeCursorPos();
                        // 8 is the backspace character code
                        if (keyCode == 8) {
                            if (nInputStrCursorPos > 0) {
                                String sInputStr = PinyinCore.CoreGetInputString();
                                int nStrCurPos = PinyinCore.CoreConvertComposePos2InputPos(nInputStrCursorPos);

                                // Removes the input character just before the cursor. With input
                                // "nihao" and a converted position of 3 this gives "ni" + "ao" =
                                // "niao", and the cursor moves to 2.
                                sInputStr = sInputStr.substring(0, nStrCurPos - 1) + sInputStr.substring(nStrCurPos);
                                // Deleting the last input character resets the core, and that
                                // counts as processed.
                                if (TextUtils.isEmpty(sInputStr)) {
                                    PinyinCore.CoreReset();
                                    bProcessed = true;
                                } else {
                                    bProcessed = PinyinCore.CoreProcessString(sInputStr) > 0;
                                    if (bProcessed) {
                                        mComposingView.mComposeEditPopup.setInputStrCursorPos(nStrCurPos - 1);
                                    }
                                }
                            } else {
                                bProcessed = false;
                            }
                        } else {
                            String sInputStr = PinyinCore.CoreGetInputString();
                            int nStrCurPos = PinyinCore.CoreConvertComposePos2InputPos(nInputStrCursorPos);

                            // Inserts the key at the cursor. With input "nihao", position 2 and
                            // key 'x' this gives "nixhao", and the cursor moves to 3.
                            sInputStr = sInputStr.substring(0, nStrCurPos) + (char) keyCode + sInputStr.substring(nStrCurPos);
                            bProcessed = PinyinCore.CoreProcessString(sInputStr) > 0;
                            if (bProcessed) {
                                mComposingView.mComposeEditPopup.setInputStrCursorPos(nStrCurPos + 1);
                            }
                        }
                    } else {
                        bProcessed = PinyinCore.CoreProcessKey(keyCode, x, y);
                    }
                }
                // Core key handling is counted only in Chinese text mode.
                if (mInputModeSwitcher.isChineseText())
                    InputEveryStatusMananger.getInstance().coreHandleNums++;
                // A non-backspace key the core rejects gives one 200 ms vibration (repeat index -1
                // means no repeat) and returns false. In that case sendCharToCandidate ends
                // English word mode with the character.
                if (keyCode != 8) {
                    if (!bProcessed) {
                        long[] pattern = {0, 200};
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrator != null) {
                            vibrator.vibrate(pattern, -1);
                        }
                        return false;
                    }
                    // Pending handwriting candidates are committed before the new key's results
                    // are shown.
                    if (candidateContainerV2.isHandWritingData()) {
                        commitPreCandidate();
                    }
                } else {
                    if (keyCode == 8) {  //输入的删除
                        if (inputCandidate != null && !TextUtils.isEmpty(inputCandidate.composingString)) {
                            LogInputUtil.INSTANCE.logDeleteCtrl(CtrlLogAction.DELETE_PINYIN, inputCandidate.composingString);
                        }
                    }
                }

                // Replaced for backspace as well, so the delete log above reads the composing text
                // from before the delete.
                inputCandidate = IMCoreInputSdk.getInstance().onCoreProcessedKey(keyCode, boardMode, this);
            }
        }
        // True whenever the core is not loaded or the board mode is not routed to it, so callers
        // treat the key as taken.
        return true;
    }

}
