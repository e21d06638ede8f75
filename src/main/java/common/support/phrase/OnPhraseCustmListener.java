/*
 * Receives the fetched custom phrase groups, which are null when the list is empty, or else the
 * request's error.
 */
package common.support.phrase;

import common.support.model.phrase.PhraseGroupData;

import java.util.List;

public interface OnPhraseCustmListener{
    void onGetSuccess(List<PhraseGroupData> phraseData);
    void onGetFail(int errorCode,String msg, Object result);
}
