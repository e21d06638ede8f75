package com.qualavel.client.pinyin;

import android.content.Context;
import android.view.inputmethod.CompletionInfo;

import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.lib.pinyincore.PinyinCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 解码信息：拼音串（与内核的合成串同步）、合成串、候选词和联想词。
 * 内核刷新后输入法用 clearSurfaceStr/addSplChar/setmComposingStr 同步拼音串；
 * 之后再加入的字符和删除在 chooseDecodingCandidate 时交给内核。
 */
public class DecodingInfo {
    // 拼音串最大长度
    private static final int PY_STRING_MAX = 28;
    private static final char DELETE_MARK = 8;

    private final Context mContext;

    // 拼音串
    private final StringBuffer mSurface = new StringBuffer();
    // 同步之后新加入、还没交给内核的字符
    private final StringBuilder mPending = new StringBuilder();
    // 合成串
    private String mComposingStr = "";
    // 最近一次选词上屏的部分
    private String mActivePart = "";
    // 整句是否已经选完
    private boolean mSelectionFinished;

    // 候选词或联想词
    public List<String> mCandidatesList = new ArrayList<>();
    // 九宫格的音节
    public List<String> syllableList = new ArrayList<>();
    // 长按删除时，删完拼音后停止继续删除
    public boolean acceptRepeatDelete = true;

    public DecodingInfo(Context context) {
        mContext = context;
    }

    public void reset() {
        mSurface.setLength(0);
        mPending.setLength(0);
        mComposingStr = "";
        mActivePart = "";
        mSelectionFinished = false;
        mCandidatesList.clear();
        syllableList.clear();
    }

    public void clearSurfaceStr() {
        mSurface.setLength(0);
        mPending.setLength(0);
    }

    public void addSplChar(char ch, boolean reset) {
        if (reset) {
            clearSurfaceStr();
        }
        mSurface.append(ch);
        mPending.append(ch);
    }

    public void setmComposingStr(String composingStr) {
        mComposingStr = composingStr == null ? "" : composingStr;
        mPending.setLength(0);
    }

    public String getComposingStr() {
        return mComposingStr;
    }

    public int length() {
        return mSurface.length();
    }

    public boolean isSplStrFull() {
        return mSurface.length() >= PY_STRING_MAX - 1;
    }

    public boolean charBeforeCursorIsSeparator() {
        int len = mSurface.length();
        return len > 0 && mSurface.charAt(len - 1) == '\'';
    }

    public void prepareDeleteBeforeCursor() {
        if (mSurface.length() > 0) {
            mSurface.deleteCharAt(mSurface.length() - 1);
            mPending.append(DELETE_MARK);
        }
    }

    public StringBuffer getOrigianlSplStr() {
        return mSurface;
    }

    /**
     * 把新加入的字符交给内核，candId 不小于 0 时选择该候选词。
     */
    public void chooseDecodingCandidate(int candId) {
        for (int i = 0; i < mPending.length(); i++) {
            PinyinCore.CoreProcessKey(mPending.charAt(i), 0, 0);
        }
        mPending.setLength(0);
        mSelectionFinished = false;
        if (candId >= 0) {
            IMCoreService.d(candId);
            mActivePart = IMCoreService.a("");
        }
        if (IMCoreService.m()) {
            mComposingStr = IMCoreService.i();
        } else {
            // 整句选完：合成串就是上屏的文字
            mComposingStr = candId >= 0 ? mActivePart : "";
            mSelectionFinished = candId >= 0 && !mActivePart.isEmpty();
        }
        mCandidatesList = candidateTexts();
    }

    public void choosePredictChoice(int candId) {
        if (candId < 0 || candId >= mCandidatesList.size()) {
            return;
        }
        mActivePart = mCandidatesList.get(candId);
        mComposingStr = mActivePart;
        mSelectionFinished = true;
    }

    public String getComposingStrActivePart() {
        return mSelectionFinished ? mActivePart : mComposingStr;
    }

    public boolean canDoPrediction() {
        return mSelectionFinished;
    }

    public boolean selectionFinished() {
        return mSelectionFinished;
    }

    /**
     * 合成串开头已经选定的汉字个数。
     */
    public int getSplStrDecodedLen() {
        int len = 0;
        while (len < mComposingStr.length() && !isSpelling(mComposingStr.charAt(len))) {
            len++;
        }
        return len;
    }

    private static boolean isSpelling(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '\'';
    }

    /**
     * 已选定的汉字加上第 activeCandPos 个候选词；没有该候选词时为合成串。
     */
    public String getCurrentFullSent(int activeCandPos) {
        JavaCandidateData candidate = IMCoreService.c(activeCandPos);
        if (candidate == null || candidate.m_text == null) {
            return mComposingStr;
        }
        return mComposingStr.substring(0, getSplStrDecodedLen()) + candidate.m_text;
    }

    public void preparePredicts(CharSequence history) {
        if (history == null) {
            return;
        }
        IMCoreService.b(history.toString());
        mCandidatesList = candidateTexts();
    }

    public void resetCandidates() {
        mCandidatesList.clear();
    }

    public String getCandidate(int candId) {
        if (candId < 0 || candId >= mCandidatesList.size()) {
            return null;
        }
        return mCandidatesList.get(candId);
    }

    public void prepareAppCompletions(CompletionInfo[] completions) {
        mCandidatesList = new ArrayList<>();
        if (completions != null) {
            for (CompletionInfo completion : completions) {
                if (completion != null && completion.getText() != null) {
                    mCandidatesList.add(completion.getText().toString());
                }
            }
        }
    }

    private static List<String> candidateTexts() {
        List<String> texts = new ArrayList<>();
        for (JavaCandidateData data : PinyinCore.CoreGetCandidateArray(0, IMCoreService.j())) {
            texts.add(data.m_text);
        }
        return texts;
    }
}
