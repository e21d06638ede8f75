/*
 * Keeps the selected skin's key in a static cache backed by shared preferences, and moves an older
 * integer-id selection to it. A marker string under its own preference key shows whether the old
 * scheme should still be consulted. isChecked matches against the old id while that marker is
 * empty, storing the new key on a match. After that it compares against the cached key.
 */
package com.brinotia.jp.expression_skin.help;

import android.text.TextUtils;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

public class SkinHelper {
    /**
     * Empty means not yet loaded, so an empty stored value is re-read from preferences on each
     * get.
     */
    public static String CHECKED_EKY = "";
    public final static String KEY_CHECKED_SKIN_UNIKEY = "key_checked_skin_unikey";
    public final static String KEY_CHECKED_SKIN_ID = "key_checked_skin_id";
    private final static String KEY_OLD_CHECK_SKIN_ID = "key_checked_skin_olk";


    private static String oldVersion = "";

    /**
     * Updates the cache and preferences together so both agree.
     */
    public static void setKeyCheckedSkinId(String id) {
        CHECKED_EKY = id;
        SPUtils.putString(BaseApp.getContext(), KEY_CHECKED_SKIN_UNIKEY, id);
    }

    public static String getKeyCheckedSkinId() {
        if (TextUtils.isEmpty(CHECKED_EKY)) {
            CHECKED_EKY = SPUtils.getString(BaseApp.getContext(), KEY_CHECKED_SKIN_UNIKEY, "");
        }
        return CHECKED_EKY;
    }

    public static int getOldKeyCheckedSkinId() {
        // Returns -1 when no old id was stored.
        return SPUtils.getInt(BaseApp.getContext(), KEY_CHECKED_SKIN_ID, -1);
    }

    private static String getOldVersion() {
        if (TextUtils.isEmpty(oldVersion)){
            oldVersion = SPUtils.getString(BaseApp.getContext(), KEY_OLD_CHECK_SKIN_ID, "");
        }
        return oldVersion;
    }

    /**
     * oldVersion 为空时，将 key_checked_skin_olk 写为 "oldVersion"
     */
    public static void setOldVersion() {
        // Checks only the cached field. The write does not fill the cache; the next getOldVersion
        // reads it from preferences.
        if (TextUtils.isEmpty(oldVersion)){
            SPUtils.putString(BaseApp.getContext(), KEY_OLD_CHECK_SKIN_ID, "oldVersion");
        }
    }


    public static boolean isChecked(int id, String keyCheckedSkinId) {
        // While the marker is empty, a match on the old integer id stores the new key as selected
        // and counts as checked.
        if (TextUtils.isEmpty(getOldVersion()) && (getOldKeyCheckedSkinId() == id)) {
            SkinHelper.setKeyCheckedSkinId(keyCheckedSkinId);
            return true;
        } else {
            return SkinHelper.getKeyCheckedSkinId().equals(keyCheckedSkinId);
        }
    }

    /**
     * True once a non-empty key is cached or stored.
     */
    public static boolean hasChecked(){
        return !SkinHelper.getKeyCheckedSkinId().equals("");
    }
}
