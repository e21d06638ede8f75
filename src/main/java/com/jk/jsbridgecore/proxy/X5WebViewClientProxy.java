/*
 * BridgeX5WebViewClient subclass that adds only a constructor taking the BridgeX5WebView; WebProxy
 * accepts this type.
 */
package com.jk.jsbridgecore.proxy;

import com.jk.jsbridgecore.BridgeX5WebView;
import com.jk.jsbridgecore.BridgeX5WebViewClient;

public class X5WebViewClientProxy extends BridgeX5WebViewClient {
    public X5WebViewClientProxy(BridgeX5WebView webView) {
        super(webView);
    }
}
