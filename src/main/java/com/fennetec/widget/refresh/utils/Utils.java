package com.fennetec.widget.refresh.utils;

import android.content.Context;

/**
 * Sizes for the list and refresh widgets.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * The width of the display in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
