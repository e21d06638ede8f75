/*
 * Builds analytics events and hands them to a tracking library. The other public entry points all
 * funnel into doCountCommit, most through doCountCommitAsync on a shared thread pool, while
 * doShowSync runs on the caller's thread. doCountCommit merges caller extras with device, app,
 * network and user fields into a string map. setcustom then wraps that map with a type string, a
 * "pageNo_eventNo" category and a timestamp. A static flag caches the stored policy flag once it
 * reads true, and that flag gates the device identifiers.
 */
package common.support.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.sylelix.innocommon.bean.TrackerInfo;
import com.sylelix.innocommon.pb.InnoCommon;
import com.sylelix.innocommon.utils.EventUtil;

import common.support.base.BaseApp;
import common.support.constant.ConstantValues;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.util.HashMap;
import java.util.Map;

public class CountUtil {
    private static final String THREAD_NAME = "CountUtil";
    public static boolean debugSaveFile = false;
    /**
     * Only ever set from false to true in this class. Once true, the stored policy flag is not
     * read again.
     */
    private static boolean afterPolicy;

    public static void doCount(Context context, final int pageNo, final int eventNo) {
        doCount(context, pageNo, eventNo, null);
    }

    public static void doCount(final Context context, final int pageNo, final int eventNo, final Map<String, ?> moreKey) {
        doCountCommitAsync(context, pageNo, eventNo, moreKey, UploadType.CUSTOMER);
    }

    /**
     * Overloads without a Context use BaseApp.getContext(). Those without extras pass null, which
     * adds no custom fields.
     */
    public static void doClick(int pageNo, int eventNo) {
        doClick(BaseApp.getContext(), pageNo, eventNo, null);
    }

    public static void doClick(Context context, int pageNo, int eventNo) {
        doClick(context, pageNo, eventNo, null);
    }

    public static void doClick(int pageNo, int eventNo, Map<String, ?> moreKey) {
        doClick(BaseApp.getContext(), pageNo, eventNo, moreKey);
    }

    public static void doClick(Context context, int pageNo, int eventNo, Map<String, ?> moreKey) {
        doCountCommitAsync(context, pageNo, eventNo, moreKey, UploadType.CLICK);
    }

    public static void doShow(int pageNo, int eventNo) {
        doShow(BaseApp.getContext(), pageNo, eventNo);
    }

    public static void doShow(Context context, int pageNo, int eventNo) {
        doShow(context, pageNo, eventNo, null);
    }

    public static void doShow(int pageNo, int eventNo, Map<String, ?> moreKey) {
        doShow(BaseApp.getContext(), pageNo, eventNo, moreKey);
    }

    /**
     * Commits on the calling thread, so the event is built and handed off before this returns.
     */
    public static void doShowSync(Context context, int pageNo, int eventNo, Map<String, String> moreKey) {
        doCountCommit(context, pageNo, eventNo, moreKey, UploadType.SHOW);
    }

    public static void doShow(Context context, int pageNo, int eventNo, Map<String, ?> moreKey) {
        doCountCommitAsync(context, pageNo, eventNo, moreKey, UploadType.SHOW);
    }

    public static void doClose(int pageNo, int eventNo) {
        doClose(BaseApp.getContext(), pageNo, eventNo);
    }

    public static void doClose(Context context, int pageNo, int eventNo) {
        doClose(context, pageNo, eventNo, null);
    }

    public static void doClose(int pageNo, int eventNo, Map<String, String> moreKey) {
        doClose(BaseApp.getContext(), pageNo, eventNo, moreKey);
    }

    public static void doClose(Context context, int pageNo, int eventNo, Map<String, String> moreKey) {
        doCountCommitAsync(context, pageNo, eventNo, moreKey, UploadType.CLOSE);
    }

    /**
     * Keeps map building, the permission check and the tracking call off the caller's thread. The
     * captured context and extras map are read later on a pool thread.
     */
    private static void doCountCommitAsync(final Context context,
                                           final int pageNo, final int eventNo, final Map<String, ?> moreKey, final UploadType uploadType) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                doCountCommit(context, pageNo, eventNo, moreKey, uploadType);
            }
        });
    }

    public static void doCountCommit(Context context, int pageNo, int eventNo, Map<String, ?> moreKey, UploadType uploadType) {
        String userId = UserUtils.getUserId();

        if (!TextUtils.isEmpty(userId)) {
            InnoCommon.setUserId(userId);
        }
        Map<String, String> map = new HashMap<String, String>();
        // Values are turned into text with "" + value, so a null value becomes the string "null"
        // and is kept. Empty keys and empty strings are dropped.
        if (moreKey != null && moreKey.size() > 0) {
            for (Map.Entry<String, ?> item : moreKey.entrySet()) {
                String key = item.getKey();
                String value = "" + item.getValue();
                if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
                    map.put(key, value);
                }
            }
        }
        String deviceToken = "";
        boolean excpt = false;
        if (!afterPolicy) {
            afterPolicy = SPUtils.getPolicy(context);
        }
        try {
            // The device id is read only when the phone-state permission is granted and the policy
            // flag is true. Otherwise deviceToken stays "" and no IMEI field is added.
            if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) && afterPolicy) {
                deviceToken = DeviceUtils.getDeviceId(context);
            }
        } catch (Throwable e) {
            excpt = true;
        }

        // Any throwable during the permission check or id read drops the whole event without
        // sending it.
        if (excpt) {
            return;
        }

        if (!StringUtils.isEmpty(deviceToken)) {
            map.put("IMEI", deviceToken);
        }
        // These fixed fields are put after the extras, so an extra with the same key, for example
        // "pageNo", is overwritten.
        map.put("OS", "android");
        map.put("appVersion", DeviceUtils.getVersionName(context));
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("oaid", ConstantValues.OAID);
        if (afterPolicy) {
            map.put("deviceToken", DeviceUtils.getAndroidId(context));
        }
        map.put("packeageName", context.getPackageName());
        map.put("pageNo", String.valueOf(pageNo));
        map.put("eventNo", String.valueOf(eventNo));
        map.put("networkStatus", getNetStatus(context));
        // The user id is put even when it is empty or null, unlike the InnoCommon.setUserId call
        // above, which is skipped for an empty id.
        map.put("userid", userId);
        // Each upload type maps to its own type string. For page 3, event 12 the category is
        // "3_12" and the page action is "12".
        switch (uploadType) {
            case SHOW:
                setcustom(context, "show", pageNo + "_" + eventNo, String.valueOf(eventNo), map);
                break;
            case CLOSE:
                setcustom(context, "close", pageNo + "_" + eventNo, String.valueOf(eventNo), map);
                break;
            case CLICK:
                setcustom(context, "click", pageNo + "_" + eventNo, String.valueOf(eventNo), map);
                break;
            case CUSTOMER:
                setcustom(context, "custom", pageNo + "_" + eventNo, String.valueOf(eventNo), map);
                break;
        }
    }

    /**
     * Timestamps are milliseconds since the epoch as text. Any exception from building or sending
     * the event is printed and swallowed.
     */
    private static void setcustom(Context context, String type, String category, String page_action, Map<String, String> extra) {
        try {
            TrackerInfo trackerInfo = new TrackerInfo.Bulder()
                    .setType(type)
                    .setTs(System.currentTimeMillis() + "")
                    .setCategory(category)
                    .setPage_action(page_action)
                    .setExtraMap(extra)
                    .bulid();
            EventUtil.setAction(context, trackerInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 for a null context, for no active or unavailable network, or on any error.
     * Otherwise it returns the ConnectivityManager network type.
     */
    private static int getConnectedType(Context context) {
        if (context != null) {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                    return mNetworkInfo.getType();
                }
            } catch (Throwable e) {
            }
        }
        return -1;
    }

    /**
     * Anything other than WiFi is reported as "mobile", including the -1 returned when there is no
     * network.
     */
    private static String getNetStatus(Context context) {
        if (getConnectedType(context) == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else {
            return "mobile";
        }
    }

    /**
     * Controls which type string setcustom receives: CUSTOMER → "custom", CLOSE → "close", CLICK →
     * "click", SHOW → "show".
     */
    enum UploadType {CUSTOMER, CLOSE, CLICK, SHOW}
}
