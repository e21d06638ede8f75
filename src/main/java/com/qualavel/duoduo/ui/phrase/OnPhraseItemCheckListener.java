/*
 * Callback through which the editable phrase adapter reports a row's new selection state.
 */
package com.qualavel.duoduo.ui.phrase;

public interface OnPhraseItemCheckListener {
    void onCheckChanged(boolean selected);
}
