// Stand-in for AndroidUtilCode (com.blankj.utilcode), whose served 1.30.x line needs AndroidX
// (androidx.lifecycle, androidx.core) that this support-library app does not have: holds the
// application that the other utilities use.
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.Context;

public final class Utils {

    private static Application sApp;

    private Utils() {
    }

    public static void init(Context context) {
        if (context != null) {
            sApp = (Application) context.getApplicationContext();
        }
    }

    /** The application given to init, or else the process's current application. */
    public static Application getApp() {
        // If currentApplication gives null, this stub returns null, unlike AndroidUtilCode, which
        // throws when it finds no application.
        if (sApp == null) {
            try {
                sApp = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Utils.init has not been called", e);
            }
        }
        return sApp;
    }
}
