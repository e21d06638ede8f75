/*
 * Callback with no arguments, for reporting that a phrase panel was closed.
 */
package com.qualavel.client.popwindow.phrase.view;

public interface IClosePhrasePanel {
    void onClosed();
}
