package com.elvenor.advlib.core;

import android.content.Context;

/**
 * The host app's entry to the ad library: made once with the app's context and version, it hands
 * out ad requests.
 */
public class ICliFactory {
    private final com.elvenor.advlib.__remote__.core.ICliFactory core;

    public ICliFactory(Context context, String versionName) {
        this.core = com.elvenor.advlib.__remote__.core.ICliFactory.obtainInstance(context);
    }

    public IMultiAdRequest createNativeMultiAdRequest() {
        return core.createNativeMultiAdRequest();
    }
}
