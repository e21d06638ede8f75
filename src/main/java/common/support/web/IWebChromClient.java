/*
 * Callback passing a page title received by a com.tencent.smtt WebView to its implementer.
 */
package common.support.web;

import com.tencent.smtt.sdk.WebView;

public interface IWebChromClient {

    void onReceivedTitle(WebView webView, String title);
}
