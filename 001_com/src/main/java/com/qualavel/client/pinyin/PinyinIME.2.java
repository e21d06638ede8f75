package com.qualavel.client.pinyin;
import android.inputmethodservice.InputMethodService;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.qualavel.client.pinyin.cloud.CloudFetchHelper;
import com.qualavel.client.pinyin.dwsdk.InputCandidate;
import com.qualavel.client.pinyin.express.ExpressionServiceInterface;
import com.qualavel.client.pinyin.helper.InputEveryStatusMananger;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.helper.ProcessKeyRecordTimeHelper;
import com.qualavel.client.pinyin.imcore.IMCoreInputSdk;
import com.qualavel.client.pinyin.widiget.CandidateContainerV2;
import com.qualavel.client.pinyin.widiget.popwindows.chipboard.ClipboardCacheManager;
import com.qualavel.client.popwindow.candidate.LMoreCandidateAction;
import com.qualavel.client.support.sms.SMSManager;

import common.support.base.BaseApp;
import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;
import java.util.List;
import skin.support.observe.SkinObserver;

/**
 * 输入法主界面类
 */
public class PinyinIME extends InputMethodService implements CloudFetchHelper.OnCloudFetchDataListener,
        CandidateContainerV2.OnCadidateItemClick, CandidateContainerV2.OnCandiateExpand, ClipboardCacheManager.OnClipboardChangeListener,
        LMoreCandidateAction, SMSManager.SmsListener, SkinObserver {
    /**
     * 输入语言切换器（中文，英文，符号）
     */
    public InputModeSwitcher mInputModeSwitcher;
    /**
     * 键盘显示容器
     */
    public SkbContainer mSkbContainer;
    /**
     * 键盘拼音合成栏
     */
    public ComposingView mComposingView;
    public DecodingInfo mDecInfo;
    /**
     * 候选词显示容器
     */
    public CandidateContainerV2 candidateContainerV2;
    public ExpressionServiceInterface expressionService;
    private WrapperInputConnection wrapperInputConnection;
    private InputCandidate inputCandidate;
    private EnglishInputProcessor mImEn;

    private boolean hasCandidates;

    /**
     * Switches English keyboards between lower case and initial upper case after a key. It does
     * nothing while caps is locked, and the keyboard is redrawn only when the case actually
     * changed.
     */
    private void handleEnglishUpperLower(int keyCode) {
        if (mSkbContainer == null || mInputModeSwitcher == null
                || mInputModeSwitcher.isUpperCaseLocked()) {
            return;
        }
        if (mInputModeSwitcher.isEnglishWordWithSkb()) {
            if (mInputModeSwitcher.isEnterNoramlState()) {
                if (keyCode != KeyEvent.KEYCODE_ENTER) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        // Delete lowers the case only when the character before the cursor is
                        // neither a newline nor empty, that is, not at a line start.
                        String beforeStr = InputServiceHelper.getTextBeforeCursor(this, 1);
                        if (!"\n".equals(beforeStr) && !"".equals(beforeStr)) {
                            if (mInputModeSwitcher.changeEnglishLower()) {
                                mSkbContainer.updateInputMode(true, keyCode);
                            }
                            return;
                        }
                    } else {
                        if (mInputModeSwitcher.changeEnglishLower()) {
                            mSkbContainer.updateInputMode(true, keyCode);
                        }
                        return;
                    }
                }
                // 回车或在行首删除后，按设置切换为首字母大写
                if (Settings.isInitialUpperCase()) {
                    if (mInputModeSwitcher.changeEnglishUpper()) {
                        mSkbContainer.updateInputMode(true, keyCode);
                    }
                }
                return;
            }
            // Outside the normal state, and in plain English mode, any key returns the keyboard to
            // lower case.
            if (mInputModeSwitcher.changeEnglishLower()) {
                mSkbContainer.updateInputMode(true, keyCode);
            }
        } else if (mInputModeSwitcher.isEnglishWithSkb()) {
            if (mInputModeSwitcher.changeEnglishLower()) {
                mSkbContainer.updateInputMode(true, keyCode);
            }
        }
    }

    /**
     * Handwriting is disabled while text is being composed and enabled again when composing ends.
     */
    public void handleComposingStateChange(boolean isLength) {
        mInputModeSwitcher.changeComposingState(isLength);
        mSkbContainer.updateKeyboardToggleState();
        if (isLength) {
            mSkbContainer.setKeyboardHandWritingEnable(false);
        } else {
            mSkbContainer.setKeyboardHandWritingEnable(true);
        }
    }

    /**
     * 清空输入法内核的上下文
     */
    public void clearContext() {
        IMCoreInputSdk.getInstance().CoreClearContext();
    }

    public void clearContextNoInput() {
        // Clears the core context only when no candidate is selected (-1) or the bar is hidden.
        // With no bar, nothing is cleared.
        if (candidateContainerV2 != null && (candidateContainerV2.getWordPosition() == -1 || !candidateContainerV2.isShown())) {
            IMCoreInputSdk.getInstance().CoreClearContext();
        }
    }

    public boolean isCanMoveCursor() {
        // The cursor may move only when no English word candidates are shown and nothing is being
        // composed.
        if (mInputModeSwitcher.isEnglishWordWithSkb() && candidateContainerV2 != null && candidateContainerV2.isShown()) {
            return false;
        }
        return mComposingView == null || TextUtils.isEmpty(mComposingView.getComposStrTxt());
    }

    /**
     * Maps a key to a character and routes it to the English processor, the symbol processor, a
     * direct commit or the input core. When realAction is false only the early checks run and the
     * key is reported as handled. Returns true when the key was consumed.
     */
    private boolean processKey(KeyEvent event, boolean realAction) {
        int keyCode = event.getKeyCode();
        int unicodeChar = 0;
        // Letters and digits map by offset: KEYCODE_C gives 'a' + 2 = 'c' and KEYCODE_7 gives '0'
        // + 7 = '7'. Other keys keep 0, meaning no direct character.
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            unicodeChar = 'a' + (keyCode - KeyEvent.KEYCODE_A);
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            unicodeChar = '0' + (keyCode - KeyEvent.KEYCODE_0);
        } else if (keyCode == KeyEvent.KEYCODE_COMMA) {
            unicodeChar = ',';
        } else if (keyCode == KeyEvent.KEYCODE_PERIOD) {
            unicodeChar = '.';
        } else if (keyCode == KeyEvent.KEYCODE_AT) {
            unicodeChar = '@';
        } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
            unicodeChar = ' ';
            // Space and apostrophe clear the core context here, before the realAction check, so
            // this also happens for keys that are only being tested.
            clearContextNoInput();
        } else if (keyCode == KeyEvent.KEYCODE_APOSTROPHE) {
            unicodeChar = '\'';
            clearContext();
        }
        // Back hides the keyboard and returns false so the event still reaches the system.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resetKBUI();
            requestHideSelf(0);
            clearContext();
            return false;
        }
        // Volume and headset keys are left to the system.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            return false;
        }
        if (!realAction) {
            return true;
        }
        // This flag is reset before every real key; only a delete with composing text sets it
        // again below.
        InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor = false;
        KeyRecordTracker.getInstance().onProcessKey(keyCode);
        int keyBoardType = KeyboardManager.getInstance().getKeyBoardMode(PinyinIME.this);
        // Without the candidate bar nothing else can run, so the key is not consumed.
        if (candidateContainerV2 == null) {
            return false;
        }
        if (mComposingView != null) {
            // Any cloud result shown for the previous key is dropped before the new key is
            // processed.
            mComposingView.setCloudResult(null);
        }
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            // 空格：候选栏有可选词时转为选词键(133)，否则直接发送空格
            if (candidateContainerV2.getWordPosition() != -1 && candidateContainerV2.isShown()) {
                // Space becomes select key 133 only when a candidate is selected and the bar is
                // shown. For association candidates this happens only if the space-association
                // setting is on.
                boolean isSpaceThink = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_SPACE_THINKS", false);
                if (!candidateContainerV2.isThinksData() || isSpaceThink) {
                    keyCode = 133;
                } else {
                    sendChar(' ');
                    resetKBUI();
                    clearContextNoInput();
                    return true;
                }
            } else {
                sendChar(' ');
                resetKBUI();
                clearContextNoInput();
                return true;
            }
        }
        // This branch is taken outside English mode when IMCoreService.b() is true or nothing is
        // being composed; otherwise English-keyboard handling takes over.
        if (!mInputModeSwitcher.isEnglishWithSkb()
                && (IMCoreService.b()
                || TextUtils.isEmpty(mDecInfo.getComposingStr()))) {
            if (mInputModeSwitcher.isEnSymbolWithSkb()) {
                return mImEn.processSymbolKey(getWrapperInputConnection(), event, realAction, this);
            }
            // Non-Chinese text modes commit characters straight to the editor while nothing is
            // composed.
            if (!mInputModeSwitcher.isChineseText() && !(keyCode == KeyEvent.KEYCODE_ENTER && IMCoreService.b())) {
                if (unicodeChar != 0) {
                    if (TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                        EditorInfo editorInfo = getCurrentInputEditorInfo();
                        // Only the input class bits are compared. A missing EditorInfo gives 0, so
                        // the character is sent without the follow-up association.
                        int type = editorInfo != null ? (editorInfo.inputType & InputType.TYPE_MASK_CLASS) : 0;
                        if (type == InputType.TYPE_CLASS_TEXT) {
                            // The text before the cursor is read before sending, so the
                            // association gets up to 63 previous characters plus the new one.
                            String beforeStr = InputServiceHelper.getTextBeforeCursor(PinyinIME.this, 63);
                            sendChar((char) unicodeChar);
                            thinkForCursorMove(beforeStr + (char) unicodeChar);
                        } else {
                            sendChar((char) unicodeChar);
                        }
                        LogInputUtil.INSTANCE.logInput(mSkbContainer.getSoftKeyDown(), unicodeChar, "0", "0");
                        return false;
                    } else {
                        if (IMCoreService.b()) {
                            int inputMode = mInputModeSwitcher.getInputMode();
                            // refreshUi runs only when the core returned candidates.
                            if (getInputCandidate(unicodeChar, keyBoardType, inputMode)) {
                                refreshUi(keyCode, keyBoardType, inputMode);
                            }
                            return true;
                        }
                        return processEnglishKeyBoard(event, realAction, keyCode, keyBoardType);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (!TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                        int inputMode = mInputModeSwitcher.getInputMode();
                        // Delete is passed to the core as 8 while text is being composed; with
                        // nothing composed it deletes from the editor.
                        if (getInputCandidate(8, keyBoardType, inputMode)) {
                            refreshUi(keyCode, keyBoardType, inputMode);
                        }
                        return true;
                    } else {
                        deleteInputContent(keyCode);
                    }
                }
                return false;
            }
            int inputMode = mInputModeSwitcher.getInputMode();
            if (keyCode == 133) {
                String text = "";
                int selectIndex = 0;
                int dictId = -1;
                int type = 0;
                if (candidateContainerV2 != null && candidateContainerV2.wordAdapter != null) {
                    List<JavaCandidateData> candidateDatas = candidateContainerV2.wordAdapter.getData();
                    // An out-of-range selectPos leaves the defaults, so empty text with index 0 is
                    // chosen.
                    if (candidateDatas.size() > candidateContainerV2.selectPos) {
                        selectIndex = candidateDatas.get(candidateContainerV2.selectPos).m_index;
                        dictId = candidateDatas.get(candidateContainerV2.selectPos).m_srcDictId;
                        type = candidateDatas.get(candidateContainerV2.selectPos).m_type;
                        text = candidateDatas.get(candidateContainerV2.selectPos).m_text;
                    }
                }
                // An index of -1 is treated as the first candidate.
                if (selectIndex == -1) {
                    selectIndex = 0;
                }
                onItemClick(selectIndex, text, type, dictId);
                clearContextNoInput();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // The context is cleared before Enter is handled, whichever branch follows.
                clearContext();
                if (mInputModeSwitcher.getInputMode() == 1895825408) {
                    commitPreCandidate();
                }
                if (expressionService.shouldSearchCorpus()) {
                    expressionService.actionExpressSearch();
                } else {
                    // Enter sends a newline when nothing is composed or the candidate type is 1.
                    // Otherwise it commits the raw input string instead of a candidate.
                    if (mComposingView != null && TextUtils.isEmpty(mComposingView.getComposStrTxt())) {
                        sendChar('\n');
                        LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.ENTER_LINE);
                    } else {
                        if (inputCandidate != null) {
                            if (inputCandidate.candidateType == 1) {
                                sendChar('\n');
                                LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.ENTER_LINE);
                            } else {
                                if (!mInputModeSwitcher.isHWWithSkb() && !TextUtils.isEmpty(inputCandidate.composingString)) {
                                    if (mComposingView != null) {
                                        mComposingView.hideComposeEdit();
                                    }
                                    // The core is given 13 before inputString is read and
                                    // committed.
                                    getInputCandidate(13, keyBoardType, mInputModeSwitcher.getInputMode());
                                    commitResultText(inputCandidate.inputString);
                                    LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.ENTER_INPUT);
                                    LogInputUtil.INSTANCE.logChoose(inputCandidate.inputString, -1, -1,
                                            null, null);
                                }
                                resetKBUI();
                            }
                        }
                    }
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_0) {
                sendChar((char) unicodeChar);
                // '0' is committed directly; in T9 it also ends the current context.
                if (mInputModeSwitcher.isT9WithSkb()) {
                    clearContextNoInput();
                }
                return true;
            } else {
                boolean clearContext = false;
                // 删除键交给内核时使用键值 8
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // With nothing composed, the context is cleared after the core call. With
                    // composing text it is cleared first and the delete is flagged for cursor
                    // handling.
                    if (TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                        keyCode = 8;
                        clearContext = true;
                    } else {
                        InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor = true;
                        clearContextNoInput();
                        keyCode = 8;
                    }
                }
                if (keyCode == 400) {
                    keyCode = 63;
                }
                if (keyCode == 401) {
                    // Key 401 is ignored while nothing is composed and becomes 39 otherwise.
                    if (TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                        return true;
                    }
                    keyCode = 39;
                }
                // In T9, key 49 becomes 39 only while composing.
                if (mInputModeSwitcher.isT9WithSkb() && keyCode == 49) {
                    if (!TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                        keyCode = 39;
                    }
                }
                // In these two modes, keys with a mapped character are passed as that character;
                // delete stays 8.
                if ((inputMode == 285212672 ||
                        inputMode == -1862270976) && keyCode != 8) {
                    if (unicodeChar != 0) {
                        keyCode = unicodeChar;
                    }
                }
                clearThinkBtn();
                // In these modes, or when the bar shows handwriting results, delete first clears
                // the candidate bar before touching the editor.
                if ((inputMode == 1895825408
                        || inputMode == -1056964608
                        || candidateContainerV2.isHandWritingData()) && keyCode == 8) {
                    if (candidateContainerV2.isShown()) {
                        // The delete-all log is written only for non-association candidates with
                        // at least one entry.
                        if (!candidateContainerV2.isThinksData()) {
                            if (inputCandidate != null && inputCandidate.dataList != null && inputCandidate.dataList.size() > 0) {
                                LogInputUtil.INSTANCE.logDeleteHwCtrl(CtrlLogAction.DELETE_ALL, inputCandidate.dataList.get(0).m_text);
                                reportPoint188(-1, 0, 0, 1);
                            }
                        }
                        ParameterConfig parameterConfig = ConfigUtils.getConfig();
                        // When the config enables cursor association and isNotInIMApp is false,
                        // the UI is reset only if there is no text before the cursor. Otherwise it
                        // is always reset.
                        if (parameterConfig != null && parameterConfig.cursorAssociationStatus == 1 && !InputServiceHelper.isNotInIMApp(getCurrentInputEditorInfo())) {
                            if (TextUtils.isEmpty(InputServiceHelper.getTextBeforeCursor(PinyinIME.this, 1))) {
                                resetKBUI();
                            }
                        } else {
                            resetKBUI();
                        }
                        // Editor text is deleted only when association results or candidates were
                        // shown. When the bar is hidden, delete always goes to the editor.
                        if (candidateContainerV2.isThinksData() || hasCandidates) {
                            deleteInputContent(KeyEvent.KEYCODE_DEL);
                        }
                    } else {
                        deleteInputContent(KeyEvent.KEYCODE_DEL);
                    }
                } else {
                    firstInputKeycode(keyCode, keyBoardType);
                    // The key and timestamps are recorded around the core call to measure its
                    // duration.
                    ProcessKeyRecordTimeHelper.getInstance().setPressDownKey(mSkbContainer.getSoftKeyDown(), keyCode, unicodeChar);
                    ProcessKeyRecordTimeHelper.getInstance().setBeforeCallCoreTime();
                    boolean hasResult = getInputCandidate(keyCode, keyBoardType, inputMode);
                    ProcessKeyRecordTimeHelper.getInstance().setAfterCallCoreTime();
                    if (hasResult) {
                        refreshUi(keyCode, keyBoardType, inputMode);
                    }
                    // This is the deferred clear for a delete with nothing composed, so the core
                    // sees the delete first.
                    if (clearContext) {
                        clearContextNoInput();
                    }
                    // Cloud fetch starts only in Chinese T9 or QWERTY layouts and only when
                    // IMCoreService.m() is true.
                    if (mInputModeSwitcher.isChineseT9AndQWERTYMode(keyBoardType)) {
                        if (IMCoreService.m()) {
                            InputServiceHelper.startFirstCloudFetch();
                        }
                    }
                }
                return true;
            }
        } else {
            return processEnglishKeyBoard(event, realAction, keyCode, keyBoardType);
        }
    }

    /**
     * Handles keys in English word mode through the core; other English modes go to mImEn.
     */
    private boolean processEnglishKeyBoard(KeyEvent event, boolean realAction, int keyCode, int keyBoardType) {
        if (mInputModeSwitcher.isEnglishWord()) {
            int inputMode = mInputModeSwitcher.getInputMode();
            if (keyCode == 133) {
                int selectIndex = 0;
                int dictId = -1;
                if (candidateContainerV2 != null && candidateContainerV2.wordAdapter != null) {
                    List<JavaCandidateData> candidateDatas = candidateContainerV2.wordAdapter.getData();
                    if (candidateDatas.size() > candidateContainerV2.selectPos) {
                        selectIndex = candidateDatas.get(candidateContainerV2.selectPos).m_index;
                        dictId = candidateDatas.get(candidateContainerV2.selectPos).m_srcDictId;
                    }
                }
                // Negative indexes are treated as the first candidate.
                if (selectIndex < 0) {
                    selectIndex = 0;
                }
                if (keyCode <= KeyEvent.KEYCODE_9) {
                    int unicodeChar = '0' + (keyCode - KeyEvent.KEYCODE_0);
                    String sinkStr = String.valueOf((char) unicodeChar);
                    if (!TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                        onItemClick(selectIndex, sinkStr, -1, dictId);
                    } else {
                        commitResultText(sinkStr);
                    }
                } else {
                    onItemClick(selectIndex, " ", -1, dictId);
                }
                clearContext();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                clearContext();
                if (expressionService.shouldSearchCorpus()) {
                    expressionService.actionExpressSearch();
                } else {
                    // Enter commits the composing string as typed, then always sends a newline.
                    String composeStr = mDecInfo.getComposingStr();
                    if (!TextUtils.isEmpty(composeStr)) {
                        commitResultText(composeStr, true);
                        LogInputUtil.INSTANCE.logChoose(composeStr, -1, -1, null,
                                null);
                    }
                    sendChar('\n');
                    LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.ENTER_LINE);
                    resetKBUI();
                }
                return true;
            } else {
                // Delete becomes 8; other keys become character codes before reaching the core.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    keyCode = 8;
                    InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor = true;
                    clearContextNoInput();
                } else if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
                    // For example, KEYCODE_B gives 30 - 29 + 'a' = 'b'. In uppercase mode, adding
                    // 'A' - 'a' (-32) turns it into 'B'.
                    keyCode -= KeyEvent.KEYCODE_A;
                    keyCode += 'a';
                    if (mInputModeSwitcher.isEnglishUpperCaseWithSkb()) {
                        keyCode += 'A';
                        keyCode -= 'a';
                    }
                } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    // For example, KEYCODE_5 gives 12 + '0' - 7 = '5'.
                    keyCode += '0';
                    keyCode -= KeyEvent.KEYCODE_0;
                } else if (keyCode == KeyEvent.KEYCODE_COMMA) {
                    keyCode = ',';
                } else if (keyCode == KeyEvent.KEYCODE_PERIOD) {
                    keyCode = '.';
                } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
                    keyCode = ' ';
                } else if (keyCode == KeyEvent.KEYCODE_AT) {
                    keyCode = '@';
                } else if (keyCode == -14 || keyCode == -11) {
                    keyCode = '.';
                } else if (keyCode == -13 || keyCode == -10) {
                    keyCode = ',';
                } else if (keyCode == -12) {
                    keyCode = '@';
                } else if (keyCode == 72) {
                    keyCode = '?';
                } else if (keyCode == 73) {
                    keyCode = '!';
                } else if (keyCode == 71) {
                    keyCode = ':';
                } else if (keyCode == 21) {
                    keyCode = '&';
                } else if (keyCode == 19) {
                    keyCode = '$';
                } else if (keyCode == 20) {
                    keyCode = '_';
                } else if (keyCode == 78) {
                    keyCode = '\"';
                } else if (keyCode != 134) { // 134 原样交给内核
                    keyCode = event.getDisplayLabel();
                }
                clearThinkBtn();
                ProcessKeyRecordTimeHelper.getInstance().setPressDownKey(mSkbContainer.getSoftKeyDown(), keyCode, keyCode);
                ProcessKeyRecordTimeHelper.getInstance().setBeforeCallCoreTime();
                boolean hasResult = getInputCandidate(keyCode, keyBoardType, inputMode);
                ProcessKeyRecordTimeHelper.getInstance().setAfterCallCoreTime();
                if (hasResult) {
                    // Candidate texts are rewritten in place before display when
                    // needChangeEnText() returns true.
                    if (needChangeEnText()) {
                        for (JavaCandidateData data : inputCandidate.dataList) {
                            data.m_text = changeEnText(data.m_text);
                        }
                    }
                    InputConnection inputConnection = getWrapperInputConnection();
                    if (inputConnection != null && inputCandidate != null) {
                        // The composing text is mirrored into the editor unless translation input
                        // has focus.
                        if (expressionService == null || !expressionService.isFocusTranslate()) {
                            inputConnection.setComposingText(inputCandidate.composingString, 1);
                        }
                    }
                    refreshUi(keyCode, keyBoardType, inputMode);
                }
                return true;
            }
        } else {
            return mImEn.processKey(getWrapperInputConnection(), event,
                    mInputModeSwitcher.isEnglishUpperCaseWithSkb(), realAction, this);
        }
    }

    public void resetComposingView() {
        resetKBUI();
    }

    public void responseSoftKeyEventWb(SoftKey sKey) {
        updateIcon(mInputModeSwitcher.switchModeForUserKey(sKey.getKeyCode()));
    }

}
