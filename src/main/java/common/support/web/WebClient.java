/*
 * Supplies the web view's client, chrome and download callbacks in one object, mostly as no-ops
 * that let the view handle navigation itself. Its active behaviour is to turn automatic image
 * loading back on when a page finishes and to replace listed network failures of the main frame
 * with a bundled error page. It also hands downloads to an external app that can view the URL.
 */
package common.support.web;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

import common.support.base.BaseApp;

import java.util.List;

public class WebClient implements IWebViewClient, IWebChromClient, IWebDownLoad {

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        // Returning false lets the web view load every URL itself instead of the app intercepting
        // it.
        return false;
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        // If image loading was switched off, it is turned back on once a page finishes, so later
        // pages load images automatically.
        if (webView != null && (!webView.getSettings().getLoadsImagesAutomatically())) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {

    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // This request-based overload also returns false, so both loading paths behave the same.
        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Network-level load failures of the main frame show the bundled error page
        if (error != null && request != null && request.isForMainFrame() && (error.getErrorCode() == -2 ||
                error.getErrorCode() == -5
                || error.getErrorCode() == -6
                || error.getErrorCode() == -14 || error.getErrorCode() == -8)) {
            view.loadUrl("file:///android_asset/html/error.html");
            view.clearHistory();
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            PackageManager pm = BaseApp.getContext().getPackageManager();
            // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category.
            // If none is found, the download is dropped without any message.
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean query = list.size() > 0;
            if (query) {
                // NEW_TASK is required because the activity is started from the application
                // context rather than an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApp.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
