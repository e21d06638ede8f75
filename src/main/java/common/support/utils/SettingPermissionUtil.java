package common.support.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 打开系统的应用权限设置页与通知设置页。
 */
public class SettingPermissionUtil {

    private final Context mContext;

    public SettingPermissionUtil(Context context) {
        mContext = context;
    }

    /**
     * 打开本应用的权限设置页：小米手机为 MIUI 的权限编辑页，其他为应用详情页
     */
    public void start() {
        if (OSUtils.isXiaoMi()) {
            OSUtils.gotoMiuiPermission(mContext);
            return;
        }
        startSafely(mContext, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", mContext.getPackageName(), null)));
    }

    public static void gotoNotification(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        startSafely(context, intent);
    }

    private static void startSafely(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
