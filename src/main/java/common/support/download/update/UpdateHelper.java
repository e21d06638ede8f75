/*
 * Converts upgrade-service results into VersionData and keeps two throttles in the "pref.upgrade"
 * preference file: one for how often the update prompt may appear, and one for how often a check
 * may run. Each stored time is in epoch milliseconds. A stored value later than the current clock
 * counts as due, so moving the clock back never blocks a prompt or a check. The last check time is
 * also cached in a static field to avoid repeated preference reads.
 */
package common.support.download.update;

import android.content.Context;
import android.text.format.Formatter;

import com.brinotia.component.upgrade.AppUpgradeResult;

import common.support.base.BaseApp;
import common.support.multiprocess.preference.SharedPreferenceProxy;

public class UpdateHelper {

    private static final String PREF_UPGRADE = "pref.upgrade";

    /**
     * Thirty minutes in milliseconds.
     */
    private static final long MIN_HINT_INTERVAL = 1800000L;

    private static final String KEY_LAST_UPDATE_HINT_TIME = "key.lastUpdateHintTime";


    /**
     * Six hours: 6 × 3600 × 1000 = 21,600,000 ms, which fits in an int before widening to long.
     */
    private static final long KEYBOARD_CHECK_UPDATE_INTERVAL = 6 * 3600 * 1000;

    private static final String KEY_LAST_CHECK_UPDATE_TIME = "key.lastCheckUpdateTime";

    /**
     * Zero means the value has not been loaded yet; shouldCheckUpdate then reads the stored value.
     */
    private static long lastCheckUpdateTime = 0L;

    public static VersionData getVersionData(AppUpgradeResult.UpgradeInfo info, boolean isForce) {
        if (null == info) {
            return null;
        }

        VersionData data = new VersionData() ;
        data.setAppSize(Formatter.formatFileSize(BaseApp.getContext(), info.fileSize));
        data.setDescription(info.updateMessage);
        // Forced results get isIgnore 0 and optional ones get 1.
        data.setIsIgnore(isForce ? 0 : 1);
        data.setUrl(info.downloadUrl);
        data.setVersion(info.version);
        return data;
    }

    public static void saveLastUpdateHintTime(Context context, long value) {
        SharedPreferenceProxy.getSharedPreferences(context, PREF_UPGRADE).edit().putLong(KEY_LAST_UPDATE_HINT_TIME, value).apply();
    }

    public static long getLastUpdateHintTime(Context context) {
        return SharedPreferenceProxy.getSharedPreferences(context, PREF_UPGRADE).getLong(KEY_LAST_UPDATE_HINT_TIME,
                0L);
    }

    public static boolean shouldShowUpdateHint(Context context) {
        long curTimeMs = System.currentTimeMillis();
        long preTimeMs = getLastUpdateHintTime(context);
        // Example: a last hint at 1,000,000 and a current time of 2,900,000 give a gap of
        // 1,900,000, which is over 1,800,000, so the result is true. A time that was never saved
        // reads as 0 and is therefore due.
        return (curTimeMs < preTimeMs || (curTimeMs - preTimeMs) > MIN_HINT_INTERVAL);
    }

    public static void setLastCheckUpdateTime(Context context) {
        SharedPreferenceProxy.getSharedPreferences(context, PREF_UPGRADE).edit().putLong(KEY_LAST_CHECK_UPDATE_TIME,
                System.currentTimeMillis()).apply();
        // Keeps the cache in step with the stored value.
        lastCheckUpdateTime = System.currentTimeMillis();
    }

    public static long getLastCheckUpdateTime(Context context) {
        return SharedPreferenceProxy.getSharedPreferences(context, PREF_UPGRADE).getLong(KEY_LAST_CHECK_UPDATE_TIME,
                0L);
    }

    public static boolean shouldCheckUpdate(Context context) {
        if (lastCheckUpdateTime == 0) {
            lastCheckUpdateTime = getLastCheckUpdateTime(context);
        }
        // Same rule as the hint check but with six hours and >=, so a check exactly six hours
        // later is already due.
        return (System.currentTimeMillis() < lastCheckUpdateTime || ((System.currentTimeMillis() - lastCheckUpdateTime) >= (KEYBOARD_CHECK_UPDATE_INTERVAL)));
    }
}
