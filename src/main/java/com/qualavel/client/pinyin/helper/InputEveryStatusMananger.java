/*
 * Holds per-session input-method state in one shared instance: flags about commits, deletes and
 * cursor handling, counters for queries and cloud associate requests, and launch timestamps. init
 * clears everything, including cached text, while reset clears flags and counters but keeps the
 * cached preceding text and marks the window hidden. clearPreInputStr fetches up to 15 characters
 * before the cursor on a background thread and marks the cache stale. The next updatePreInputStr
 * call then trims that text once and derives its ten-character tail. getLaunchTime and
 * isFirstLaunch turn the timestamps into strings.
 */
package com.qualavel.client.pinyin.helper;

import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;

import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.PinyinIME;

import common.support.utils.RxTools;

public class InputEveryStatusMananger {
    /**
     * Static, so neither init nor reset clears it.
     */
    public static boolean speechUsed;

    public boolean isBackDeleteForLogPoint;
    public boolean isBackDeleteForMoveCursor;

    public boolean isCommited;
    public boolean isHandWritingCommited;
    public boolean isCursorThink;
    public boolean isDeleteText;
    public boolean isCommitScreen;

    public boolean isHWPreCommitScreen;

    public boolean isWindowHidden;

    private boolean shownAfterStartInputView;

    /**
     * When true, the next updatePreInputStr call recomputes the cached text. init and
     * clearPreInputStr set it, and that call clears it again.
     */
    private boolean isNeedGetText = true;
    private String currentEditText = "";
    private String preInputStr = "";
    /**
     * The last ten characters of preInputStr, or all of it when shorter. updatePreInputStr fills
     * it.
     */
    private String preInputStrFroTen = "";

    public int selectCount;

    public int inputQueryNums;
    public int coreHandleNums;

    public int inputQueryBackNums;
    public long keyboardStart;
    public String appStartName;

    public int cloudAssociateRequestCount;
    public int cloudAssociateResponseCount;

    public long onCreateStartTime;
    public long onStartInputTime;

    public static final int TYPE_TEN = 1;
    public static final int TYPE_DEFAULT = 2;

    private InputEveryStatusMananger(){
        // The window starts hidden. reset sets this again, but init leaves it unchanged.
        isWindowHidden = true;
    }

    public static InputEveryStatusMananger getInstance(){
        return Inner.INSTANCE;
    }

    public void init(){
        isBackDeleteForLogPoint = false;
        isBackDeleteForMoveCursor = false;
        isCommited = false;
        isHandWritingCommited = false;
        isCursorThink = false;
        isDeleteText = false;
        isCommitScreen = false;
        isHWPreCommitScreen = false;
        isNeedGetText = true;
        currentEditText = "";
        preInputStr = "";
        this.preInputStrFroTen = "";
        selectCount = 0;

        inputQueryNums = 0;
        coreHandleNums = 0;
        inputQueryBackNums = 0;
        keyboardStart = 0;
        appStartName = "";
        this.cloudAssociateRequestCount = 0;
        this.cloudAssociateResponseCount = 0;
        onCreateStartTime = 0;
        onStartInputTime = 0;
    }

    public void reset(){
        isBackDeleteForLogPoint = false;
        isBackDeleteForMoveCursor = false;

        isCursorThink = false;
        isCommited = false;
        isHandWritingCommited = false;
        isDeleteText = false;
        selectCount = 0;
        inputQueryNums = 0;
        coreHandleNums = 0;
        inputQueryBackNums = 0;
        onCreateStartTime = 0;
        onStartInputTime = 0;

        keyboardStart = 0;
        this.cloudAssociateRequestCount = 0;
        this.cloudAssociateResponseCount = 0;

        isWindowHidden = true;
    }

    /**
     * Returns preInputStrFroTen for TYPE_TEN. Any other type value gets the full preInputStr.
     */
    public String updatePreInputStr(InputMethodService service,int type){
        if (isNeedGetText) {
            isNeedGetText = false;
            // In half or full handwriting keyboard mode with a candidates start set, the last
            // character is dropped, e.g. "abc" becomes "ab".
            if ((KeyboardManager.getInstance().isHalfHWKeyBoardMode() || KeyboardManager.getInstance().isFullHWKeyBoardMode()) && service instanceof PinyinIME) {
                PinyinIME curentIme = (PinyinIME) service;
                if (curentIme.getCandidatesStart()!=-1 && preInputStr.length()>0) {
                    preInputStr = preInputStr.substring(0,preInputStr.length()-1);
                }
            }
            int length = preInputStr.length();
            // For example, a 15-character string keeps characters 5 to 14.
            if (length > 10) {
                preInputStrFroTen = preInputStr.substring(length - 10, length);
            } else {
                preInputStrFroTen = preInputStr;
            }

        }
        if (type == TYPE_TEN){
            return preInputStrFroTen;
        }

        return preInputStr;

    }



    public String getCurrentEditText(PinyinIME ime, String editText) {
        currentEditText = TextUtils.isEmpty(editText)?"":editText;
        currentEditText.length();
        return currentEditText;
    }

    public void clearPreInputStr(InputMethodService service){
        isNeedGetText = true;
        currentEditText = "";
        final InputMethodService ser = service;
        // preInputStr changes only when onDone runs, so reads before that still see the previous
        // value.
        RxTools.newThread(new RxTools.IRxNewThread<String>() {
            @Override
            public String onExecute(Object param) {
                return InputServiceHelper.getTextBeforeCursorWhenLocalThink(ser,15);
            }

            @Override
            public void onDone(String o) {
                preInputStr = o;
            }
        });
        // The tail is emptied right away, while preInputStr keeps its old text until the fetch
        // completes.
        preInputStrFroTen = "";
    }

    public boolean isShownAfterStartInputView() {
        return shownAfterStartInputView;
    }

    public void setShownAfterStartInputView(boolean shownAfterStartInputView) {
        this.shownAfterStartInputView = shownAfterStartInputView;
    }

    /**
     * Measures from onCreateStartTime when it was recorded, otherwise from onStartInputTime. For
     * example, keyboardStart 1500 and onCreateStartTime 1200 give "300".
     */
    public String getLaunchTime() {
       if (onCreateStartTime > 0){
           return String.valueOf(keyboardStart - onCreateStartTime);
       }
       return String.valueOf(keyboardStart - onStartInputTime);
    }

    /**
     * Returns "1" when a positive onCreateStartTime was recorded, otherwise "0".
     */
    public String isFirstLaunch() {
        if (onCreateStartTime >0 ){
            return "1";
        }
        return "0";
    }

    /**
     * Holder class: INSTANCE is created when getInstance first touches Inner.
     */
    static class Inner{
        private static final InputEveryStatusMananger INSTANCE = new InputEveryStatusMananger();
    }
}
