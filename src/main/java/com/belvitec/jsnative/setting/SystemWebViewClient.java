/*
 * Platform WebViewClient that cancels loads hitting certificate errors and tells the page about
 * load progress: beforeCreate as a page starts and mounted once it finishes. The events are sent
 * only when the view is a SystemWebView; on KitKat and later they go through its evaluateScript,
 * which posts to the main thread, and on older versions through loadUrl.
 */
package com.belvitec.jsnative.setting;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvitec.jsnative.dl.ScriptJs;
import com.belvitec.jsnative.widget.SystemWebView;

/**
 * @ClassName: SystemWebViewClient
 */
public class SystemWebViewClient extends WebViewClient implements IWebViewClient {

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        //证书校验失败时不继续加载
        sslErrorHandler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The cast is needed to reach evaluateScript; any other WebView gets no event.
        if (view instanceof SystemWebView) {
            //在这里执行你想调用的js函数
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((SystemWebView) view).evaluateScript(ScriptJs.EXECUTE_ON_PAGE_START);
            } else {
                view.loadUrl(ScriptJs.EXECUTE_ON_PAGE_START);
            }
        }
        // On KitKat and later the event is only posted here, so it runs after this callback
        // returns.
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (view instanceof SystemWebView) {
            //这里可以执行javascript简单语句,不能写 function xx(){} 这样的函数
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((SystemWebView) view).evaluateScript(ScriptJs.EXECUTE_ON_PAGE_FINISH);
            } else {
                view.loadUrl(ScriptJs.EXECUTE_ON_PAGE_FINISH);
            }
        }
        // Same ordering as onPageStarted: mounted is queued before the default page-finished
        // handling.
        super.onPageFinished(view, url);
    }
}
