package com.elvenor.advlib.__remote__.core.proto.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 应用包相关的工具
 */
public class APKUtils {
    private static final Pattern PACKAGE_NAME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]*(\\.[a-zA-Z][a-zA-Z0-9_]*)+$");

    /**
     * 形如 a.b.c 的 Java 包名才有效
     */
    public static boolean checkIsValidPackageName(String pkg) {
        return !TextUtils.isEmpty(pkg) && PACKAGE_NAME.matcher(pkg).matches();
    }

    /**
     * 应用是否已安装
     */
    public static boolean checkApkExist(Context context, String packageName) {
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
}
