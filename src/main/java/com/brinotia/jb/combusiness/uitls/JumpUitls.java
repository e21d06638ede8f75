/*
 * Static helpers that open screens and other apps from any Context. Each activity jump first asks
 * InputPermissionUtils.checkOpenPermission and stops when it returns true. The jumpToActivity
 * overloads also pass the target through checkIsLogin, which handles the login screen itself
 * instead of launching it. The short overloads delegate to the Bundle-and-requestCode version,
 * where Integer.MAX_VALUE means no result is requested.
 */
package com.brinotia.jb.combusiness.uitls;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.account.LoginHelper;
import com.account.ui.LoginV2Activity;
import com.qualavel.client.pinyin.utils.InputPermissionUtils;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class JumpUitls {


    /**
     * Launches clsActivity in a new task with no extras, unless the permission check or the login
     * interception ends the call first.
     */
    public static void jumpToActivity(Context mContext, Class clsActivity) {
        if (InputPermissionUtils.checkOpenPermission(mContext)){
            return;
        }
        boolean isLoginResult = checkIsLogin(mContext,clsActivity,"0");

        if (isLoginResult) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(mContext, clsActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

    }

    /**
     * Skips the login interception, so even the login screen is launched directly; the event
     * string travels as the "from" extra.
     */
    public static void jumpToForUpEvent(Context mContext, Class clsActivity, Class from, String event) {
        if (InputPermissionUtils.checkOpenPermission(mContext)){
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("from", event);
        intent.setClass(mContext, clsActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

    }

    public static void jumpToActivity(Context mContext, Class clsActivity,int requestCode) {
        jumpToActivity(mContext, clsActivity, null,requestCode);
    }

    /**
     * Integer.MAX_VALUE makes the core overload use plain startActivity even from an Activity.
     */
    public static void jumpToActivity(Context mContext, Class clsActivity, Bundle bundle) {
        jumpToActivity(mContext,clsActivity,bundle,Integer.MAX_VALUE);
    }

    public static void jumpToActivity(Context mContext, Class clsActivity, Bundle bundle, int requestCode) {
        if (InputPermissionUtils.checkOpenPermission(mContext)){
            return;
        }
        boolean isLoginResult = checkIsLogin(mContext, clsActivity, "0");

        if (isLoginResult) {
            return;
        }

        try {
            Intent intent = new Intent(mContext, clsActivity);
            if (bundle != null) intent.putExtras(bundle);
            // A non-Activity context has no task to join, and starting an activity from it without
            // FLAG_ACTIVITY_NEW_TASK throws.
            if (!(mContext instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Example: an Activity with requestCode 5 calls startActivityForResult(intent, 5), but
            // a Service context with 5 uses plain startActivity, so no result comes back.
            if (!(mContext instanceof Activity) || requestCode == Integer.MAX_VALUE) {
                mContext.startActivity(intent);
            } else {
                ((Activity) mContext).startActivityForResult(intent, requestCode);
            }

        } catch (Exception e) {
            // Launch failures, such as an undeclared activity, show a toast instead of crashing.
            ToastUtils.showCustomToast(mContext, "跳转界面失败");
        }
    }

    /**
     * Returns true only when clsActivity is exactly LoginV2Activity, after recording a count event
     * with the given "from" value and calling LoginHelper.init; callers must then stop.
     */
    public static boolean checkIsLogin(Context mContext, Class clsActivity, String from) {
        if (clsActivity == LoginV2Activity.class) {
            Map<String, String> eventValue = new HashMap<>();
            eventValue.put("from", from);

            CountUtil.doShow(BaseApp.getContext(), 28, 169, eventValue);
            LoginHelper.init();
            return true;
        }

        return false;
    }

    /**
     * Same interception as the public version, but the event string becomes the "from" value.
     */
    private static boolean checkIsLogin(Context mContext, Class clsActivity, Class from, String event) {
        if (clsActivity == LoginV2Activity.class) {
            Map<String, String> eventValue = new HashMap<>();
            eventValue.put("from", event);

            CountUtil.doShow(BaseApp.getContext(), 28, 169, eventValue);
            LoginHelper.init();
            return true;
        }
        return false;
    }



    /**
     * Returns silently when the package manager has no launch intent for packageName, for example
     * when it is not installed.
     */
    public static void jumpToOtherApp(Context mContext, String packageName) {

        Intent mIntent = BaseApp.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        if (mIntent == null) {
            return;
        }

        // A fresh MAIN/LAUNCHER intent with the resolved component opens the app as if from the
        // home screen.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ComponentName cn = mIntent.getComponent();
        intent.setComponent(cn);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            // Only these two package names get an install hint; other launch failures are silent.
            if (TextUtils.equals(packageName, "com.tencent.mm")) {
                ToastUtils.showSafeToast(mContext, "没有找到微信，请确认是否已安装");
            } else if (TextUtils.equals(packageName, "com.tencent.mobileqq")) {
                ToastUtils.showSafeToast(mContext, "没有找到QQ，请确认是否已安装");
            }
        }
    }


}
