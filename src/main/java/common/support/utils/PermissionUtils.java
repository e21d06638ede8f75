package common.support.utils;

import android.content.pm.PackageManager;

/**
 * 权限申请结果的判断。
 */
public class PermissionUtils {

    /**
     * 所有申请的权限都已授予；没有结果（申请被打断）时为 false
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
