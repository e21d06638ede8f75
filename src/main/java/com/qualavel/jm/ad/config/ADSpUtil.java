/*
 * Throttles ads by elapsed time. showAd allows one when the interval is not positive, when no time
 * is stored under the key, or when more than freqInterval seconds have passed since
 * saveSkinAdCloseTime stored it.
 */
package com.qualavel.jm.ad.config;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

public final class ADSpUtil {

    public static boolean showAd(String spKey, long freqInterval) {
        if (freqInterval <= 0) {
            return true;
        }
        long now = System.currentTimeMillis();
        long lastClickTime = SPUtils.getLong(BaseApp.getContext(), spKey, 0L);
        if (lastClickTime == 0) {
            return true;
        }
        if (now - lastClickTime > freqInterval * 1000L) {
            return true;
        } else {
            return false;
        }
    }

    public static void saveSkinAdCloseTime(String spKey) {
        long now = System.currentTimeMillis();
        SPUtils.putLong(BaseApp.getContext(), spKey, now);
    }
}
