package com.jk.jsbridgecore.proxy;

import android.webkit.DownloadListener;

public class DownLoadProxyListener implements DownloadListener {

    @Override
    public void onDownloadStart(String s, String s1, String s2, String s3, long l) {

    }
}
