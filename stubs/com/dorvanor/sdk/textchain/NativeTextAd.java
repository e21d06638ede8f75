/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk.textchain;

import android.view.View;

import com.dorvanor.sdk.download.DownloadListener;

/** A loaded text-chain ad. */
public interface NativeTextAd {
    void render();

    int getInteractionType();

    void setInteractionListener(InteractionListener listener);

    void setDownloadListener(DownloadListener listener);

    interface InteractionListener {
        void onViewClick(View onClickView);

        void onActivityClosed();

        void onAdClicked();

        void onAdError(int code, String msg);

        void onAdShow();

        void onRenderFail();

        void onAdDismiss();
    }
}
