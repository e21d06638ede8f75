package common.support.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

public class SystemTools {

    /**
     * 是否已获得“查看应用使用情况”权限
     */
    public static boolean checkUsagePermission(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (ops == null) {
            return false;
        }
        int mode = ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
