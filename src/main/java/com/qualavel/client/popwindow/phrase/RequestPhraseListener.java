/*
 * Callback for a phrase group request: one method gets the list of groups, the other a failure
 * code and message.
 */
package com.qualavel.client.popwindow.phrase;

import common.support.model.phrase.PhraseGroupData;

import java.util.List;

public interface RequestPhraseListener {
    void onSuccess(List<PhraseGroupData> phraseGroupDataList);
    void onFail(int code, String errorMessage);
}
