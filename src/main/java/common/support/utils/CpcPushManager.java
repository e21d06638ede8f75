/*
 * Stores a persistent flag for whether a window is showing. Two setters write it, and the reader
 * returns false when it was never stored.
 */
package common.support.utils;

import android.content.Context;

public class CpcPushManager {

    private static final String KEY_WINDOW_SHOWING = "sp_key_window_showing";

    public static void setWindowShown(Context context){
        SPUtils.putBoolean(context, KEY_WINDOW_SHOWING, true);
    }

    public static void setWindowHidden(Context context){
        SPUtils.putBoolean(context, KEY_WINDOW_SHOWING, false);
    }

    public static boolean isWindowShowing(Context context){
        return SPUtils.getBoolean(context, KEY_WINDOW_SHOWING, false);
    }
}
