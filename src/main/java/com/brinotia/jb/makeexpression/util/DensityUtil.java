package com.brinotia.jb.makeexpression.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp与px转换
 */
public class DensityUtil {

    /**
     * Exact pixels for the system density; static fields use it before any context exists.
     */
    public static float dip2px(float dpValue) {
        return dpValue * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Rounded to the nearest pixel, for layout sizes.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
