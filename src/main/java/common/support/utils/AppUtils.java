package common.support.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已安装应用的查询与打开。
 */
public class AppUtils {

    private static final String TAOBAO_PACKAGE = "com.taobao.taobao";

    public static boolean isInstalledApk(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 所有已安装应用的信息，出错时返回空表
     */
    public static List<PackageInfo> getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getInstalledPackages(0);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static boolean isTaobaoInstalled(Context context) {
        return isInstalledApk(context, TAOBAO_PACKAGE);
    }

    /**
     * 打开应用的启动页，应用未安装或没有启动页时返回 false
     */
    public static boolean openApp(Context context, String packageName) {
        if (!isInstalledApk(context, packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
