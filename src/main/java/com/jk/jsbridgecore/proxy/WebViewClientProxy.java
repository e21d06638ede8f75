/*
 * BridgeWebViewClient subclass that adds only a constructor taking the BridgeWebView; WebProxy
 * accepts this type.
 */
package com.jk.jsbridgecore.proxy;

import com.jk.jsbridgecore.BridgeWebView;
import com.jk.jsbridgecore.BridgeWebViewClient;

public class WebViewClientProxy extends BridgeWebViewClient {
    public WebViewClientProxy(BridgeWebView webView) {
        super(webView);
    }
}
