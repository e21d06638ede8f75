package com.brinotia.lib.utils;

import android.content.Context;

/**
 * dp与px转换
 */
public class DensityUtil {

    /**
     * Rounded to the nearest pixel, as the platform does for dimension resources.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
