/*
 * Listener that receives a boolean whenever the app's shown state changes.
 */
package com.brinotia.lib.utils.activitystack;

public interface ShowStateCallback {

    void onShowSateChange(boolean showing);
}
