package common.support.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belvitec.jsnative.bean.NewPageInfo;

/**
 * 打开网页：应用内的网页页（/combusiness/webview）、系统浏览器或淘宝。
 */
public class JumpUtils {

    public static void openUrl(Context context, String url, boolean isFullScreen) {
        openUrl(context, url, isFullScreen, "");
    }

    public static void openUrl(Context context, String url, boolean isFullScreen, String title) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        ARouter.getInstance().build(ConstantKeys.ACITIVTY_TASK_WEBVIEW)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withString("key_h5_url", url)
                .withBoolean("key_h5_is_fullscreen", isFullScreen)
                .withString("title", title)
                .navigation(context);
    }

    /**
     * 网页通过 JS 请求打开的新页面
     */
    public static void openUrl(Context context, NewPageInfo newPageInfo) {
        openUrl(context, newPageInfo.packagepath, newPageInfo.enableHideNavigationBar, newPageInfo.title);
    }

    public static void openUrlByBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 装了淘宝时用淘宝打开商品链接，否则用浏览器打开
     */
    public static void jump2TaoBao(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (AppUtils.isTaobaoInstalled(context)) {
            String taobaoUrl = url.replaceFirst("^https?://", "taobao://");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(taobaoUrl));
            intent.setPackage("com.taobao.taobao");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        openUrlByBrowser(context, url);
    }
}
