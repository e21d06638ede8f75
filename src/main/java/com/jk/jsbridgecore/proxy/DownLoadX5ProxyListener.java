/*
 * X5 SDK download listener whose callback does nothing; override onDownloadStart to handle X5
 * downloads.
 */
package com.jk.jsbridgecore.proxy;

import com.tencent.smtt.sdk.DownloadListener;

public class DownLoadX5ProxyListener implements DownloadListener {
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

    }
}
