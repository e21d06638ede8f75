package com.jk.jsbridgecore;

/**
 * 页面加载完成后给 BridgeWebView 注入桥脚本并发出等待中的消息
 */
public class BridgeWebViewClient extends android.webkit.WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onPageLoaded();
    }
}
