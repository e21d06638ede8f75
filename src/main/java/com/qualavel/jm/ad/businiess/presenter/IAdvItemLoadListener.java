package com.qualavel.jm.ad.businiess.presenter;

import android.view.View;

import com.qualavel.jm.ad.businiess.callback.IAdvModelCallback;

/**
 * Listener for one skin ad, handed to {@link IAdvModel#loadSkinAdv}. Closing the ad dialog counts
 * as a load that gave no ad view, so callers that need a view check it for null.
 */
public interface IAdvItemLoadListener extends IAdvModelCallback {

    void onSuccess(View view, String advSource, String advSourceContent);

    void error();

    @Override
    default void onAdvDialogDismiss() {
        onSuccess(null, "", "");
    }
}
