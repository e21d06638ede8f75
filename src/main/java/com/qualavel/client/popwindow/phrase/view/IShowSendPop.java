/*
 * Callbacks that PhraseBottomComponent fires when its send type area is clicked and after its send
 * mode popup closes.
 */
package com.qualavel.client.popwindow.phrase.view;

public interface IShowSendPop {
    void onShowAction();

    void onSendPopDismiss();
}
