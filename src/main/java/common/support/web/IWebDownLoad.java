/*
 * Callback carrying a page's download request: URL, user agent, disposition, MIME type and length.
 */
package common.support.web;

public interface IWebDownLoad {
    void onDownloadStart(String url, String userAgent, String contentDisposition,
                         String mimeType, long contentLength);
}
