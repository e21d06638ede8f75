/*
 * Wraps one WebCore, built from a WebView and a client by buildWebCore. That call must come first:
 * registerJsInterface and setWebUserAgent throw until a core exists.
 */
package common.support.web;

import com.tencent.smtt.sdk.WebView;

public final class WebControlProxy {
    private WebCore webCore;

    public final WebCore getWebCore() {
        return webCore;
    }

    public final void buildWebCore(WebView mWebView, WebClient webClient) {
        webCore = new WebCore();
        webCore.initWebCore(mWebView ,webClient);
    }

    public final void registerJsInterface(Object obj) {
        if (webCore == null)
            throw new RuntimeException("web core no init");
        webCore.registerJsInterface(obj);
    }

    public final void setWebUserAgent(String userAgent) {
        if (webCore == null)
            throw new RuntimeException("web core no init");
        webCore.setUserAgent(userAgent);
    }

    public final void destroy() {
        // Unlike the other calls, destroy does nothing when no core was built.
        if (webCore != null)
            webCore.onDestroy();
    }

}
