/*
 * Prepares a WebView for H5 pages. init sets a plain chrome client and either the caller's
 * WebViewClient or a default one, then applies a fixed set of WebSettings. The default client
 * cancels on SSL errors and reacts to some main-frame load errors by showing a toast and
 * dismissing the given dialog. onDestory passes the view to MemoryUtil.clearX5WebView.
 */
package common.support.utils;

import android.os.Build;

import com.jk.jsbridgecore.MemoryUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import common.support.base.BaseApp;
import common.support.base.dialog.BaseNiceDialog;

public class WebViewUtils {

    public static void init(WebView mWebView, WebViewClient webViewClient, BaseNiceDialog baseNiceDialog) {
        if (mWebView == null) return;
        // Each init call replaces any existing chrome client with a plain one.
        mWebView.setWebChromeClient(new WebChromeClient() {
        });
        // A client from the caller replaces the default one entirely, so the SSL and error
        // handling below, and the use of baseNiceDialog, apply only when null is passed.
        if (webViewClient != null) {
            mWebView.setWebViewClient(webViewClient);
        } else {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                               SslError sslError) {
                    // 证书校验失败时不继续加载
                    sslErrorHandler.cancel();
                }

                @Override
                public void onReceivedError(com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.export.external.interfaces.WebResourceRequest webResourceRequest, com.tencent.smtt.export.external.interfaces.WebResourceError webResourceError) {
                    // Default handling runs first. Failures of subresources such as images are
                    // filtered out by isForMainFrame.
                    super.onReceivedError(webView, webResourceRequest, webResourceError);
                    // Only these five error codes of the page itself show the retry toast and
                    // dismiss the dialog. Other errors get only the default handling.
                    if (webResourceError != null && webResourceRequest != null && webResourceRequest.isForMainFrame() && (webResourceError.getErrorCode() == -6 || webResourceError.getErrorCode() == -8 || webResourceError.getErrorCode() == -2 || webResourceError.getErrorCode() == -5 || webResourceError.getErrorCode() == -14)) {
                        ToastUtils.showToast(BaseApp.getContext(), "网络异常，请加载重试");
                        if (baseNiceDialog != null) baseNiceDialog.dismiss();
                    }
                }
            });
        }
        // The settings are applied whichever client was installed.
        initWebSetting(mWebView);
    }

    private static void initWebSetting(WebView mWebView) {
        if (mWebView == null) return;
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);   //允许js自动打开窗口
        webSetting.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        webSetting.setAppCacheEnabled(true);//适应H5
        webSetting.setDomStorageEnabled(true);//适应H5
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(true);  //若支持缩放，则设置缩放按钮
        webSetting.setUseWideViewPort(true);    //支持viewport宽度
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);   //自动加载图片
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(0); // 始终允许混合内容
        }
        mWebView.setDrawingCacheEnabled(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setBlockNetworkLoads(false);
        webSetting.setBlockNetworkImage(false);
        webSetting.setGeolocationEnabled(true);
    }

    /**
     * A null view is ignored; otherwise cleanup is left to MemoryUtil.
     */
    public static void onDestory(WebView mWebView) {
        if (mWebView == null) return;
        MemoryUtil.clearX5WebView(mWebView);
    }
}
