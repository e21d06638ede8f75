// Stand-in for AndroidUtilCode (com.blankj.utilcode; the served line needs AndroidX): the
// display's size in pixels.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        // The system resources' metrics give the size here, unlike AndroidUtilCode, which reads
        // the window manager's real display size.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
