/*
 * Contract implemented by MoreCandidateWindowProxy in this package: set the PinyinIME, call
 * buildWindow with syllables, candidates and size, then show into a parent view; dismissWindow,
 * the update methods and applySkin act on the panel that was built.
 */
package com.qualavel.client.popwindow.candidate;

import android.content.Context;
import android.view.View;

import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.dwsdk.InputCandidate;

public interface ICandidateWindow {
    void setPinyinIME(PinyinIME pinyinIME);

    void buildWindow(Context context, String syllStr, InputCandidate cand, LMoreCandidateAction mLMoreCandidateAction, int mWidth, int mHeight, boolean clickCandidate, boolean clickSearch, int moveType);

    void show(View view);

    void dismissWindow();

    boolean isShowing();

    void updateDataAfterDelete(InputCandidate cand, String syllableStr);

    void updateSyllStr(String syllStr);

    void updateCandidate();

    void applySkin();
}
