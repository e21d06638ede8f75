/* Stand-in for the CSJ ad network SDK (com.bykv.vk.openvk), which no registry serves. Ads are not rebuilt: init succeeds and every load reports "no ad". */
package com.bykv.vk.openvk;

public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
