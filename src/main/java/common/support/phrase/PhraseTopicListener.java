package common.support.phrase;

import common.support.model.phrase.PhraseGroupData;

/**
 * Callback for saving or updating a phrase group through PhraseCustomManager. Success receives
 * the group that was sent; after a save its id is the one the server assigned.
 */
public interface PhraseTopicListener {
    void onPhraseTopicSucess(PhraseGroupData response);

    void onPhraseTopicFail(int code, String msg, Object response);
}
