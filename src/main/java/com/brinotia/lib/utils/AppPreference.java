/*
 * Reads the app's version code and name from the package manager and caches them in static fields,
 * so later calls skip the lookup.
 */
package com.brinotia.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 获取版本号
 */

public class AppPreference {

    private static int sVersionCode = -1;
    private static String sVersionName = null;

    public static int getAppVersionCode(Context context) {
        // -1 means not read yet; if parse fails, it stays -1 and the next call tries again.
        if (sVersionCode == -1) {
            parse(context);
        }
        return sVersionCode;
    }

    public static String getAppVersionName(Context context) {
        if (sVersionName == null) {
            parse(context);
        }
        return sVersionName;
    }

    /**
     * Fills both fields in one lookup, so the first call to either getter also serves the other.
     */
    private static void parse(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sVersionCode = packageInfo.versionCode;
            sVersionName = packageInfo.versionName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
