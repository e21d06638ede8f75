package com.brinotia.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

public class LifecycleUtils {

    /**
     * 用于判断Activity的生命周期是否符合
     * @param activity the host lifecycle object
     * @return 是否符合在生命周期内的操作
     */
    public static boolean isActive(Activity activity) {
        // isDestroyed exists only from API 17, so older devices check isFinishing alone.
        if (activity != null && !activity.isFinishing()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return true;
            } else if (!activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The Activity behind the context (through any ContextWrapper) must be active. A context with
     * no Activity behind it, such as the application or a service, counts as active; null does not.
     */
    public static boolean isActive(Context context) {
        Context base = context;
        while (base instanceof ContextWrapper) {
            if (base instanceof Activity) {
                return isActive((Activity) base);
            }
            base = ((ContextWrapper) base).getBaseContext();
        }
        return context != null;
    }
}
