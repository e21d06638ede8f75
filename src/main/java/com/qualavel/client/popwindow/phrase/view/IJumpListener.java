/*
 * Callback that PhraseBottomComponent fires when its add button is clicked.
 */
package com.qualavel.client.popwindow.phrase.view;

public interface IJumpListener {
    void onAddClick();
}
