/*
 * Callback pair for reporting that a send type control is shown or hidden.
 */
package com.qualavel.client.popwindow.phrase.view;

public interface IObverseSendType {
    void onShowSendTypeControl();
    void onGoneSendTypeControl();
}
