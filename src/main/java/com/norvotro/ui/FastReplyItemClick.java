/*
 * Callbacks from the quick-reply UI for tapping an item, editing and adding phrases, and clearing
 * the input text.
 */
package com.norvotro.ui;

public interface FastReplyItemClick {
    void onItemClick(String content, boolean isLong);

    void onEditPhraseClick();

    void onAddPhraseClick();

    void onCleanEditTxt();
}
