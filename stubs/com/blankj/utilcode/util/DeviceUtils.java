// Stand-in for AndroidUtilCode (com.blankj.utilcode; the served line needs AndroidX): the
// device's Android id.
package com.blankj.utilcode.util;

import android.provider.Settings;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** The Android id, or "" where there is none (or only the id of a known faulty build). */
    public static String getAndroidID() {
        String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null || "9774d56d682e549c".equals(id) ? "" : id;
    }
}
