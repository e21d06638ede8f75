/* Stand-in for the Huawei ad SDK (com.huawei.openalliance / com.huawei.hms.ads), which no registry serves. Ads are not rebuilt: every load reports "no ad". */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.data.INativeAd;

import java.util.List;

public class PPSNativeView extends FrameLayout {
    public PPSNativeView(Context context) {
        super(context);
    }

    public void setOnNativeAdClickListener(OnNativeAdClickListener listener) {
    }

    public void setOnNativeAdImpressionListener(a listener) {
    }

    /**
     * Both overloads keep nothing, so no impression or click is ever reported; the library binds
     * the ad to this view.
     */
    public void register(INativeAd ad, List<View> clickViews) {
    }

    public void register(INativeAd ad, List<View> clickViews, NativeVideoView videoView) {
    }

    public interface OnNativeAdClickListener {
        void onClick(View view);
    }

    /** Impression listener of the older SDK, click listener of the newer one. */
    public interface a {
        default void Code() {
        }

        default void Code(View view) {
        }
    }

    /** Impression listener of the newer SDK. */
    public interface b {
        void Code();
    }
}
