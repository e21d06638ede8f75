package common.support.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 手机厂商与 ROM 的判断，以及 MIUI 的“后台弹出界面”权限。
 */
public class OSUtils {

    /** MIUI 中“后台弹出界面”权限的 AppOps 编号 */
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    public static boolean isXiaoMi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivoDevice() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isOPPODevice() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) || "oppo".equalsIgnoreCase(Build.BRAND);
    }

    /** ColorOS（OPPO 系的 ROM） */
    public static boolean isOPPOOS() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"));
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * ROM 名称与版本，如 “MIUI V12”；认不出时为 Build.DISPLAY
     */
    public static String getRomInfo() {
        String miui = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(miui)) {
            return "MIUI " + miui;
        }
        String emui = getSystemProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(emui)) {
            return emui;
        }
        String colorOs = getSystemProperty("ro.build.version.opporom");
        if (!TextUtils.isEmpty(colorOs)) {
            return "ColorOS " + colorOs;
        }
        String funtouch = getSystemProperty("ro.vivo.os.build.display.id");
        if (!TextUtils.isEmpty(funtouch)) {
            return funtouch;
        }
        return Build.DISPLAY;
    }

    /**
     * 能否从后台打开界面：只有小米手机需要“后台弹出界面”权限，其他手机总是可以。
     */
    public static boolean canBackgroundStart(Context context) {
        if (!isXiaoMi()) {
            return true;
        }
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int result = (int) method.invoke(ops, OP_BACKGROUND_START_ACTIVITY, Binder.getCallingUid(),
                    context.getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 打开 MIUI 的应用权限编辑页，失败时打开应用详情页
     */
    public static void gotoMiuiPermission(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(details);
            } catch (Exception ignored) {
            }
        }
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
