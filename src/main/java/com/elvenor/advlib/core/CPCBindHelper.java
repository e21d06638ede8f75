package com.elvenor.advlib.core;

import com.elvenor.advlib.__remote__.core.MultiAdObject;

public class CPCBindHelper {

    /**
     * The listener hears the ad's state events (download, install and the like) from then on.
     */
    public static void bindAdStateListener(IMultiAdObject adObject, IMultiAdObject.ADStateListener listener) {
        if (adObject instanceof MultiAdObject) {
            ((MultiAdObject) adObject).setAdStateListener(listener);
        }
    }
}
