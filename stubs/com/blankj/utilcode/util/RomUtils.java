// Stand-in for AndroidUtilCode (com.blankj.utilcode; the served line needs AndroidX): tells the
// phone maker's system from the build's brand and manufacturer.
package com.blankj.utilcode.util;

import android.os.Build;

public final class RomUtils {

    private RomUtils() {
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    private static boolean is(String name) {
        // Only an exact brand or manufacturer matches in this stub, unlike AndroidUtilCode, which
        // also matches one that contains the name.
        return name.equalsIgnoreCase(Build.BRAND) || name.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
