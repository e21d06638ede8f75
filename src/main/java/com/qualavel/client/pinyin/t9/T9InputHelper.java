/*
 * Turns T9 key presses into digit sequences for the DuoWenInputSdk engine and commits the Chinese
 * text the user picks. Keys enter through processIMEState, which dispatches on t9IMEState (0 idle,
 * 1 input, 2 predict). Digit keys grow aiCloudStrBuilder, the sequence sent with every candidate
 * request, while stringComposingBuilder holds the separate display text. When a pick covers only
 * the front of the sequence, handleChineseAction consumes those digits and records the pick in
 * T9OperaRecordWordManager, so a later delete can restore them and the final commit can prefix the
 * earlier picks. A full commit clears both builders and the record, goes idle and asks for
 * follow-on predictions through thinkWords.
 */
package com.qualavel.client.pinyin.t9;

import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.dwsdk.DuoWenInputSdk;

import common.support.utils.Logger;

import java.util.HashMap;

public class T9InputHelper {

    private static final String TAG = "T9Input";

    /**
     * The helper reaches into this service's decoding info, views and commit methods throughout.
     */
    private PinyinIME inputMethodService;

    /**
     * 显示上屏的内容的容器，包括拼音序列
     */
    private StringBuilder stringComposingBuilder = new StringBuilder();

    /**
     * Digit sequence, with any apostrophe separators, that is sent to the engine for candidates;
     * the getT9Candidate overloads send nothing once it reaches MAX_LENGTH characters.
     */
    private StringBuilder aiCloudStrBuilder = new StringBuilder();

    /**
     * 造句的拼音
     */
    public StringBuilder zhizaoWordSyllBuilder = new StringBuilder();


    //当前IME的状态： 默认 Idle(0),输入 Input(1),联想 Predict(2)
    private int t9IMEState = 0;



    /**
     * Maps each keypad digit 2 to 9 to the first letter printed on that key, and the apostrophe to
     * itself; 0, 1 and other characters have no entry and pass through unchanged when parsed.
     */
    private HashMap<String, String> parseNumber = new HashMap<String, String>();

    // 拼音序列的最大长度
    private final int MAX_LENGTH = 100;


    /**
     * The cast throws ClassCastException unless the service is a PinyinIME.
     */
    public T9InputHelper(InputMethodService inputMethodService) {
        this.inputMethodService = (PinyinIME) inputMethodService;
        parseNumber.put("2", "a");
        parseNumber.put("3", "d");
        parseNumber.put("4", "g");
        parseNumber.put("5", "j");
        parseNumber.put("6", "m");
        parseNumber.put("7", "p");
        parseNumber.put("8", "t");
        parseNumber.put("9", "w");
        parseNumber.put("'", "'");
    }


    public StringBuilder getStringComposingBuilder() {
        return stringComposingBuilder;
    }

    public StringBuilder getAiCloudStrBuilder() {
        return aiCloudStrBuilder;
    }


    public void setT9IMEState(int t9IMEState) {
        this.t9IMEState = t9IMEState;
    }

    public int getT9IMEState() {
        return t9IMEState;
    }


    /**
     * 词语初始化
     *
     * @param strComposing
     */
    public void getT9Candidate(String strComposing) {
        // At 100 or more characters the key is dropped: nothing is appended and no request is
        // sent.
        if (aiCloudStrBuilder.length() >= MAX_LENGTH) {
            return;
        }
        aiCloudStrBuilder.append(strComposing);
        //请求数据
        Logger.i("request parseChineseResult T9IMEState.STATE_IDLE: " + aiCloudStrBuilder.toString());
        Logger.e(TAG, "composingStr length: " + aiCloudStrBuilder.length() + " value: " + aiCloudStrBuilder.toString());
        DuoWenInputSdk.getInstance().requestPinyinStr(aiCloudStrBuilder.toString());
    }


    /**
     * 候选轮状态
     *
     * @param strComposing
     */
    public void requestCommingList(String strComposing) {
        // This path appends and requests without the MAX_LENGTH check that getT9Candidate applies.
        aiCloudStrBuilder.append(strComposing);
        Logger.e(TAG, "composingStr length: " + aiCloudStrBuilder.length() + " value: " + aiCloudStrBuilder.toString());
        DuoWenInputSdk.getInstance().requestCommingListStr(aiCloudStrBuilder.toString());
    }


    /**
     * 请求刷新数据
     */
    public void refreshSyllable(String refreshSyll) {
        Logger.i("request parseChineseResult T9IMEState.STATE_IDLE: " + aiCloudStrBuilder.toString());
        // Sends the given syllable string, not the buffer; the buffer only appears in the log
        // line.
        DuoWenInputSdk.getInstance().requestRefreshSyllableStr(refreshSyll);
    }


    /**
     * Re-requests candidates for the buffer as it stands, after it has been rewritten in place by
     * a partial pick or a delete undo.
     */
    public void getT9Candidate() {
        if (aiCloudStrBuilder.length() >= MAX_LENGTH) {
            return;
        }
        Logger.i("request parseChineseResult T9IMEState.STATE_IDLE: " + aiCloudStrBuilder.toString());
        Logger.e(TAG, "composingStr length: " + aiCloudStrBuilder.length() + " value: " + aiCloudStrBuilder.toString());
        DuoWenInputSdk.getInstance().requestPinyinStr(aiCloudStrBuilder.toString());
    }


    /**
     * 候选词匹配，清理
     */
    public void updateComposingStr() {
        // Removes one character per call. If that empties the buffer, the candidate list is
        // cleared and the helper goes idle without a request; otherwise the shorter sequence is
        // requested again. For "946" one call requests "94"; for "9" it clears.
        if (aiCloudStrBuilder.length() > 0) {
            aiCloudStrBuilder.deleteCharAt(aiCloudStrBuilder.length() - 1);  //每次长度减一
        }
        Logger.e(TAG, "composingStr length: " + aiCloudStrBuilder.length() + " value: " + aiCloudStrBuilder.toString());
        if (aiCloudStrBuilder.length() == 0) {
            inputMethodService.mDecInfo.mCandidatesList.clear();
            resetToIdleStateForT9(false);
            return;
        }
        DuoWenInputSdk.getInstance().requestPinyinStr(aiCloudStrBuilder.toString());
    }

    /**
     * Builds a letter preview of the buffer from index posfix onward, replacing each character
     * through parseNumber. With buffer "9464" and posfix 1, the suffix "464" becomes "gmg". A
     * negative posfix, or one at or past the buffer length, yields an empty string.
     */
    public String getParseT9NumberToStringCommposing(int posfix) {
        StringBuilder parseNumberComposingStr = new StringBuilder();
        int len = aiCloudStrBuilder.length();
        if (posfix >= 0 && len > posfix) {
            String subStr = aiCloudStrBuilder.toString().substring(posfix);
            char[] num = subStr.toCharArray();
            String numStr;
            for (int index = 0; index < num.length; index++) {
                numStr = String.valueOf(num[index]);
                Logger.i("char number: " + numStr);
                String value = parseNumber.get(numStr);
                if (!TextUtils.isEmpty(value)) {
                    parseNumberComposingStr.append(value);
                } else {
                    parseNumberComposingStr.append(numStr);
                }
            }
        }
        Logger.i("parse number: " + parseNumberComposingStr);
        return parseNumberComposingStr.toString();
    }

    /**
     * 清楚状态
     */
    public void resetToIdleStateForT9(boolean resetComposingFields) {
        // Neither builder is cleared here, so callers that end an input clear them themselves.
        t9IMEState = 0;//重置IME 首字母

        inputMethodService.resetKBUI();//控件重置
        // 记录拼音流水
        T9OperaRecordWordManager.getInstance().clearAllOperaRecordWord();
    }


    /**
     * 清楚拼音序列
     */
    public void clearDisPlayComposingStr() {
        stringComposingBuilder.delete(0, stringComposingBuilder.length());
    }


    /**
     * 清楚拼音序列
     */
    public void clearAiCloudComposingStr() {
        aiCloudStrBuilder.delete(0, aiCloudStrBuilder.length());
    }


    /**
     * 截取拼音长度
     */
    public boolean deleteAiCloudComposingStr(int splitIndex) {
        // Returns false without change when the buffer ends with an apostrophe. If an apostrophe
        // sits past index 0, everything through it is removed first. Then, if anything remains,
        // the first splitIndex characters go and true is returned. For "64'946" and splitIndex 2
        // this leaves "6". A negative splitIndex makes StringBuilder.delete throw, while one past
        // the length just empties the buffer.
        int lastIndex = aiCloudStrBuilder.lastIndexOf("'");
        if (lastIndex == aiCloudStrBuilder.length() - 1) {
            return false;
        }
        if (lastIndex > 0) {
            aiCloudStrBuilder.delete(0, lastIndex + 1);
            if (aiCloudStrBuilder.length() > 0) {
                aiCloudStrBuilder.delete(0, splitIndex);
                return true;
            }
            return false;
        } else {
            if (aiCloudStrBuilder.length() > 0) {
                aiCloudStrBuilder.delete(0, splitIndex);
                return true;
            }
            return false;
        }

    }


    /**
     * 联想词处理
     *
     * @param strText
     */
    public void thinkWords(String strText) {
        // Goes idle and clears decoding info, the composing view and the keyboard's left data
        // before asking for predictions following strText, then tells the candidate container to
        // drop its old prediction candidates.
        t9IMEState = 0;
        inputMethodService.mDecInfo.reset();
        if (inputMethodService.mComposingView != null) {
            inputMethodService.mComposingView.reset();
        }
        inputMethodService.mSkbContainer.clearLeftDatas();
        DuoWenInputSdk.getInstance().requestThinksStr(strText);
        inputMethodService.candidateContainerV2.needClearThinkData(true);// 需要清除所有原来的联想词候选
    }


    /**
     * 拼音状态
     *
     * @param strText
     */
    public void handleChineseAction(String strText, int mPosInSpl) {
        // mPosInSpl must index syllableList, or List.get throws. The chosen syllable's length is
        // compared with the digit buffer's length to tell whether the pick finishes the input or
        // only its front part.
        if (inputMethodService.mDecInfo.syllableList != null && inputMethodService.mDecInfo.syllableList.size() > 0) {
            String replaceBefor = inputMethodService.mDecInfo.syllableList.get(mPosInSpl);
            int origionalLen = aiCloudStrBuilder.length();
            int replaceSpl = replaceBefor.length();
            int mPrePos = 0;
            if (origionalLen > 0) {
                // Syllables accumulate across partial picks so that the final commit can report
                // the whole spelling to the engine.
                zhizaoWordSyllBuilder.append(replaceBefor);
                // The pick covers the whole buffer: earlier recorded picks are prefixed to strText
                // and committed, then all state is cleared. syllStr is read, with apostrophes
                // stripped, before zhizaoWordSyllBuilder is emptied.
                if (replaceSpl == origionalLen) {
                    String submitStr = T9OperaRecordWordManager.getInstance().getT9WordsOperationStringBuilder(mPrePos).append(strText).toString();
                    Logger.d(TAG, "submitStr:" + submitStr);
                    inputMethodService.commitResultText(submitStr);
                    clearAiCloudComposingStr();
                    clearDisPlayComposingStr();
                    T9OperaRecordWordManager.getInstance().clearAllOperaRecordWord();
                    thinkWords(submitStr);
                    String syllStr = zhizaoWordSyllBuilder.toString().replaceAll("'", "");
                    Logger.d(TAG, "commitChooseStr:" + submitStr + "  syllStr:" + syllStr);
                    DuoWenInputSdk.getInstance().commitChooseStr(submitStr, syllStr);//词汇上屏
                    zhizaoWordSyllBuilder.delete(0, zhizaoWordSyllBuilder.length());
                } else if (replaceSpl < origionalLen) {
                    T9Words words = new T9Words();

                    String replaceBeforeStr = aiCloudStrBuilder.substring(0, replaceSpl);
                    String newStr = aiCloudStrBuilder.substring(replaceSpl, origionalLen);
                    Logger.d(TAG, " aiCloud  newStr:" + newStr);
                    clearAiCloudComposingStr();

                    aiCloudStrBuilder.append(newStr);
                    Logger.e(TAG, "aiCloud composingStr length: " + aiCloudStrBuilder.length() + " value: " + aiCloudStrBuilder.toString());
                    words.replaceBeforeStr = replaceBeforeStr;
                    words.replaceAfterStr = strText;
                    words.chooseChinese = strText;
                    words.choosePingYin = "";
                    words.digital = replaceBeforeStr;
                    words.wordType = 0;
                    Logger.d(TAG, words.toString());
                    T9OperaRecordWordManager.getInstance().addOperaRecordWord(words);
                    getT9Candidate();
                }
            }
        } else {
            // With no syllables the text is committed as it is.
            inputMethodService.commitResultText(strText);
            thinkWords(strText);
            clearDisPlayComposingStr();
            clearAiCloudComposingStr();
        }
    }




    public void updateDisPlayComposingStr(String strText) {
        clearDisPlayComposingStr();
        stringComposingBuilder.append(strText);
        // The display text is also pushed into the decoding info, which holds the composing
        // string.
        inputMethodService.mDecInfo.setmComposingStr(stringComposingBuilder.toString());
        Logger.d(TAG, " display newStr:" + stringComposingBuilder.toString() + " newStr length: " + stringComposingBuilder.length());
    }


    // 按当前状态分发按键: IDLE,INPUT,PREDICT
    public boolean processIMEState(int lable, int keyCode,
                                   KeyEvent event, boolean down) {
        // Any other state value leaves the key unhandled.
        if (t9IMEState == 0) {
            Logger.e(TAG, "T9IMEState: T9IMEState.STATE_IDLE");
            return processIMEIDLEState(lable, keyCode, event, down);
        } else if (t9IMEState == 1) {
            Logger.e(TAG, "T9IMEState: T9IMEState.STATE_INPUT");
            return processIMEInputState(lable, keyCode, event, down);
        } else if (t9IMEState == 2) {
            Logger.e(TAG, "T9IMEState: T9IMEState.STATE_PREDICT");
            return processIMEPredict(lable, keyCode, event, down);
        }
        return false;
    }

    /**
     * IDLE 状态
     *
     * @param lable
     * @param keyCode
     * @param event
     * @param down
     * @return
     */
    private boolean processIMEIDLEState(int lable, int keyCode, KeyEvent event, boolean down) {

        if (keyCode == KeyEvent.KEYCODE_DEL) {  //删除按键
            // Key-up returns true without acting, here and for the other keys below, so only
            // key-down has an effect.
            if (!down) {
                return true;
            }
            // With no floating window the delete is sent to the editor as a simulated key;
            // otherwise it shortens the digit buffer.
            if (!inputMethodService.mFloatingWindow.isShowing()) {
                inputMethodService.simulateKeyEventDownUp(keyCode);
            } else {  //如果正在显示联想词
                inputMethodService.mDecInfo.prepareDeleteBeforeCursor();
                updateComposingStr();
            }
            return true;

        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (!down) {
                return true;
            }
            inputMethodService.sendChar('\n');
            return true;
        }
        // A zero label or a tab is not handled here.
        if (lable == 0 || lable == '\t') {
            return false;
        }
        if (down) {
            String ch = String.valueOf((char) lable);
            // Space, 0 and 1 commit their label character at once; any other labelled key starts
            // or extends the digit sequence.
            if (keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_1) {
                inputMethodService.commitResultText(ch);
            } else {
                getT9Candidate(ch);
            }
        }
        return true;
    }

    /**
     * 拼音状态
     *
     * @param lable
     * @param keyCode
     * @param event
     * @param down
     * @return
     */
    private boolean processIMEInputState(int lable, int keyCode, KeyEvent event, boolean down) {
        // 当前状态是IME 拼音输入状态
        // number 2-9 输入,采用键值映射获取值，为了与标点符号分开
        // 对键值的抬起不作处理
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            if (!down) {
                return true;
            }
            String strDigital = String.valueOf((char) lable);
            this.t9IMEState = 1;
            // 0 and 1 commit the display text plus the digit and go idle, while 2 to 9 extend the
            // sequence.
            if (keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_0) { // 0、1 直接上屏
                stringComposingBuilder.append(strDigital);
                inputMethodService.commitResultText(stringComposingBuilder.toString());
                resetToIdleStateForT9(false);
            } else {
                Logger.i("request parseChineseResult T9IMEState.STATE_INPUT: " + strDigital);
                getT9Candidate(strDigital);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (!down) {
                return true;
            }
            // In the normal enter state the raw display text is committed. Otherwise the full
            // sentence at the candidate container's word position is committed and followed by a
            // newline.
            if (inputMethodService.mInputModeSwitcher.isEnterNoramlState()) {
                inputMethodService.commitResultText(stringComposingBuilder.toString());
                resetToIdleStateForT9(false);
            } else {
                inputMethodService.commitResultText(inputMethodService.mDecInfo.getCurrentFullSent(inputMethodService.candidateContainerV2.getWrodPosition()));
                inputMethodService.sendChar('\n');
                resetToIdleStateForT9(false);
            }
            return true;

        } else if (keyCode == KeyEvent.KEYCODE_DEL) {   //  删除键
            if (!down) {
                return true;
            }

            // Undo puts the latest recorded pick's digits back into the buffer and requests
            // candidates again. With no record, one character is removed. Outside the floating
            // window and T9 keyboard, the delete goes to the editor.
            if (inputMethodService.mFloatingWindow.isShowing() || KeyboardManager.getInstance().isT9KeyBoardMode()) {
                T9OperaRecordWordManager wordManager = T9OperaRecordWordManager.getInstance();
                if (wordManager.getT9WordsOperationList().size() > 0) {
                    // 撤销最近一次选词，恢复被替换的数字序列
                    StringBuilder newStr = new StringBuilder();
                    T9Words words = wordManager.getOperaRecordWord();
                    // For wordType 1 with an apostrophe past index 0, the replaceAfterStr length
                    // gives how many characters ending at the separator are swapped for the
                    // recorded digits. If the buffer ends with the apostrophe, its last start
                    // characters are removed and the digits appended. Otherwise, for "ab'946",
                    // start 3 and digits "22", the tail "946" is kept, "ab'" is removed and
                    // "22946" is rebuilt.
                    if (words.wordType == 1) {
                        int lastIndex = aiCloudStrBuilder.lastIndexOf("'");
                        if (lastIndex > 0) {
                            int start = words.replaceAfterStr.length();
                            if (lastIndex + 1 == aiCloudStrBuilder.length()) {
                                aiCloudStrBuilder.delete(lastIndex + 1 - start, aiCloudStrBuilder.length());
                                aiCloudStrBuilder.append(words.replaceBeforeStr);
                            } else {
                                String oldStr = aiCloudStrBuilder.substring(lastIndex + 1);
                                aiCloudStrBuilder.delete(lastIndex + 1, aiCloudStrBuilder.length());
                                aiCloudStrBuilder.delete(lastIndex + 1 - start, aiCloudStrBuilder.length());
                                String oldGoodStr = aiCloudStrBuilder.toString();
                                clearAiCloudComposingStr();
                                newStr.append(oldGoodStr).append(words.replaceBeforeStr).append(oldStr);
                                aiCloudStrBuilder.append(newStr.toString());
                            }
                        } else {
                            newStr.append(words.replaceBeforeStr).append(aiCloudStrBuilder.toString());
                            clearAiCloudComposingStr();
                            aiCloudStrBuilder.append(newStr.toString());
                        }
                    } else {
                        // wordType 0 puts the recorded digits back in front: digits "94" before
                        // buffer "664" give "94664".
                        newStr.append(words.replaceBeforeStr).append(aiCloudStrBuilder.toString());
                        clearAiCloudComposingStr();
                        aiCloudStrBuilder.append(newStr.toString());
                    }
                    getT9Candidate();
                } else {
                    inputMethodService.mDecInfo.prepareDeleteBeforeCursor();
                    updateComposingStr();
                }
            } else {
                inputMethodService.simulateKeyEventDownUp(keyCode);
            }
            return true;

        } else if (keyCode == KeyEvent.KEYCODE_SPACE) { // 空格键，对联想词进行选择
            if (!down) {
                return true;
            }
            // 选择第一个候选词
            if (t9IMEState == 1 && inputMethodService.mDecInfo.mCandidatesList.size() > 0) {
                // 选择第一个候选词
                String choiceStr = inputMethodService.mDecInfo.getCandidate(0);//正常选择
                // Takes the first candidate, prefixed by earlier recorded picks. A null first
                // candidate changes nothing, and the key is still consumed.
                if (choiceStr != null) {
                    StringBuilder submitStrBuilder = T9OperaRecordWordManager.getInstance().getT9WordsOperationStringBuilder(0);
                    submitStrBuilder.append(choiceStr);
                    inputMethodService.commitResultText(submitStrBuilder.toString());
                    clearAiCloudComposingStr();
                    clearDisPlayComposingStr();
                    resetToIdleStateForT9(false);
                    thinkWords(submitStrBuilder.toString());
                }

            } else {
                // With no candidates a plain space is sent and the helper goes idle.
                inputMethodService.sendChar(' ');
                resetToIdleStateForT9(false);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {  //  返回键
            if (!down) {
                return true;
            }
            // Back goes idle and hides the keyboard.
            resetToIdleStateForT9(false);
            inputMethodService.requestHideSelf(0);
            return true;

        }
        return false;
    }

    /**
     * 当前在预测
     *
     * @param lable
     * @param keyCode
     * @param event
     * @param down
     * @return
     */
    private boolean processIMEPredict(int lable, int keyCode, KeyEvent event, boolean down) {
        // Keys in the predict state are not handled here; returning false leaves them to the
        // caller.
        return false;
    }

}
