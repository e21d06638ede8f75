/* Stand-in for the GuangHui ad network SDK (com.qttsdk.glxh), which no registry serves. Ads are not rebuilt; no load ever hands out one of these. */
package com.qttsdk.glxh.sdk.client;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qttsdk.glxh.sdk.client.media.NativeAdMediaListener;

import java.util.List;

public interface NativeAdData {
    void attach(Activity activity);

    View bindView(ViewGroup container, List<View> creativeViews, FrameLayout.LayoutParams logoParams, List<View> clickViews, NativeAdListenerExt listener);

    void bindMediaView(View mediaView, NativeAdMediaListener listener);

    String getTitle();

    AdExtras getAdExtras();

    int getAppStatus();

    int getVideoDuration();

    int getVideoCurrentPosition();

    interface AdExtras {
        String getStringExtra(String key, String defaultValue);
    }
}
