/*
 * Static helpers for three jobs: tearing down web views, wiping the X5 SDK's stored browsing data,
 * and reading the device's total RAM. clearWebView and clearX5WebView run the same teardown on the
 * system and X5 view types. Both silently do nothing off the main thread. Each clear method calls
 * a single X5 SDK singleton and does not depend on the others. getTotalMemory parses /proc/meminfo
 * and never throws.
 */
package com.jk.jsbridgecore;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.GeolocationPermissions;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebIconDatabase;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebViewDatabase;

import java.io.BufferedReader;
import java.io.FileReader;

public final class MemoryUtil {
    public static void clearWebView(final WebView webView) {
        // A null view or a call from a background thread is ignored, not reported, so callers that
        // need the view destroyed must run on the main looper.
        if (webView == null || Looper.myLooper() != Looper.getMainLooper())
            return;
        webView.resumeTimers();
        // Loading a blank page and then stopping swaps out the current document before the view is
        // torn down.
        webView.loadUrl("about:blank");
        webView.stopLoading();
        if (webView.getHandler() != null)
            webView.getHandler().removeCallbacksAndMessages(null);
        webView.removeAllViews();
        // The view is detached from its parent before destroy, because WebView.destroy expects a
        // view that is already removed from the view hierarchy.
        final ViewGroup viewGroup = (ViewGroup) webView.getParent();
        if (viewGroup != null)
            viewGroup.removeView(webView);
        // Clearing the clients and the tag drops the view's references to app objects before it is
        // destroyed.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.setTag(null);
        webView.clearHistory();
        webView.destroy();
    }

    /**
     * Same teardown sequence as clearWebView, applied to the X5 SDK view type.
     */
    public static void clearX5WebView(final com.tencent.smtt.sdk.WebView webView) {
        if (webView == null || Looper.myLooper() != Looper.getMainLooper())
            return;
        webView.resumeTimers();
        webView.loadUrl("about:blank");
        webView.stopLoading();
        if (webView.getHandler() != null)
            webView.getHandler().removeCallbacksAndMessages(null);
        webView.removeAllViews();
        final ViewGroup viewGroup = (ViewGroup) webView.getParent();
        if (viewGroup != null)
            viewGroup.removeView(webView);
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.setTag(null);
        webView.clearHistory();
        webView.destroy();
    }

    public static void clearCookies() {
        CookieManager.getInstance().removeAllCookie();
    }

    public static void clearAllData() {
        WebStorage.getInstance().deleteAllData();
    }

    public static void clearUserNamePwd(final Context context) {
        WebViewDatabase.getInstance(context).clearUsernamePassword();
    }

    public static void clearHttpAuthUser(final Context context) {
        WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();
    }

    public static void clearFormData(final Context context) {
        WebViewDatabase.getInstance(context).clearFormData();
    }

    public static void clearIcons() {
        WebIconDatabase.getInstance().removeAllIcons();
    }

    public static void clearGloabLoation() {
        GeolocationPermissions.getInstance().clearAll();
    }

    public static void clearAllWebViewCache(final Context context) {
        QbSdk.clearAllWebViewCache(context, true);
    }

    public static String getTotalMemory() {
        int count = 0;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            // Only the first line is read and split on whitespace, so a line such as "MemTotal:
            // 3884532 kB" puts the number at index 1.
            String[] ss = localBufferedReader.readLine().split("\\s+");
            localBufferedReader.close();
            if (ss[1] != null) {
                // /proc/meminfo reports kB; convert to GB and round up
                count = (int) Math.ceil((new Float(Float.valueOf(ss[1]) / (1024 * 1024))).doubleValue());
            }
        } catch (Exception e) {
        }

        // Any failure, such as a missing file or a line with too few tokens, is swallowed and
        // leaves count at 0, which gives "0G". For example, 3884532 / 1048576 ≈ 3.70, whose
        // ceiling is 4, which gives "4G".
        return count + "G";
    }

}
