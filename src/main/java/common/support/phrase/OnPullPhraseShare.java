/*
 * Delivers one phrase group fetched by id, or an error code, message and response.
 */
package common.support.phrase;

import common.support.model.phrase.PhraseGroupData;

/**
 * 获取分享短语
 */
public interface OnPullPhraseShare {
    void onPullShareSuccess(PhraseGroupData data);
    void onPullShareFail(int error, String msg, Object result);
}
