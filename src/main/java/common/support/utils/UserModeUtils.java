/*
 * Keeps the user mode stored under one preference key, defaulting to none when unset, and caches
 * it in a static field. Queries load the value once, the setters write both preference and cache,
 * and refreshUserMode reloads the cache from preferences.
 */
package common.support.utils;

import android.content.Context;

public class UserModeUtils {

    private static final String KEY_USER_MODE = "key_user_mode";

    private static final int USER_MODE_NONE = 0;

    private static final int USER_MODE_COMPLETE = 1;

    private static final int USER_MODE_BASIC = 2;

    /**
     * -1 means not yet loaded; it is never a stored mode, so the first query reads preferences.
     */
    private static int userMode = -1;

    /**
     * Once cached, preference changes made elsewhere stay unseen until refreshUserMode runs.
     */
    private static int getUserMode(Context context) {
        if (userMode != -1) {
            return userMode;
        }
        int mode = SPUtils.getInt(context, KEY_USER_MODE, USER_MODE_NONE);
        userMode = mode;
        return mode;
    }

    public static void refreshUserMode(Context context) {
        int mode = SPUtils.getInt(context, KEY_USER_MODE, USER_MODE_NONE);
        userMode = mode;
    }

    public static boolean isUserModeUnset(Context context) {
        return getUserMode(context) == USER_MODE_NONE;
    }

    public static boolean isCompleteUserMode(Context context) {
        return getUserMode(context) == USER_MODE_COMPLETE;
    }

    public static boolean isBasicUserMode(Context context) {
        return getUserMode(context) == USER_MODE_BASIC;
    }

    public static synchronized void setCompleteUserMode(Context context) {
        SPUtils.putInt(context, KEY_USER_MODE, USER_MODE_COMPLETE);
        userMode = USER_MODE_COMPLETE;
    }

    public static synchronized void setBasicUserMode(Context context) {
        SPUtils.putInt(context, KEY_USER_MODE, USER_MODE_BASIC);
        userMode = USER_MODE_BASIC;
    }

}
