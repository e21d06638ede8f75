/*
 * Declares loading an ad by type, with a callback for dialog dismissal.
 */
package com.qualavel.jm.ad.businiess.presenter;

import android.app.Activity;

import com.qualavel.jm.ad.businiess.callback.IAdvModelCallback;

public interface IAdvModel {

    void loadSkinAdv(Activity activity, int advType, IAdvModelCallback callback);
}
