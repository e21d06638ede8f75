/*
 * System-WebView download listener whose callback does nothing; override onDownloadStart to react
 * to downloads.
 */
package com.jk.jsbridgecore.proxy;

import android.webkit.DownloadListener;

public class DownLoadProxyListener implements DownloadListener {

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

    }
}
