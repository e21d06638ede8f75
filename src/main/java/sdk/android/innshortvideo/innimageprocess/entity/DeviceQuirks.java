/*
 * Reports whether the running device matches one brand and model string exactly, and only on
 * Android M or earlier.
 */
package sdk.android.innshortvideo.innimageprocess.entity;

import android.os.Build;

/**
 * 处理兼容性问题
 *
 */
public class DeviceQuirks {
    /**
     * miui mi note lte
     */
    public static boolean isXiaomiMiNoteLte() {
        return Build.BRAND.equals("Xiaomi")
                && Build.MODEL.equals("MI NOTE LTE")
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M;
    }
}
