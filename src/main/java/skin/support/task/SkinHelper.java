/*
 * Tracks which skin is selected, keyed by a unique string kept in a static cache and in shared
 * preferences. isChecked also migrates an older integer skin id: while the old-version marker is
 * absent, a skin whose id equals the stored legacy id becomes the selected key.
 */
package skin.support.task;

import android.text.TextUtils;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

public class SkinHelper {

    /**
     * Empty means unknown, so getKeyCheckedSkinId rereads preferences on every call while the
     * stored key is also empty.
     */
    public static String CHECKED_EKY = "";

    public static final String KEY_CHECKED_SKIN_UNIKEY = "key_checked_skin_unikey";
    public static final String KEY_CHECKED_SKIN_ID = "key_checked_skin_id";

    public static void setKeyCheckedSkinId(String unikey) {
        SkinHelper.CHECKED_EKY = unikey;
        SPUtils.putString(BaseApp.getContext(), SkinHelper.KEY_CHECKED_SKIN_UNIKEY, unikey);
    }

    public static String getKeyCheckedSkinId() {
        if (TextUtils.isEmpty(SkinHelper.CHECKED_EKY)) {
            SkinHelper.CHECKED_EKY = SPUtils.getString(BaseApp.getContext(), SkinHelper.KEY_CHECKED_SKIN_UNIKEY, "");
        }

        return SkinHelper.CHECKED_EKY;
    }

    /**
     * Returns -1 when no legacy id was ever stored.
     */
    public static int getOldKeyCheckedSkinId() {
        return SPUtils.getInt(BaseApp.getContext(), KEY_CHECKED_SKIN_ID, -1);
    }

    private static final String KEY_OLD_CHECK_SKIN_ID = "key_checked_skin_olk";
    private static String oldVersion = "";

    private static String getOldVersion() {
        if (TextUtils.isEmpty(oldVersion)) {
            oldVersion = SPUtils.getString(BaseApp.getContext(), SkinHelper.KEY_OLD_CHECK_SKIN_ID, "");
        }

        return oldVersion;
    }

    public static void setOldVersion() {
        if (TextUtils.isEmpty(oldVersion)) {
            SPUtils.putString(BaseApp.getContext(), SkinHelper.KEY_OLD_CHECK_SKIN_ID, "oldVersion");
        }
    }

    /**
     * Example: marker empty, stored legacy id 7, skinId 7 and uniKey "abc": "abc" is saved and
     * true is returned. Otherwise the result is whether the selected key equals uniKey.
     */
    public static boolean isChecked(int skinId, String uniKey) {
        if (TextUtils.isEmpty(getOldVersion())) {
            if (getOldKeyCheckedSkinId() == skinId) {
                setKeyCheckedSkinId(uniKey);
                return true;
            }
        }

        return getKeyCheckedSkinId().equals(uniKey);
    }

    public static boolean hasChecked() {
        return !getKeyCheckedSkinId().equals("");
    }
}
