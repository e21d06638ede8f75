/*
 * Loads a text-chain ad for adInfo.sdkPositionId through AdSdk's AdManager and drives it on behalf
 * of a BDAdvanceTextChainAd. On load it reports, attaches the interaction listener (plus a
 * download listener for interaction type 2), and then renders the ad. The interaction listener
 * turns clicks, shows, errors, closes and dismissals into reports and notify calls on textChainAd.
 * Load errors, thrown exceptions, ad errors and render failures all end in notifyAdFailed.
 */
package com.dorvanor.sdk.loader;

import android.content.Context;
import android.view.View;

import com.dorvanor.sdk.BDAdvanceTextChainAd;

import java.io.File;

public class TextChainAdLoader {

    public final Context context;
    public final com.dorvanor.sdk.config.AdConfig adInfo;
    public final BDAdvanceTextChainAd textChainAd;


    public TextChainAdLoader(Context context, BDAdvanceTextChainAd textChainAd, com.dorvanor.sdk.config.AdConfig adInfo) {
        this.context = context;
        this.textChainAd = textChainAd;
        this.adInfo = adInfo;
    }


    public void loadAd() {

        try {
            com.dorvanor.sdk.core.AdNative adLoader = com.dorvanor.sdk.core.AdSdk.getAdManager().createAdNative(context);
            // The request uses adInfo.sdkPositionId, while every report uses textChainAd.adSlotId.
            com.dorvanor.sdk.core.AdSlot adRequest = new com.dorvanor.sdk.core.AdSlot.Builder()
                .setSlotId(adInfo.sdkPositionId)
                .build();
            textChainAd.getReportUtils().report(context,3, 3, textChainAd.adSlotId, 1100);
            adLoader.loadTextChainAd(adRequest, textChainAd.getAdSize(), new com.dorvanor.sdk.core.AdNative.TextChainAdListener() {
                @Override
                public void onTextChainAdLoad(com.dorvanor.sdk.textchain.NativeTextAd nativeData) {

                    textChainAd.getReportUtils().report(context,4, 3, textChainAd.adSlotId, 1101);
                    // Listeners are attached before render() so that events raised while rendering
                    // have a receiver.
                    bindAd(nativeData);
                    nativeData.render();
                }

                @Override
                public void onError(int code, String msg) {
                    com.dorvanor.sdk.device.SdkLog.log("[bxm]  code == " + code + "   msg == " + msg);
                    textChainAd.getReportUtils().reportError(context,4, 3, textChainAd.adSlotId, 1102, code);
                    textChainAd.notifyAdFailed();
                }
            });
        } catch (Exception e) {
            com.dorvanor.sdk.device.SdkLog.log("[bxm] " + e.getMessage());
            textChainAd.getReportUtils().report(context,4, 3, textChainAd.adSlotId, 1107);
            textChainAd.notifyAdFailed();
        }
    }


    /**
     * Only clicks, shows and ad errors are reported. View clicks, activity closes, render failures
     * and dismissals are just forwarded to textChainAd.
     */
    private void bindAd(com.dorvanor.sdk.textchain.NativeTextAd nativeData) {

        nativeData.setInteractionListener(new com.dorvanor.sdk.textchain.NativeTextAd.InteractionListener() {

            @Override
            public void onViewClick(View onClickView) {
                textChainAd.notifyViewClick(onClickView);
            }

            @Override
            public void onActivityClosed() {
                textChainAd.notifyActivityClosed();
            }

            @Override
            public void onAdClicked() {
                // registerAppNativeOnClickListener runs before the click report and
                // notifyAdClicked.
                textChainAd.registerAppNativeOnClickListener();
                textChainAd.getReportUtils().report(context,6, 3, textChainAd.adSlotId, 1104);
                textChainAd.notifyAdClicked();
            }

            @Override
            public void onAdError(int code, String msg) {
                // Errors after loading reuse the same 1102 reportError call as a failed load.
                textChainAd.getReportUtils().reportError(context,4, 3, textChainAd.adSlotId, 1102, code);
                textChainAd.notifyAdFailed();
            }

            @Override
            public void onAdShow() {
                textChainAd.getReportUtils().report(context,5, 3, textChainAd.adSlotId, 1103);
                textChainAd.notifyAdShow();
            }

            @Override
            public void onRenderFail() {
                // A render failure notifies the caller without any report.
                textChainAd.notifyAdFailed();
            }

            @Override
            public void onAdDismiss() {
                textChainAd.notifyAdDismiss();
            }
        });

        // interaction type 2 gets download progress logging
        if (nativeData.getInteractionType() == 2) {
            // Start, finish (with the file path) and failure are logged. Progress callbacks do
            // nothing, and none of these events reach textChainAd.
            nativeData.setDownloadListener(new com.dorvanor.sdk.download.DownloadListener() {
                @Override
                public void onDownloadFailure(String message) {
                    com.dorvanor.sdk.device.SdkLog.log("[bxm] + onDownloadFailure " + message);
                }

                @Override
                public void onDownloadProgress(long receivedBytes, long totalBytes) {

                }

                @Override
                public void onDownloadFinish(File file) {
                    com.dorvanor.sdk.device.SdkLog.log("[bxm]  onDownloadFinish" + file.getPath());
                }

                @Override
                public void onDownloadStart() {
                    com.dorvanor.sdk.device.SdkLog.log("[bxm]  onDownloadStart");
                }
            });
        }
    }


}
