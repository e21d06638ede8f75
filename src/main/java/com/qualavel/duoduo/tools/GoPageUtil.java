/*
 * Starts activities with two exceptions. If InputPermissionUtils.checkOpenPermission returns true,
 * the jump is dropped. A request for LoginV2Activity is replaced by a show event (28, 169) with a
 * "from" property, and in some paths a call to LoginHelper.init(), instead of opening that screen.
 * jumpToWebActivity skips both checks and passes a URL and a fullscreen flag to
 * TaskWebViewActivity in a Bundle. Wherever the context may not be an Activity,
 * FLAG_ACTIVITY_NEW_TASK is set so that startActivity can work outside an activity task.
 */
package com.qualavel.duoduo.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.account.LoginHelper;
import com.account.ui.LoginV2Activity;
import com.brinotia.jb.combusiness.web.TaskWebViewActivity;
import com.qualavel.client.pinyin.utils.InputPermissionUtils;
import com.qualavel.duoduo.App;

import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;

import java.util.HashMap;

public class GoPageUtil {


    /**
     * Unlike jumpToActivity, the login branch here also calls LoginHelper.init(), the caller's
     * from value is reported instead of "0", and no exception is caught.
     */
    private static void startPageWithFrom(Context context, Class pageClass, String from) {
        if (InputPermissionUtils.checkOpenPermission(context)) {
            return;
        }

        if (pageClass == LoginV2Activity.class) {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", from);
            CountUtil.doShow(App.getContext(), 28, 169, map);
            LoginHelper.init();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("from", from);
        intent.setClass(context, pageClass);
        // setFlags replaces all flags, so NEW_TASK is set for every context, Activity or not.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reports the login event and tells the caller whether to stop; it never opens a page.
     */
    private static boolean interceptLoginPage(Class pageClass, String from) {
        if (pageClass == LoginV2Activity.class) {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", from);
            CountUtil.doShow(App.getContext(), 28, 169, map);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same as interceptLoginPage, but it also calls LoginHelper.init() when it returns true.
     */
    private static boolean interceptLoginPageAndLogin(Class pageClass, String from) {
        if (pageClass == LoginV2Activity.class) {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", from);
            CountUtil.doShow(App.getContext(), 28, 169, map);
            LoginHelper.init();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares class identity, so a subclass of LoginV2Activity gives false.
     */
    public static boolean isLoginPage(Class pageClass) {
        return pageClass == LoginV2Activity.class;
    }


    /**
     * 打开一个H5页面
     *
     * @param context      上下文
     * @param url          url
     * @param isFullscreen 是否全屏
     */
    public static void jumpToWebActivity(Context context, String url, boolean isFullscreen) {
        try {
            Intent intent = new Intent(context, TaskWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("key_h5_url", url);
            bundle.putBoolean("key_h5_is_fullscreen", isFullscreen);
            intent.putExtras(bundle);
            // An Activity context keeps the new page in its own task. Any other context, such as
            // the application, needs NEW_TASK or startActivity throws.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as an undeclared activity, is only printed; the user sees nothing.
            e.printStackTrace();
        }
    }


    public static void jumpToActivity(Context context, Class pageClass, Bundle bundle) {
        if (InputPermissionUtils.checkOpenPermission(context)) {
            return;
        }
        // No source is passed in, so the login event always carries from "0" here, and
        // LoginHelper.init() is not called.
        if (pageClass == LoginV2Activity.class) {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", "0");
            CountUtil.doShow(App.getContext(), 28, 169, map);
            return;
        }
        try {
            Intent intent = new Intent(context, pageClass);

            // A null bundle starts the page with no extras.
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        } catch (Exception e) {
            // Unlike jumpToWebActivity, a failed start here shows the user a toast.
            ToastUtils.showCustomToast(context, "跳转界面失败");
        }
    }


    /**
     * Same checks and steps as jumpToActivity, but callable only from inside this class.
     */
    private static void startPageIfPermitted(Context context, Class pageClass, Bundle bundle) {
        if (InputPermissionUtils.checkOpenPermission(context)) {
            return;
        }
        if (pageClass == LoginV2Activity.class) {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", "0");
            CountUtil.doShow(App.getContext(), 28, 169, map);
            return;
        }
        try {
            Intent intent = new Intent(context, pageClass);

            if (bundle != null) {
                intent.putExtras(bundle);
            }
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showCustomToast(context, "跳转界面失败");
        }
    }


}
