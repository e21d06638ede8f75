package com.jk.jsbridgecore.proxy;

import com.tencent.smtt.sdk.DownloadListener;

public class DownLoadX5ProxyListener implements DownloadListener {
    @Override
    public void onDownloadStart(String s, String s1, String s2, String s3, long l) {

    }
}
