package common.support.utils;

import android.content.Context;
import android.os.Build;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 手机信息：系统版本、品牌、Wi-Fi 网卡的 MAC 地址。
 */
public class PhoneInfoUtil {

    private static final PhoneInfoUtil INSTANCE = new PhoneInfoUtil();

    public static PhoneInfoUtil getInstance() {
        return INSTANCE;
    }

    /** Android 系统版本号，如 “10” */
    public String getVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * wlan0 的 MAC 地址（大写，冒号分隔），取不到时为空串
     */
    public static String getMac(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : bytes) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
