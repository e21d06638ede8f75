/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk.download;

import java.io.File;

public interface DownloadListener {
    void onDownloadStart();

    void onDownloadProgress(long receivedBytes, long totalBytes);

    void onDownloadFinish(File file);

    void onDownloadFailure(String message);
}
