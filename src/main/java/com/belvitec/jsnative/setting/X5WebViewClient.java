/*
 * Tencent X5 counterpart of the platform client: it cancels loads hitting certificate errors and
 * sends beforeCreate when a page starts and mounted when it finishes, but only to an X5WebView.
 * Scripts go through X5WebView.evaluateScript on KitKat and later, which posts them to the main
 * thread, and through loadUrl on older versions.
 */
package com.belvitec.jsnative.setting;

import android.graphics.Bitmap;
import android.os.Build;

import com.belvitec.jsnative.dl.ScriptJs;
import com.belvitec.jsnative.widget.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * @ClassName: X5WebViewClient
 */
public class X5WebViewClient extends WebViewClient implements IWebViewClient {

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
        // The check keeps the cast valid; an X5 WebView of another class gets no event.
        if (view instanceof X5WebView) {
            //在这里执行你想调用的js函数
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((X5WebView) view).evaluateScript(ScriptJs.EXECUTE_ON_PAGE_START);
            } else {
                view.loadUrl(ScriptJs.EXECUTE_ON_PAGE_START);
            }

        }
        // On KitKat and later the event is only posted here, so it reaches the page after this
        // callback returns.
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (view instanceof X5WebView) {
            //这里可以执行javascript简单语句,不能写 function xx(){} 这样的函数
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((X5WebView) view).evaluateScript(ScriptJs.EXECUTE_ON_PAGE_FINISH);
            } else {
                view.loadUrl(ScriptJs.EXECUTE_ON_PAGE_FINISH);
            }
        }
        // Same ordering as onPageStarted: mounted is queued before the default page-finished
        // handling.
        super.onPageFinished(view, url);
    }
}
