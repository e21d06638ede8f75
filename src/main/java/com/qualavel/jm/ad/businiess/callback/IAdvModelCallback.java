/*
 * Notifies a caller when an ad dialog shown for it closes.
 */
package com.qualavel.jm.ad.businiess.callback;

public interface IAdvModelCallback {

    void onAdvDialogDismiss();
}
