/*
 * Supplies the chrome client that X5WebView.setZWebChromeClient can accept, since it extends the
 * X5 WebChromeClient that the cast there requires, while file choosing and progress stay with the
 * X5 defaults.
 */
package com.belvitec.jsnative.setting;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * @ClassName: X5WebChromeClient
 */
public class X5WebChromeClient extends WebChromeClient implements  IWebChromeClient {
    /**
     * Chrome client for the X5 SDK WebView. Every override only forwards to the X5 default.
     */
    public X5WebChromeClient(){
        super();
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        super.openFileChooser(valueCallback, acceptType, capture);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    /**
     * Progress is not passed on to any listener here, so a progress bar would have to hook in at
     * this point.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
