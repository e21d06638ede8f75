/*
 * Platform WebChromeClient for setZWebChromeClient, which casts the marker interface back to
 * WebChromeClient; both overrides defer to the platform behaviour.
 */
package com.belvitec.jsnative.setting;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * @ClassName: SystemWebChromeClient
 */
public class SystemWebChromeClient extends WebChromeClient implements IWebChromeClient {

    public SystemWebChromeClient() {
        super();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The platform default returns false, so no file chooser is shown and filePathCallback is
        // left unused.
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }


}
