/*
 * Listener contract copying the page callbacks of the com.tencent.smtt WebViewClient, so one
 * implementer receives page start and finish, history updates, load and SSL errors, and
 * URL-loading decisions.
 */
package common.support.web;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

public interface IWebViewClient {
    void onPageStarted(WebView webView, String url, Bitmap bitmap);

    void onPageFinished(WebView webView, String url);

    void doUpdateVisitedHistory(WebView webView, String url, boolean b);

    void onReceivedError(WebView webView, WebResourceRequest webResourceRequest,
                         WebResourceError webResourceError);

    void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError);

    /**
     * The two overloads mirror the SDK's URL-string and WebResourceRequest forms of the same
     * loading decision.
     */
    boolean shouldOverrideUrlLoading(WebView webView, String url);

    boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest);
}
