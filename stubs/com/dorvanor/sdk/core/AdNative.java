/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk.core;

import android.os.Handler;
import android.os.Looper;

import com.dorvanor.sdk.tab.TabAdContract;
import com.dorvanor.sdk.textchain.NativeTextAd;

/** The SDK's own ad server is not rebuilt: every request is answered later on the main thread with "no ad". */
public class AdNative {
    public static final int CODE_NO_AD = 40000;
    public static final String MSG_NO_AD = "no ad";

    public void loadTabAd(AdSlot adSlot, TabAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(CODE_NO_AD, MSG_NO_AD));
    }

    public void loadTextChainAd(AdSlot adSlot, int adSize, TextChainAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(CODE_NO_AD, MSG_NO_AD));
    }

    public interface TabAdListener {
        void onTabAdLoad(TabAdContract adContract);

        void onError(int code, String msg);
    }

    public interface TextChainAdListener {
        void onTextChainAdLoad(NativeTextAd nativeData);

        void onError(int code, String msg);
    }
}
