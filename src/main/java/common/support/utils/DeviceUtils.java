/*
 * Reads device and app identifiers and network state from Android system services. Package name,
 * Android ID, device ID and Wi-Fi IP are kept in static fields after their first successful read,
 * so later calls skip the system lookup and get the same value for the life of the process.
 * Version code and network availability are queried again on every call.
 */
package common.support.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtils {

    private static String sAndroidId;
    private static volatile String  deviceId    = "";
    /**
     * Marks that a telephony lookup happened or threw; while it is false, getDeviceId tries again
     * and returns deviceId's initial empty string.
     */
    private static volatile boolean deviceIdGet = false;
    private static String ip;
    private static String PACKAGE_NAME;

    public static String getVersionName(Context context) {
        // Returns a fixed string; the context argument is not read.
        return "8.2.5.1";
    }

    public static String getPackageName(Context context) {
        // Cached after the first successful lookup; a failed lookup leaves it null, so the next
        // call tries again.
        if (PACKAGE_NAME != null) {
            return PACKAGE_NAME;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            PACKAGE_NAME = info.packageName;
            return info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static synchronized String getAndroidId(Context context) {
        try {
            if (context == null) {
                return "";
            }
            // The ID is only read below Android 10 (Q), so on Q and later sAndroidId stays null
            // and null is returned; the method is synchronized so two threads don't both fill the
            // cache.
            if (sAndroidId == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                sAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            return sAndroidId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Fallback used when the package manager cannot find this package.
        return 88;
    }

    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        if (deviceIdGet) {
            return deviceId;
        }

        try {
            // Telephony is queried only below Q, and from M (6.0) upward only when
            // READ_PHONE_STATE is granted at runtime; otherwise the flag stays unset and the empty
            // default is returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    deviceId = telephonyManager.getDeviceId();
                    deviceIdGet = true;
                }
            }
        } catch (Throwable throwable) {
            // Any throwable caches an empty ID, so later calls skip the lookup.
            deviceIdGet = true;
            deviceId = "";
            return "";
        }

        return deviceId;
    }

    public static String getIP(Context context) {
        if (!TextUtils.isEmpty(ip)) {
            return ip;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);

        return ip;
    }

    public static boolean CheckNetwork(Context context) {
        boolean flag = false;
        if (context != null) {
            ConnectivityManager cwjManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // The result is false when context is null or there is no active network.
            if (cwjManager.getActiveNetworkInfo() != null)
                flag = cwjManager.getActiveNetworkInfo().isAvailable();
        }
        return flag;
    }

}
