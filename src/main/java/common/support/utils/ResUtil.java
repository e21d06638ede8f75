/*
 * Reads colors and strings from a Context's resources, returning 0 or an empty string when the
 * context is null or the lookup throws.
 */
package common.support.utils;

import android.content.Context;

public class ResUtil {

    /**
     * A missing resource id is caught and logged, so callers get 0, which is the fully transparent
     * ARGB value.
     */
    public static int getColor(Context context, int colorId) {
        int color = 0;
        if (context != null) {
            try {
                color = context.getResources().getColor(colorId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return color;
    }

    public static String getString(Context context, int resId) {
        String res = "";
        if (context != null) {
            try {
                res = context.getResources().getString(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    /**
     * Formats the string with args; here a null context or a failed lookup throws to the caller.
     */
    public static String getString(Context context, int resId, Object... args) {
        return context.getResources().getString(resId, args);
    }
}
