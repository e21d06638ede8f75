package common.support.utils;

import android.content.Context;

/**
 * 打开应用内网页页的入口。
 */
public class NavigationHelper {

    /**
     * 以普通标题栏打开网页（协议、隐私政策等页面）
     */
    public static void jumpToSystemWebActivity(Context context, String url, String title) {
        JumpUtils.openUrl(context, url, false, title);
    }

    public static void jumpToWebActivity(Context context, String url, boolean isFullScreen, String title) {
        JumpUtils.openUrl(context, url, isFullScreen, title);
    }
}
