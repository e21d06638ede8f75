/*
 * Facade implementing IWebBridgeProxy that forwards each call to a WebCore created by initWebView.
 * Before initWebView runs, and again after onDestory, the field is null. In that window every
 * other method returns without doing anything, so such calls are dropped silently rather than
 * failing. System and X5 variants of clients and download listeners are accepted and passed
 * through unchanged. H5RequestInterface lets a handler be written as a single request method.
 */
package com.jk.jsbridgecore.proxy;

import com.jk.jsbridgecore.port.IWebChromeClient;
import com.jk.jsbridgecore.port.WebViewJavascriptBridge;

public class WebProxy implements IWebBridgeProxy {
    private WebCore _webCore;

    /**
     * Each call builds a fresh WebCore and replaces any earlier one without calling its onDestroy,
     * so call onDestory first when switching views.
     */
    public <T extends WebViewJavascriptBridge> void initWebView(T webView) {
        _webCore = new WebCore();
        _webCore.initWeb(webView);
    }

    public void loadUrl(String url) {
        if (_webCore == null)
            return;
        _webCore.loadUrl(url);
    }

    /**
     * 暴露对WebView设置内容选择框
     */
    @Deprecated
    public void setWebChromeClientLs(IWebChromeClient iWebChromeClient) {
        if (_webCore == null)
            return;
        _webCore.setWebChromeClientLs(iWebChromeClient);
    }

    public void setWebViewClient(WebViewClientProxy bridgeWebViewClient) {
        if (_webCore == null)
            return;
        _webCore.setWebViewClient(bridgeWebViewClient);
    }

    public void setX5WebViewClient(X5WebViewClientProxy bridgeX5WebViewClient) {
        if (_webCore == null)
            return;
        _webCore.setX5WebViewClient(bridgeX5WebViewClient);
    }

    public void setDownLoadListener(DownLoadProxyListener downLoadListener) {
        if (_webCore == null)
            return;
        _webCore.setDownLoadListener(downLoadListener);
    }

    public void setX5DownLoadListener(DownLoadX5ProxyListener downLoadX5Listener) {
        if (_webCore == null)
            return;
        _webCore.setX5DownLoadListener(downLoadX5Listener);
    }

    public void setWebChromeClient(WebChromeClientProxy webChromeClient) {
        if (_webCore == null)
            return;
        _webCore.setWebChromeClient(webChromeClient);
    }

    public void setX5WebChromeClient(X5WebChromeClientProxy x5WebChromeClient) {
        if (_webCore == null)
            return;
        _webCore.setX5WebChromeClient(x5WebChromeClient);
    }

    public void setUserAgent(String userAgent) {
        if (_webCore == null)
            return;
        _webCore.setUserAgent(userAgent);
    }

    public void onDestory() {
        if (_webCore == null)
            return;
        _webCore.onDestroy();
        // Nulling the field after destroy turns a second onDestory, and any later call, into a
        // no-op.
        _webCore = null;
    }

    @Override
    public void registerHandle(String handlerName, BridgeProxyHandle handle) {
        if (_webCore == null)
            return;
        _webCore.registerHandle(handlerName, handle);
    }

    @Override
    public void unregisterHandle(String handlerName) {
        if (_webCore == null)
            return;
        _webCore.unregisterHandle(handlerName);
    }

    @Override
    public void send(String data) {
        if (_webCore == null)
            return;
        _webCore.send(data);
    }

    @Override
    public void callHandle(String handlerName, String data, CallBackProxy responseCallback) {
        if (_webCore == null)
            return;
        _webCore.callHandle(handlerName, data, responseCallback);
    }

    /**
     * 一个 H5 请求的处理：js 调用 java 时把参数和回调交给 request
     */
    public interface H5RequestInterface extends BridgeProxyHandle {
        void request(String param, CallBackProxy callBackProxy);

        /**
         * Implementations write only request; this default passes data and callback through
         * unchanged, so an instance can be given straight to registerHandle.
         */
        @Override
        default void handler(String data, CallBackProxy callBack) {
            request(data, callBack);
        }
    }
}
