/*
 * Declares callbacks for a clicked choice id, keyboard buttons and a finished progress dismissal.
 */
package com.qualavel.client.pinyin;

public interface CandidateViewListener {
    void onClickChoice(int choiceId);
    void onKBEmotion(boolean resume);
    void onKBVoice();
    void onKBSetting();
    void onKBModeChange();
    void onFinishDismissProgress();
}
