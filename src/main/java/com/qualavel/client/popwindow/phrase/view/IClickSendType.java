/*
 * Callback that PhraseBottomComponent fires with the new send mode value after a different mode is
 * picked.
 */
package com.qualavel.client.popwindow.phrase.view;

public interface IClickSendType {
    void onClickSendType(int sendType);
}
