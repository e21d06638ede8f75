package com.qualavel.client.pinyin;
import android.Manifest;
import android.content.pm.PackageManager;
import android.inputmethodservice.InputMethodService;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputConnection;
import com.blankj.utilcode.util.ScreenUtils;
import com.brinotia.inputmethod.R;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.lib.pinyincore.JavaPinyinRange;
import com.qualavel.client.pinyin.cloud.CloudFetchHelper;
import com.qualavel.client.pinyin.contact.ContactManager;
import com.qualavel.client.pinyin.dwsdk.InputCandidate;
import com.qualavel.client.pinyin.eventtrack.TrackHelper;
import com.qualavel.client.pinyin.game.GameKeyboardHelper;
import com.qualavel.client.pinyin.helper.InputEveryStatusMananger;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.imcore.IMCoreInputSdk;
import com.qualavel.client.pinyin.widiget.CandidateContainerV2;
import com.qualavel.client.pinyin.widiget.popwindows.chipboard.ClipboardCacheManager;
import com.qualavel.client.popwindow.candidate.LMoreCandidateAction;
import com.qualavel.client.support.sms.SMSManager;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.SettingPermissionUtil;
import common.support.utils.StringUtils;
import common.support.widget.easypopup.EasyPopup;
import java.util.HashMap;
import java.util.List;
import skin.support.observe.SkinObserver;

/**
 * <p>Package:com.qualavel.client.pinyin</p>
 * <p>ClassName:PinyinIME</p>
 */
public class PinyinIME extends InputMethodService implements
        CloudFetchHelper.OnCloudFetchDataListener,
        CandidateContainerV2.OnCadidateItemClick,
        CandidateContainerV2.OnCandiateExpand,
        ClipboardCacheManager.OnClipboardChangeListener,
        LMoreCandidateAction, SMSManager.SmsListener, SkinObserver {
    public SkbContainer mSkbContainer;
    private Environment mEnvironment;
    public View viewContonal;
    public ChoiceNotifier mChoiceNotifier;
    public InputModeSwitcher mInputModeSwitcher;
    public ImeState mImeState = ImeState.STATE_IDLE;
    public ComposingView mComposingView;
    public CandidateContainerV2 candidateContainerV2;
    private GameKeyboardHelper gameKeyboardHelper;
    private boolean isShowedCloud;
    private InputCandidate inputCandidate;
    private WrapperInputConnection wrapperInputConnection;
    private int thinkDepth = 1;

    public enum ImeState {
        STATE_BYPASS,
        STATE_IDLE,
        STATE_INPUT,
        STATE_COMPOSING,
        STATE_PREDICT,
        STATE_APP_COMPLETION
    }

    @Override
    public void requestHideSelf(int flags) {
        mEnvironment.needDebug();
        // The candidate window and keyboard popups are closed before the service hides, so none
        // stay on screen after the keyboard goes.
        dismissCandidateWindow();
        if (mSkbContainer != null && mSkbContainer.isShown()) {
            mSkbContainer.dismissPopups();
            mSkbContainer.dismissHwPopups();
        }
        // Anything thrown while hiding is swallowed, so the game popups below are still dismissed.
        try {
            super.requestHideSelf(flags);
        } catch (Throwable throwable) {

        }
        if (gameKeyboardHelper != null) {
            gameKeyboardHelper.dismissGamePopupWindow();
            gameKeyboardHelper.dismissGameVoicePopupWindow();
        }
    }

    /**
     * 如果没有权限， 弹弹窗提示
     */
    public void requestPermission(String content) {
        // The check runs on every call. The candidate strip is hidden even when no popup can be
        // shown afterwards.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            setCandidatesViewShown(false);
            // The popup is anchored to viewContonal and takes its height, so it is skipped when
            // that view is absent or the input view is not on screen.
            if (null == viewContonal || !isInputViewShown()) {
                return;
            }
            EasyPopup.create(this)
                    .setContentView(R.layout.pop_request_permission)
                    .setWidth(ScreenUtils.getScreenWidth())
                    .setHeight(viewContonal.getHeight())
                    .setOnViewListener((view, popup) -> {
                        view.findViewById(R.id.tv_open).setOnClickListener(v->{
                            //跳转系统设置页面
                            popup.dismiss();
                            new SettingPermissionUtil(PinyinIME.this).start();
                        });
                        view.findViewById(R.id.tv_close).setOnClickListener(v->{
                            popup.dismiss();
                        });
                    })
                    .showAtAnchorView(viewContonal,0,0);
        }

    }

    @Override
    public void onItemClickForCount(int index, JavaCandidateData data) {
        if (data.IsIntelligentCorrect()) {
            // Only the first two positions of an intelligent-correct candidate are counted. Mode
            // is "2" for T9 and "1" for every other layout.
            if (index < 2) {
                HashMap<String, String> map = new HashMap<>();
                map.put("mode", KeyboardManager.getInstance().isT9KeyBoardMode() ? "2" : "1");
                map.put("position", String.valueOf(index));
                CountUtil.doClick(this, 9, 667, map);
            }
        }
    }

    public void thinkForCursorMove(String cursorMovePos) {
        inputCandidate = IMCoreInputSdk.getInstance().requestThinkStr(cursorMovePos);
        // This flag makes the next commit report event 883; the commit then clears the flag.
        InputEveryStatusMananger.getInstance().isCursorThink = true;
        refreshInputData(inputCandidate, true, false);
        // Think data left by this request is cleared on the next refresh of the candidate strip.
        candidateContainerV2.needClearThinkData(true);
        if (inputCandidate != null) {
            // Only the first candidate's type is checked; type 28 there triggers the calc-value
            // report.
            if (!inputCandidate.dataList.isEmpty()) {
                if (inputCandidate.dataList.get(0).m_type == 28) {
                    reportCalcValueCand(true);
                }
            }
        }
    }

    public boolean onClickSymbol(char symbol) {
        if (candidateContainerV2 == null) {
            return false;
        }
        String result = "";
        // While think data is shown, nothing pending is committed, so only the symbol goes out.
        if (!candidateContainerV2.isThinksData()) {
            result = candidateContainerV2.getResult();
        }
        if (!TextUtils.isEmpty(result)) {
            if (mChoiceNotifier != null) {
                mChoiceNotifier.onClickChoice(-1);
            }
        }
        // Index -1 takes the early path of onItemClick. That path commits result plus symbol as
        // plain text, e.g. pending "ni" and ',' commit "ni,", and skips the selection statistics.
        onItemClick(-1, result + symbol, 0, -1);
        return true;
    }

    @Override
    public void onItemClick(int index, String result, int candidatesState,
                            int sourceID) {
        onItemClick(index, result, candidatesState, sourceID, 0);
    }

    public void onItemClick(int index, String result, int candidatesState,
                            int sourceID, int from) {
        // text appended after the committed input string
        String suffix = result;
        boolean isHandWriting = candidateContainerV2 != null && candidateContainerV2.isHandWritingData();
        JavaPinyinRange cPinyinRange = IMCoreService.o();
        // Reported as selPY with the selection statistics below.
        boolean isSelectPy = cPinyinRange != null && cPinyinRange.m_length > 0;
        // from 1 is reported as expand = "1". In that case the name special mode is left before
        // the selection is applied.
        if (from == 1) {
            if (KeyboardManager.getInstance().isNameSpecialMode()) {
                resetSpecialMode(false);
                hideNameTitleModel();
            }
        }
        KeyRecordTracker.getInstance().reset();
        // A negative index commits the text unchanged. It never touches inputCandidate, and it
        // returns before thinkDepth is incremented.
        if (index < 0) {
            if (!TextUtils.isEmpty(result)) {
                commitResultText(result, true);
            }
            mImeState = ImeState.STATE_PREDICT;
            candidateContainerV2.needClearThinkData(true);
            resetKBUI();
            return;
        }
        JavaCandidateData javaCandidateData = null;
        // An index past the end of the current list leaves javaCandidateData null, and the type
        // checks and pytype report are skipped.
        if (inputCandidate != null && inputCandidate.dataList != null && index < inputCandidate.dataList.size()) {
            javaCandidateData = inputCandidate.dataList.get(index);
        }
        if (javaCandidateData != null && javaCandidateData.m_type == 28) {
            reportCalcValueCand(false);
        }
        int mode = KeyboardManager.getInstance().getKeyBoardMode(this);

        // The painting view is cleared for modes 3 and 6 and for handwriting data, whatever the
        // text mode.
        if (mode == 3 || mode == 6 || candidateContainerV2.isHandWritingData()) {
            if (mSkbContainer != null) {
                mSkbContainer.resetPainView();
            }
        }
        String dictName = "";
        int userSrcId = -1;
        if (inputCandidate != null && inputCandidate.dataList != null && index < inputCandidate.dataList.size()) {
            dictName = inputCandidate.dataList.get(index).m_srcDictName;
            userSrcId = inputCandidate.dataList.get(index).m_usrWordSrcDictId;
        }
        boolean commitComplete;

        if (mInputModeSwitcher.isChineseText()
                && (KeyboardManager.getInstance().isHalfHWKeyBoardMode() || KeyboardManager.getInstance().isFullHWKeyBoardMode())) {
            //此处对应的是手写模式下的数据选择逻辑

            String newInputString = InputEveryStatusMananger.getInstance().updatePreInputStr(this, 1);
            // A handwriting choice that is not a think result is sent to the engine as a
            // handwriting choice and marks both commit flags. A think result is chosen like a
            // normal candidate.
            if (!candidateContainerV2.isThinksData()) {//非联想的时候，走选择的判断
                inputCandidate = IMCoreInputSdk.getInstance().requestHWThinkStr(newInputString, index, mode);
                InputEveryStatusMananger.getInstance().isCommited = true;
                InputEveryStatusMananger.getInstance().isHandWritingCommited = true;
                LogInputUtil.INSTANCE.logHWChoose(result, index);
                reportPoint188(index, 1, 1, 0);

            } else {//联想结果直接词条完词
                inputCandidate = IMCoreInputSdk.getInstance().requestChooseStr(index, mode, newInputString);
                LogInputUtil.INSTANCE.logChoose(result, index, javaCandidateData != null ? javaCandidateData.m_type : 0,
                        inputCandidate.composingString, candidateContainerV2.getLogCandidateContent());
                TrackHelper.report455(this, result, index, candidatesState);
            }
            refreshInputData(inputCandidate, true, true);
            if (!TextUtils.isEmpty(result)) {
                commitResultText(result, true);
            }
            // Handwriting selections always count as complete, so think data is cleared at the
            // end.
            commitComplete = true;
        } else {
            // Counts selections until a commit. It is reported with point 188 and reset once
            // inputString is committed.
            InputEveryStatusMananger.getInstance().selectCount++;
            // 如果是点选联系人选项，则直接弹出联系人选择框
            if (candidatesState == 100) {
                TrackHelper.report455(this, result, index, candidatesState);
                // 点击联系人，弹联系人dialog
                ContactManager.showContactDialog(this, IMCoreService.C());
                IMCoreService.q();
                resetKBUI();
                return;
            }
            // The result is kept as a suffix only for candidatesState -1; every other state
            // commits the engine's inputString alone.
            if (candidatesState != -1) {
                suffix = "";
            }
            // With no engine result, a space is sent and the selection counts as complete.
            if (inputCandidate == null) {
                sendChar(' ');
                commitComplete = true;
            } else {
                //提交时发送统计日志
                if (candidateContainerV2 != null) {
                    List<String> trackerCandidateTypeAndSourceId = candidateContainerV2.getTrackerCandidateTypeAndSourceId();
                    if (trackerCandidateTypeAndSourceId != null && trackerCandidateTypeAndSourceId.size() > 0) {
                        HashMap<String, String> trackMap = new HashMap<>();
                        String candiate_type = trackerCandidateTypeAndSourceId.get(0); //候选词类型
                        String source_id = trackerCandidateTypeAndSourceId.get(1); //候选词来源ID
                        String dictname = trackerCandidateTypeAndSourceId.get(2);
                        String typing_count = trackerCandidateTypeAndSourceId.get(3); //输入键盘字符数
                        trackMap.put("candicatetype", candiate_type);
                        trackMap.put("sourceID", source_id);
                        trackMap.put("dictname", dictname);
                        trackMap.put("typingcount", typing_count);
                        trackMap.put("candidatestate", String.valueOf(candidatesState));
                        String keyboardMode = KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150(candidateContainerV2.isHandWritingData()) + "";
                        trackMap.put("mode", keyboardMode);
                        trackMap.put("usrSrcID", String.valueOf(javaCandidateData != null ? javaCandidateData.m_usrWordSrcDictId : -1));
                        CountUtil.doClick(this, 9, 1009, trackMap);
                    }
                }
                String candidateContent = candidateContainerV2 == null ? "" : candidateContainerV2.getLogCandidateContent();
                // The composing string is read before inputCandidate is replaced, because the
                // English branch below tests the old value.
                String composingString = inputCandidate.composingString;
                if (candidatesState == 15 || candidatesState == 99) {
                    // 联想模式，再次请求联想
                    inputCandidate = IMCoreInputSdk.getInstance().requestThinkStr(result);
                    // For think selections, the chosen text itself becomes the committed
                    // inputString.
                    inputCandidate.inputString = result;
                    // Only state 15 logs the index and candidate content; state 99 logs the result
                    // alone.
                    if (candidatesState == 15)  {
                        if (InputServiceHelper.isInIMApp(getCurrentInputEditorInfo())) {
                            HashMap<String, String> thinkClickCount = new HashMap<>();
                            thinkClickCount.put("typingCount", TextUtils.isEmpty(result) ? "0" : String.valueOf(result.length()));
                            CountUtil.doClick(this, 9, 429, thinkClickCount);
                        }
                        LogInputUtil.INSTANCE.logChoose(result, index, 15,
                                inputCandidate.composingString, candidateContent);
                    } else {
                        LogInputUtil.INSTANCE.logChoose(result, -1, -1,
                                null, null);
                    }
                } else {
                    if (candidatesState == 9) {
                        JavaCandidateData candidate = IMCoreService.c(index);
                        if (candidate != null) {
                            LogInputUtil.INSTANCE.logChoose(result, index, candidate.m_type, inputCandidate.composingString, candidateContent);
                        }
                        // State 9 differs from the default branch only by not reporting event 455.
                        inputCandidate = IMCoreInputSdk.getInstance().requestChooseStr(index, mode, InputEveryStatusMananger.getInstance().updatePreInputStr(this, 1));
                    } else {
                        JavaCandidateData candidate = IMCoreService.c(index);
                        if (candidate != null)
                            LogInputUtil.INSTANCE.logChoose(result, index, candidate.m_type, inputCandidate.composingString, candidateContent);
                        inputCandidate = IMCoreInputSdk.getInstance().requestChooseStr(index, mode, InputEveryStatusMananger.getInstance().updatePreInputStr(this, 1));
                        TrackHelper.report455(this, result, index, candidatesState);
                    }
                }
                // The selection is complete only when the engine reports no composing string left.
                // A partial choice keeps composing.
                commitComplete = TextUtils.isEmpty(inputCandidate.composingString);
                if (!TextUtils.isEmpty(inputCandidate.inputString)) {
                    int changeModeNum = KeyboardManager.getInstance().getKeyBoardMode(this);
                    boolean complexConfSetting = Settings.getSetting("complexit_confs_change_key");
                    if (mInputModeSwitcher.isEnglishWordWithSkb()) {
                        InputConnection wrapperInputConnection = getWrapperInputConnection();
                        // Without a wrapper connection, or when nothing was composing, a space is
                        // prefixed after a letter or digit. For example, "abc|" plus "hello"
                        // commits " hello" so the words do not run together.
                        if (wrapperInputConnection == null || TextUtils.isEmpty(composingString)) {
                            String preWords = InputServiceHelper.getTextBeforeCursorWhenLocalThink(this, 1);
                            boolean isAlphabethOrNumber = false;
                            if (!TextUtils.isEmpty(preWords)) {
                                char word = preWords.charAt(preWords.length() - 1);
                                if (StringUtils.isAlphabet(word) || StringUtils.isNumber(word)) {
                                    isAlphabethOrNumber = true;
                                }
                            }
                            String prefix = "";
                            if (isAlphabethOrNumber) {
                                prefix += " ";
                            }
                            String fullText = prefix + inputCandidate.inputString + suffix;
                            commitResultText(fullText, commitComplete);
                        } else {
                            // The commit is wrapped in a batch edit so the editor applies it as
                            // one change.
                            wrapperInputConnection.beginBatchEdit();
                            String fullText, showText;
                            String space = " ";
                            // An automatic space follows unless the suffix is already a space or
                            // auto-space is off. For example, "hello" with an empty suffix commits
                            // "hello ".
                            if (space.equals(suffix) || !Settings.isAutoSpace()) {
                                space = "";
                            }
                            fullText = inputCandidate.inputString + suffix + space;
                            showText = fullText;
                            if (needChangeEnText()) {
                                showText = changeEnText(fullText);
                            }
                            wrapperInputConnection.commitText(showText, 1);
                            wrapperInputConnection.endBatchEdit();

                            // After a word, the keyboard returns to lower case unless caps are
                            // locked. The keyboard view is only redrawn when the mode actually
                            // changed.
                            if (!mInputModeSwitcher.isUpperCaseLocked()) {
                                boolean shoudlChange = mInputModeSwitcher.changeEnglishLower();
                                if (shoudlChange) {
                                    mSkbContainer.updateInputMode(true, 0);
                                }
                            }

                        }
                        // The next candidates are rewritten in place so they match the converted
                        // text just committed.
                        if (needChangeEnText()) {
                            List<JavaCandidateData> javaCandidateDatas = inputCandidate.dataList;
                            for (JavaCandidateData javaCandidateData1 : javaCandidateDatas) {
                                String text = javaCandidateData1.m_text;
                                String value = changeEnText(text);
                                javaCandidateData1.m_text = value;
                            }
                        }
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("candidateNo", (index + 1) + "");
                        CountUtil.doClick(this, 9, 867, hashMap);
                    } else {
                        reportPoint188(index, 1, InputEveryStatusMananger.getInstance().selectCount, (InputEveryStatusMananger.getInstance().isBackDeleteForLogPoint ? 1 : 0));
                        commitResultText(inputCandidate.inputString + suffix, commitComplete);
                        // A cloud fetch starts only when that setting is off, the text is Chinese,
                        // the mode is 0 or 1, and the engine returned candidates.
                        if (!complexConfSetting) {
                            if (mInputModeSwitcher.isChineseText() && (changeModeNum == 0 || changeModeNum == 1)) {
                                if (inputCandidate.dataList != null && inputCandidate.dataList.size() > 0) {
                                    cloudFetchTimerCallBack("2");
                                }
                            }
                        }

                    }
                    //标记提交
                    InputEveryStatusMananger.getInstance().isCommited = true;
                    InputEveryStatusMananger.getInstance().isHandWritingCommited = candidateContainerV2 != null && candidateContainerV2.isHandWritingData();

                    dismissMoreWordPw();
                    // Reports a commit made after cursor-move thinking. The cursor flags below are
                    // then cleared, so each such commit is reported once.
                    if(InputEveryStatusMananger.getInstance().isCursorThink) {//上报生成结果的上屏
                        HashMap<String,Object> map=new HashMap<>();
                        map.put("type",InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor?1:2);
                        map.put("candidateNo",index+1);
                        CountUtil.doCount(this,9,883,map);
                    }
                    InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor=false;
                    InputEveryStatusMananger.getInstance().isCursorThink=false;
                    InputEveryStatusMananger.getInstance().selectCount=0;
                }
                // Think data is kept while composing continues and cleared below only once the
                // commit is complete.
                refreshInputData(inputCandidate, commitComplete, true);
            }

        }
        mChoiceNotifier.onClickChoice(-1);
        if (inputCandidate != null) {
            // 增加一次选择的统计
            if (!mInputModeSwitcher.isEnglishWordWithSkb()
                    && (!TextUtils.isEmpty(inputCandidate.inputString) || !TextUtils.isEmpty(result))) {
                HashMap<String, String> hashMap = new HashMap<>();
                int keyboardMode = KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150(isHandWriting);
                hashMap.put("mode", keyboardMode + "");
                hashMap.put("thinkDepth", thinkDepth + "");
                //联想深度大于1时统一定为99
                String candidateNo = thinkDepth > 1 ? "99" : String.valueOf(index + 1);
                hashMap.put("candidateNo", candidateNo);
                hashMap.put("candidatestate", String.valueOf(candidatesState));
                hashMap.put("sourceID", String.valueOf(sourceID));
                if (!TextUtils.isEmpty(inputCandidate.inputString)) {
                    hashMap.put("typingCount", String.valueOf(inputCandidate.inputString.length()));
                } else {
                    // The condition above guarantees that result is non-empty when inputString is
                    // empty.
                    hashMap.put("typingCount", String.valueOf(result.length()));
                }
                hashMap.put("ClientId", InputServiceHelper.getClientId(getCurrentInputEditorInfo()));
                hashMap.put("from", String.valueOf(from));
                hashMap.put("dictname", dictName);
                if (javaCandidateData != null) {
                    if (KeyboardManager.getInstance().isT9KeyBoardMode() || KeyboardManager.getInstance().isQuertyKeyBoardMode()) {
                        hashMap.put("pytype", String.valueOf(javaCandidateData.m_pyType));
                    }
                }
                hashMap.put("appname", InputEveryStatusMananger.getInstance().appStartName);
                hashMap.put("expand", from == 1 ? "1" : "0");
                hashMap.put("selPY", isSelectPy ? "1" : "0");
                hashMap.put("usrSrcID", String.valueOf(userSrcId));
                hashMap.put("hwtype", String.valueOf(InputServiceHelper.getHwType()));
                // Reset to 0 here; the increment below leaves it at 1 for the next selection.
                thinkDepth = 0;
                CountUtil.doClick(this, 9, 150, hashMap);
                if (mComposingView != null) {
                    mComposingView.reportSpecialMode();
                }
            }
        }
        if (candidatesState == 16) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("emoji", result);
            CountUtil.doClick(this, 51, 871, hashMap);
        }
        thinkDepth++;
        // The cloud-result display is reported once. The flag stays set until a non-empty cloud
        // result is reported.
        if (isShowedCloud) {
            //上报展示云计算结果
            if (mComposingView != null && !TextUtils.isEmpty(mComposingView.getCloudResult())) {
                String model = "0";
                if (KeyboardManager.getInstance().isT9KeyBoardMode()) {
                    model = "2";
                } else if (KeyboardManager.getInstance().isQuertyKeyBoardMode()) {
                    model = "1";
                } else {
                    model = "0";
                }
                HashMap<String, String> mapDDD = new HashMap<String, String>();
                mapDDD.put("typingCount", "" + mComposingView.getCloudResult().length());
                mapDDD.put("type", mComposingView.isFirstCloud() ? "1" : "2");
                mapDDD.put("mode", model);
                CountUtil.doShow(BaseApp.getContext(), 9, 441, mapDDD);
                isShowedCloud = false;
            }
        }
        //候选区有纠错逻辑上报
        try {
            // Any exception from the adapter is ignored so the state updates below still run.
            if (candidateContainerV2.getAdapter().isHasCorrect()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("mode", KeyboardManager.getInstance().isT9KeyBoardMode() ? "2" : "1");
                CountUtil.doShow(this, 9, 490, map);
                candidateContainerV2.getAdapter().setHasCorrect(false);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // Every non-early selection ends in predict state. Think data is cleared only if the
        // commit was complete.
        mImeState = ImeState.STATE_PREDICT;
        candidateContainerV2.needClearThinkData(commitComplete);

    }
}
