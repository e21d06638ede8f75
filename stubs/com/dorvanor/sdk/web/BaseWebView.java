/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk.web;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The web view of the SDK's web ads: loads the ad's page; subclasses register its native clicks. */
public abstract class BaseWebView extends WebView {
    public final String adUrl;

    public BaseWebView(Activity activity, String adUrl, WebViewClient webViewClient, WebChromeClient webChromeClient) {
        super(activity);
        this.adUrl = adUrl;
        setWebViewClient(webViewClient != null ? webViewClient : new WebViewClient());
        if (webChromeClient != null) {
            setWebChromeClient(webChromeClient);
        }
    }

    public abstract void registerNativeClick();

    public abstract void onClosed();

    public void loadContent() {
        loadUrl(adUrl);
    }

    public boolean canNavigateBack() {
        return canGoBack();
    }

    public void navigateBack() {
        goBack();
    }

    public void onShown() {
        onResume();
    }

    public void release() {
        onClosed();
        destroy();
    }
}
