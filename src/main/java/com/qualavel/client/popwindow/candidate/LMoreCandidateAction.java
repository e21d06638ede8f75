/*
 * Callbacks: the two item clicks carry an index with the word or syllable data, the focus change
 * passes an index, and the rest take nothing.
 */
package com.qualavel.client.popwindow.candidate;

import com.lib.pinyincore.JavaCandidateData;

/**
 * 更多候选词视图和音节视图之间的响应事件
 */
public interface LMoreCandidateAction {
    
    void candidateWordItemClick(int index, JavaCandidateData wordStr);

    void syllableItemClick(int index, String syllWordStr, int symbolType, JavaCandidateData javaCandidateData);

    void onChangeFocusMoreCandidate(int currentCandidateIndex);

    void reInput();

    void deleteSyllable();

    void flodView();
}
