package common.support.web;

import com.tencent.smtt.sdk.DownloadListener;

/**
 * Hands the web view's download requests to the page's IWebDownLoad.
 */
public class WebDownLoad implements DownloadListener {

    private final IWebDownLoad webDownLoad;

    public WebDownLoad(IWebDownLoad webDownLoad) {
        this.webDownLoad = webDownLoad;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        if (webDownLoad != null) {
            webDownLoad.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
        }
    }
}
