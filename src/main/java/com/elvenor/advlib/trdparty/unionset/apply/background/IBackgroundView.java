package com.elvenor.advlib.trdparty.unionset.apply.background;

import android.app.Activity;

/**
 * One kind of background pop-up, hosted by BackgroundDialogActivity through
 * BackgroundDialogActivityWrapper, which forwards the activity's lifecycle to it.
 */
public interface IBackgroundView {
    void onCreate(Activity activity);

    void onStop();

    void onDestroy();

    boolean isAllowedBack();
}
