/*
 * Wraps a Tencent X5 WebView so that an optional WebClient receives its page events. initWebCore
 * stores the view, hides its scrollbars and installs a chrome client, a download listener and a
 * view client, each of which forwards callbacks to the WebClient when one is given. It then loads
 * and configures the view's settings. setUserAgent and registerJsInterface depend on that setup:
 * the first throws without it and the second does nothing. onDestroy passes the stored view to
 * MemoryUtil.
 */
package common.support.web;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import com.jk.jsbridgecore.MemoryUtil;

public final class WebCore {
    private WebView _webView;
    /**
     * Stays null until initWebSetting runs, and setUserAgent uses that null as its sign that setup
     * has not happened.
     */
    private WebSettings settings;
    /**
     * webClient may be null: every forwarder below checks it, and the view then keeps the base
     * client behaviour.
     */
    public final void initWebCore(WebView mWebView , final WebClient webClient) {

        this._webView = mWebView;
        _webView.setVerticalScrollbarOverlay(true);
        _webView.setHorizontalScrollBarEnabled(false);
        _webView.setVerticalScrollBarEnabled(false);
        _webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (webClient != null)
                    webClient.onReceivedTitle(webView, title);
            }

        });
        // Receives the same possibly-null webClient as the other callbacks.
        _webView.setDownloadListener(new WebDownLoad(webClient));
             _webView.setLayerType(View.LAYER_TYPE_NONE, null);
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // The handler is cancelled before the WebClient is told, so the page load is
                // already refused by the time the client sees the error.
                sslErrorHandler.cancel();
                if (webClient != null)
                    webClient.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // With a client, its return value decides whether the view loads the URL itself;
                // without one, the base class decides.
                if (webClient != null){
                    return webClient.shouldOverrideUrlLoading(webView, s);
                }else {
                    return super.shouldOverrideUrlLoading(webView, s);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // Request-based overload, routed the same way as the string-URL one above.
                if (webClient != null){
                    return webClient.shouldOverrideUrlLoading(webView, webResourceRequest);
                }else {
                    return super.shouldOverrideUrlLoading(webView, webResourceRequest);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                if (webClient != null)
                    webClient.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if (webClient != null)
                    webClient.onPageFinished(webView, s);
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
                super.doUpdateVisitedHistory(webView, s, b);
                if (webClient != null)
                    webClient.doUpdateVisitedHistory(webView, s, b);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                if (webClient != null)
                    webClient.onReceivedError(webView, webResourceRequest, webResourceError);
            }
        });
        // Must come after the view is stored at the top of this method, because initWebSetting
        // reads _webView to fetch its settings.
        initWebSetting();
    }

    public final void registerJsInterface(Object obj) {
        if (_webView != null) {
            // The same object is bound under two global names, so page scripts can call it by
            // either name. Calls made before initWebCore are dropped by the null check.
            _webView.addJavascriptInterface(obj, "androidMethodThor");
            _webView.addJavascriptInterface(obj, "android");
        }
    }

    private void initWebSetting() {
        settings = _webView.getSettings();
        //默认情况下　WebView是不支持JS的打开窗口的，即"Javascript window.open is disabled” 的错误，可以通过为WebView的子类WebChromeClient重载onJsPrompt，onJsAlert等来监视JS打开窗口的请求并调用Android来处理.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowContentAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        // Zoom controls and zoom support are both turned on only on API 23 and later.
        settings.setBuiltInZoomControls(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
        //你是否需要WebView支持缩放
        settings.setSupportZoom(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);
        // Fixes page text scaling at 100 percent.
        settings.setTextZoom(100);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);  // disable safe browsing
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Uses the platform constant rather than an X5 one, and only on API 21 and later.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBlockNetworkLoads(false);  // don't block network loads
        settings.setBlockNetworkImage(false);  // don't block network images
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持javascript弹出窗口
        settings.setDomStorageEnabled(true);    // 开DOM storage API功能

        // Remote debugging follows the app's manifest flag: it is on when FLAG_DEBUGGABLE is set
        // in ApplicationInfo.flags, as in a typical debug build, and off otherwise.
        WebView.setWebContentsDebuggingEnabled((_webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public final void setUserAgent(String ua) {
        // Throws if initWebCore has not run yet, because settings is still null.
        if (settings == null)
            throw  new RuntimeException("web setting not init");
        settings.setUserAgentString(ua);
    }

    public final void onDestroy() {
        // Does nothing if initWebCore never ran. The field is not cleared, so a second call passes
        // the same view again.
        if (_webView != null)
            MemoryUtil.clearX5WebView(_webView);
    }
}
