package com.qualavel.client.pinyin;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.lib.pinyincore.JavaSpecialModeInfo;
import com.lib.pinyincore.PinyinCore;
import com.qualavel.client.pinyin.cloud.CloudFetchHelper;
import com.qualavel.client.pinyin.dwsdk.InputCandidate;
import com.qualavel.client.pinyin.helper.InputEveryStatusMananger;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.imcore.IMCoreInputSdk;
import com.qualavel.client.pinyin.widiget.CandidateContainerV2;
import com.qualavel.client.pinyin.widiget.popwindows.chipboard.ClipboardCacheManager;
import com.qualavel.client.popwindow.candidate.ICandidateWindow;
import com.qualavel.client.popwindow.candidate.LMoreCandidateAction;
import com.qualavel.client.support.sms.SMSManager;

import common.support.base.BaseApp;
import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import java.util.HashMap;
import skin.support.observe.SkinObserver;

/**
 * 输入法主类
 */
public class PinyinIME extends InputMethodService implements CloudFetchHelper.OnCloudFetchDataListener,
        CandidateContainerV2.OnCadidateItemClick, CandidateContainerV2.OnCandiateExpand,
        ClipboardCacheManager.OnClipboardChangeListener, LMoreCandidateAction, SMSManager.SmsListener, SkinObserver {
    public InputModeSwitcher mInputModeSwitcher;
    public DecodingInfo mDecInfo;
    public SkbContainer mSkbContainer;
    public ComposingView mComposingView;
    // 输入法UI状态
    public ImeState mImeState = ImeState.STATE_IDLE;
    /**
     * 候选栏View的容器
     */
    public CandidateContainerV2 candidateContainerV2;

    /**
     * 选择候选后的通知接口
     */
    public ChoiceNotifier mChoiceNotifier;
    /**
     * 记录手写输入的当前文字
     */
    private String mHwCurrentText;
    /**
     * 记录用户上次commit的文字
     */
    private String mLastText;
    private boolean hasCandidates;
    private String waitShowClipboardData = null;
    private InputCandidate inputCandidate;
    /**
     * 点击更多候选之后的候选词窗口
     */
    public ICandidateWindow moreCandidatesWindow;

    public enum ImeState {
        STATE_BYPASS,
        STATE_IDLE,
        STATE_INPUT,
        STATE_COMPOSING,
        STATE_PREDICT,
        STATE_APP_COMPLETION
    }

    public void refreshUi(int keyCode, int keyRepeatCount, int flag) {
        if (inputCandidate == null) return;
        // With nothing being composed, key code 8 is handled entirely in this block and returns
        // before refreshInputData is reached.
        if (TextUtils.isEmpty(inputCandidate.composingString) && keyCode == 8) {
            if (moreCandidatesWindow != null && moreCandidatesWindow.isShowing()) {
                dismissMoreWordPw();
            }
            // The English keyboard case returns before the 188 report, so that report is only sent
            // for the pinyin area.
            if (candidateContainerV2.isShown() && mInputModeSwitcher.isEnglishWithSkb()) {
                resetKBUI();
                return;
            }
            if (isPyAreaShow()) {
                reportPoint188(-1, 0, 0,
                        InputEveryStatusMananger.getInstance().isBackDeleteForLogPoint ? 1 : 0);
                resetKBUI();
                return;
            }
            if (candidateContainerV2.isShown()) {
                ParameterConfig parameterConfig = ConfigUtils.getConfig();
                // 开启光标关联时，光标前仍有文字则保留候选栏
                if (parameterConfig == null || parameterConfig.cursorAssociationStatus != 1
                        || InputServiceHelper.isNotInIMApp(getCurrentInputEditorInfo())) {
                    resetKBUI();
                } else {
                    String input = InputServiceHelper.getTextBeforeCursor(this, 1);
                    if (TextUtils.isEmpty(input)) {
                        resetKBUI();
                    }
                }
            }

            // The delete key is still sent after a reset, so one press both clears the bar and
            // deletes text.
            deleteInputContent(KeyEvent.KEYCODE_DEL);
            return;
        }
        if (keyCode == 8) {
            // This flag makes the next 188 report carry isDelete=1. reportPoint188 clears it only
            // when it actually reports.
            InputEveryStatusMananger.getInstance().isBackDeleteForLogPoint = true;
        }
        if (!TextUtils.isEmpty(inputCandidate.composingString)) {
            candidateContainerV2.needClearThinkData(false);
        }

        boolean needCommint = false;
        boolean isShowHw = false;
        // In 32-bit int arithmetic 0xFFFFFFFF is -1, so this reduces to 0x91000000 itself:
        // 0x91000000 - (-1) - 1. Only that exact flag, with a non-empty inputString, commits the
        // input string directly.
        if (flag == (0x91000000 - 0xFFFFFFFF - 1)
                && !TextUtils.isEmpty(inputCandidate.inputString)) {
            reportWb150();
            commitResultText(inputCandidate.inputString, false);
            needCommint = true;
        }

        // isShowHw always equals needCommint.
        if (!needCommint) {
            isShowHw = false;
        } else {
            isShowHw = true;
        }

        refreshInputData(inputCandidate, isShowHw, needCommint);
    }

    public void clearThinkBtn() {
        // Only the prediction state is cleared. Other states are left as they are.
        if (mImeState == ImeState.STATE_PREDICT) {
            mImeState = ImeState.STATE_IDLE;
            candidateContainerV2.needClearThinkData(false);
        }
    }

    public void reportPoint188(int index, int isCommit, int selectCount, int isDelete) {
        if (isPyAreaShow()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("mode", String.valueOf(KeyboardManager.getInstance()
                    .getKeyboardModeTrackerValueFor150(candidateContainerV2.isHandWritingData())));
            map.put("isDelete", String.valueOf(isDelete));
            map.put("isCommit", String.valueOf(isCommit));
            map.put("selectCount", String.valueOf(selectCount));
            // Several selected candidates are reported as "0". Otherwise the position is 1-based:
            // index -1 from a backspace gives "0", and index 0 gives "1".
            String candidateNo = selectCount > 1 ? "0" : ("" + (index + 1));
            map.put("candidateNo", candidateNo);
            CountUtil.doCount(this, 9, 188, map);
            InputEveryStatusMananger.getInstance().isBackDeleteForLogPoint = false;
        }
    }

    private void reportPoint189() {
        // One-shot report: isCommited is consumed here, so each commit is counted at most once.
        if (InputEveryStatusMananger.getInstance().isCommited) {
            InputEveryStatusMananger.getInstance().isCommited = false;
            if (!mInputModeSwitcher.isEnglishWordWithSkb()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("mode", String.valueOf(KeyboardManager.getInstance()
                        .getKeyboardModeTrackerValueFor150(InputEveryStatusMananger.getInstance().isHandWritingCommited)));
                CountUtil.doCount(this, 9, 189, map);
            } else {
                CountUtil.doClick(this, 9, 866);
            }
            InputEveryStatusMananger.getInstance().isHandWritingCommited = false;
        }
    }

    /**
     * 刷新核心候选词列表
     */
    public void refreshCoreCandidate() {
        refreshInputData(IMCoreInputSdk.getInstance().updateCandidate(KeyboardManager.getInstance().getKeyBoardMode(this)), false, true);
    }

    @Override
    public void flodView() {
        // Handwriting mode decides whether the composing view follows hwPinyinString or the
        // decoder's composing string.
        boolean isHwMode = false;
        /* 合叠或者展开按钮 */
        if (KeyboardManager.getInstance().isHalfHWKeyBoardMode() ||
                KeyboardManager.getInstance().isFullHWKeyBoardMode()) {
            isHwMode = true;
        }

        if (KeyboardManager.getInstance().isNameSpecialMode()) {
            /* 清空名字混输数据 */
            resetSpecialMode(true);
            // Name mode is cleared before candidates are refreshed, so the refresh does not
            // include name data.
            refreshInputData(IMCoreInputSdk.getInstance().updateCandidate(KeyboardManager.getInstance().getKeyBoardMode(this)), false, true);
            hideNameTitleModel();
        } else if (mInputModeSwitcher.isChineseText()) {
            IMCoreService.z();
            refreshInputData(IMCoreInputSdk.getInstance().updateCandidate(KeyboardManager.getInstance().getKeyBoardMode(this)), false, true, isHwMode);
        }

        /* 根据当前展示当前词或者拼音串更新合成串 */
        if (isHwMode) {
            showCandidateComposingView(!TextUtils.isEmpty(inputCandidate.hwPinyinString));
        } else {
            showCandidateComposingView(!TextUtils.isEmpty(mDecInfo.getComposingStr()));
        }

        /* 手写状态 重置UI */
        if (KeyboardManager.getInstance().isFullHWKeyBoardMode() &&
                !KeyboardManager.getInstance().isEnglishMode() && mSkbContainer != null) {
            mSkbContainer.initFullHwData();
        }
        /* dismiss 展开的选词界面 */
        dismissMoreWordPw();
    }

    /**
     * 音节区域的逻辑，退格的时候用来删音节用
     */
    @Override
    public void deleteSyllable() {
        if (!KeyboardManager.getInstance().isHalfHWKeyBoardMode() &&
                !KeyboardManager.getInstance().isFullHWKeyBoardMode()) {
            /* 名字混输需要退格线清空之前的 记录 */
            if (KeyboardManager.getInstance().isNameSpecialMode()) {
                // Passing null clears the core's name mixed-input record before the delete is
                // posted.
                IMCoreService.a((JavaSpecialModeInfo) null);
            }
            // The delete is posted in both branches. Only the handwriting branch also closes the
            // window and resets handwriting data.
            postDeleteKey(0);
        } else {
            /* dismiss 更多选词界面 */
            dismissMoreWordPw();
            /* 删除 */
            postDeleteKey(0);
            if (mSkbContainer != null) {
                mSkbContainer.initFullHwData();
            }
        }
    }

    @Override
    public void candidateWordItemClick(int postion, JavaCandidateData candidateData) {
        if (mChoiceNotifier == null) return;
        mChoiceNotifier.onClickChoice(postion);

        /* 手写状态点击更新手写键盘状态 */
        if (KeyboardManager.getInstance().isFullHWKeyBoardMode() &&
                !KeyboardManager.getInstance().isEnglishMode() && mSkbContainer != null) {
            mSkbContainer.initFullHwData();
        }
        int curMode = KeyboardManager.getInstance().getKeyBoardMode(this);
        if (inputCandidate != null) {
            // In these modes the clicked text is looked up in inputCandidate.dataList to get its
            // local index, and the type is passed as 0. If no entry matches, nothing is selected.
            // candidateData.m_text must be non-null.
            if (curMode == 3
                    || curMode == 6
                    || curMode == 2
                    || curMode == 4) {
                for (int i = 0; i < inputCandidate.dataList.size(); i++) {
                    String text = inputCandidate.dataList.get(i).m_text;
                    int dictId = inputCandidate.dataList.get(i).m_srcDictId;
                    if (!TextUtils.isEmpty(text) && candidateData.m_text.equals(text)) {
                        onItemClick(i, text, 0, dictId, 1);
                        break;
                    }
                }
            } else {
                onItemClick(candidateData.m_index, candidateData.m_text, candidateData.m_type, candidateData.m_srcDictId, 1);
            }
        }
    }

    @Override
    public void syllableItemClick(int m_index, String m_text, int m_type, JavaCandidateData data) {
        if (KeyboardManager.getInstance().isFullHWKeyBoardMode() &&
                !KeyboardManager.getInstance().isEnglishMode() && mSkbContainer != null) {
            mSkbContainer.initFullHwData();
        }
        // Type 0 means punctuation, and only its first char is used, so m_text must be non-empty.
        if (m_type == 0) { //标点符号点击
            char symbol = m_text.charAt(0);
            LogInputUtil.INSTANCE.logSyllable(symbol);
            if (mInputModeSwitcher.isEnglishWordWithSkb()) {
                finishEnglishWordMode(String.valueOf(symbol));
                dismissMoreWordPw();
            } else {
                if (data != null) {
                    onItemClick(data.m_index, data.m_text, data.m_type, data.m_srcDictId, 1);
                }
                sendChar(symbol);
                // -1 tells the notifier that no candidate position was chosen.
                mChoiceNotifier.onClickChoice(-1);
                clearContext();
            }
        } else { //音节点击
            resetSpecialMode(true);
            hideNameTitleModel();
            // Any non-punctuation click first drops the name mixed-input state, then re-queries
            // the syllable or stroke list.
            if (m_type == 1) { //音节选择
                refreshInputData(IMCoreInputSdk.getInstance().requestSyllable(m_index), false, true);
            } else { //笔划选择
                refreshInputData(IMCoreInputSdk.getInstance().requestStroke(m_index), false, true);
            }
        }
    }

    @Override
    public void onChangeFocusMoreCandidate(int isCommit) {
        // The core is asked to change focus before either branch, so it moves even when nothing is
        // committed.
        String composingStr = PinyinCore.CoreChangeFocusCandidate(isCommit);
        if (mInputModeSwitcher != null && mInputModeSwitcher.isHWWithSkb()) {
            // isCommit is used as an index into dataList and is ignored when it is out of range.
            if (inputCandidate.dataList != null && inputCandidate.dataList.size() > 0 &&
                    isCommit >= 0 && isCommit < inputCandidate.dataList.size()) {
                commitDefaultCandidate(inputCandidate.dataList.get(isCommit).m_text);
            }

            boolean showHwToast = SPUtils.getBoolean(BaseApp.getContext(), "KEY_SETTING_SWITCH_HW_SHOW_PINYIN_TOAST", true);
            if (showHwToast) {
                inputCandidate.composingString = IMCoreService.i();
                inputCandidate.hwPinyinString = inputCandidate.composingString;
                // The composing view only changes when the core returned a non-empty string and
                // the window exists.
                if (!TextUtils.isEmpty(composingStr) && moreCandidatesWindow != null)
                    mComposingView.setComposStrTxt(inputCandidate.composingString);
            }
        } else {
            if (!TextUtils.isEmpty(composingStr) && moreCandidatesWindow != null)
                mComposingView.setComposStrTxt(composingStr);
        }
    }

    @Override
    public void reInput() {
        // Order matters: fold and refresh first, then clear composing text, then reset the
        // keyboard UI.
        flodView();
        InputServiceHelper.setComposingText(getWrapperInputConnection(), "");
        resetKBUI();
    }

    private void triggerDeleteCandidate(String inputText) {
        /* 处理名字混输 */
        if (KeyboardManager.getInstance().isNameSpecialMode()) {
            hideNameTitleModel();
            updateComposingText();
            dismissMoreWordPw();
            /* 外侧退格 取消一些标记 */
            resetSpecialMode(false);
            return;
        }
        //如果当前是联想数据
        if (candidateContainerV2.isThinksData()) {
            // Association data has no pinyin to delete, so decoding is reset and the window
            // receives empty text.
            mDecInfo.reset();
            inputText = "";
        }
        /* 删除键 更新 候选词 */
        if (!TextUtils.isEmpty(mDecInfo.getComposingStr())) {
            if (moreCandidatesWindow != null) {
                InputCandidate inputCandidate1 = new InputCandidate();
                int curMode = KeyboardManager.getInstance().getKeyBoardMode(this);
                if (curMode == 3
                        || curMode == 6
                        || curMode == 2
                        || curMode == 4) {
                    // In these modes the window gets the same object, so later changes to
                    // inputCandidate are visible to it. Otherwise it gets new lists holding the
                    // same elements.
                    inputCandidate1 = inputCandidate;
                } else {
                    inputCandidate1.dataList.addAll(inputCandidate.dataList);
                    inputCandidate1.composingString = inputCandidate.composingString;
                    inputCandidate1.syllableList.addAll(inputCandidate.syllableList);
                }
                moreCandidatesWindow.updateDataAfterDelete(inputCandidate1, inputText);
            }
            updateComposingText();
        } else {
            // 没有内容 但是 更多候选框也不需要显示
            dismissMoreWordPw();
        }
    }

    public void commitPreCandidate() {
        if (inputCandidate == null) return;

        InputConnection inputConnection = getWrapperInputConnection();
        // Commit bookkeeping runs only when candidates exist, but the pending clipboard data is
        // cleared in every case.
        if (inputConnection != null && hasCandidates) {
            InputEveryStatusMananger.getInstance().isCommitScreen = true;
            inputConnection.finishComposingText();
            /* 设置上次输入内容 */
            mLastText = InputServiceHelper.getCurrentEditText(getWrapperInputConnection());
            InputEveryStatusMananger.getInstance().isCommited = true;
            InputEveryStatusMananger.getInstance().isHandWritingCommited = candidateContainerV2 != null && candidateContainerV2.isHandWritingData();
            InputEveryStatusMananger.getInstance().clearPreInputStr(this);
            // report150 first calls logHWChoose, which can also send a 188 report.
            report150();
        }
        waitShowClipboardData = "";
    }

    /**
     * 提交第一个候选词
     */
    public void commitDefaultCandidate(String commitStr) {
        mHwCurrentText = commitStr;
        // This only sets composing text and does not commit it. The commit flags are cleared so no
        // 189 report follows.
        setComposingText(mHwCurrentText, false);
        waitShowClipboardData = "";
        InputEveryStatusMananger.getInstance().isCommited = false;
        InputEveryStatusMananger.getInstance().isHandWritingCommited = false;
    }

    private void logHWChoose() {
        // Only logged when the first position was chosen and the list is not association data.
        if (candidateContainerV2.getWordPosition() == 0 && !candidateContainerV2.isThinksData()) {
            LogInputUtil.INSTANCE.logHWChoose(mHwCurrentText, 0);
            reportPoint188(0, 1, 1, 0);
        }
    }

    /**
     * 埋点 150
     */
    private void reportWb150() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mode", "5");
        hashMap.put("candidateNo", "1");
        hashMap.put("candidatestate", "25");
        hashMap.put("sourceID", "-1");
        hashMap.put("typingCount", "1");
        hashMap.put("ClientId", InputServiceHelper.getClientId(getCurrentInputEditorInfo()));
        hashMap.put("from", "0");
        CountUtil.doClick(this, 9, 150, hashMap);
    }

    private void report150() {
        logHWChoose();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mode", "" + KeyboardManager.getInstance()
                .getKeyboardModeTrackerValueFor150(candidateContainerV2.isHandWritingData()));
        hashMap.put("candidateNo", "1");
        // 首个候选词的类型
        if (inputCandidate != null && inputCandidate.dataList != null && inputCandidate.dataList.size() > 0) {
            // candidatestate is the first candidate's type, or 0 when there is no candidate.
            hashMap.put("candidatestate", "" + inputCandidate.dataList.get(0).m_type);
        } else {
            hashMap.put("candidatestate", "0");
        }
        hashMap.put("sourceID", "-1");
        hashMap.put("typingCount", "1");
        hashMap.put("ClientId", InputServiceHelper.getClientId(getCurrentInputEditorInfo()));
        hashMap.put("from", "0");
        hashMap.put("hwtype", String.valueOf(InputServiceHelper.getHwType()));
        CountUtil.doClick(this, 9, 150, hashMap);
    }

    public boolean refreshInputData(InputCandidate candidateData, boolean isHwData, boolean clearHWData) {
        // Same as the four-argument form with false as the last argument.
        return refreshInputData(candidateData, isHwData, clearHWData, false);
    }

}
