/*
 * Starts an activity from any Context unless InputPermissionUtils.checkOpenPermission returns
 * true, in which case nothing is launched. The four-argument form adds optional extras and starts
 * for a result when an Activity passes a real request code. Integer.MAX_VALUE marks that no result
 * is wanted.
 */
package com.qualavel.client.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qualavel.client.pinyin.utils.InputPermissionUtils;

import common.support.utils.ToastUtils;

public class PageUtil {

    /**
     * 跳转到有输入权限的activity
     */
    public static void jumpToActivity(Context context, Class cls) {

        // Returns without launching when the check returns true.
        if (InputPermissionUtils.checkOpenPermission(context)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, cls);
        // This overload always adds FLAG_ACTIVITY_NEW_TASK and does not catch exceptions from
        // startActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转到有输入权限的activity
     */
    public static void jumpToActivity(Context context, Class cls, Bundle bundle) {
        // A request code of Integer.MAX_VALUE leads to a plain startActivity.
        jumpToActivity(context, cls, bundle, Integer.MAX_VALUE);
    }

    /**
     * 跳转到有输入权限的activity
     */
    public static void jumpToActivity(Context context, Class cls, Bundle bundle, int requestCode) {

        if (InputPermissionUtils.checkOpenPermission(context)) {
            return;
        }
        try {
            Intent intent = new Intent(context, cls);
            if (null != bundle) {
                intent.putExtras(bundle);
            }
            // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; an Activity
            // caller stays in its current task.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // Example: an Activity with request code 100 uses startActivityForResult; an Activity
            // with MAX_VALUE, or any non-Activity context, uses startActivity.
            if (context instanceof Activity && requestCode != Integer.MAX_VALUE) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Any launch exception, such as for an unregistered class, becomes a toast and does
            // not reach the caller.
            ToastUtils.showCustomToast(context, "跳转界面失败");
        }
    }

}
