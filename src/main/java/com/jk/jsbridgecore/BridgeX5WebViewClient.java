package com.jk.jsbridgecore;

/**
 * 页面加载完成后给 BridgeX5WebView 注入桥脚本并发出等待中的消息
 */
public class BridgeX5WebViewClient extends com.tencent.smtt.sdk.WebViewClient {

    private final BridgeX5WebView webView;

    public BridgeX5WebViewClient(BridgeX5WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onPageLoaded();
    }
}
