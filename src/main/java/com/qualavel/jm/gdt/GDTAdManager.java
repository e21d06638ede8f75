/*
 * Holds the process-wide GDT configuration as a lazily created singleton. It stores the app id,
 * which GdtRequest and GdtVideoRequest read back, and can also initialise GDTAdSdk. It holds one
 * NativeUnifiedADData so a caller can destroy it later through releaseAd. It also builds express
 * and reward-video ad objects with fixed video options.
 */
package com.qualavel.jm.gdt;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;

/**
 * gdt广告 , 管理类
 */
public class GDTAdManager {

    /**
     * volatile makes the double-checked lazy creation in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static GDTAdManager gdtAdManager = null;

    private String appId;
    private NativeUnifiedADData nativeUnifiedAD;

    private GDTAdManager() {
    }

    public static GDTAdManager getInstance() {
        // The first check skips locking once created. The second, inside the lock, stops two
        // racing threads from each creating an instance.
        if (gdtAdManager == null) {
            synchronized (GDTAdManager.class) {
                if (gdtAdManager == null) {
                    gdtAdManager = new GDTAdManager();
                }
            }
        }
        return gdtAdManager;
    }

    public void initGdt(String appId) {
        // Only stores the id; unlike the two-argument overload, it does not call GDTAdSdk.init.
        this.appId = appId;
    }

    public void initGdt(Context context, String appId) {
        this.appId = appId;
        GDTAdSdk.init(context, appId);
    }

    public String getAppId() {
        // Null until one of the initGdt overloads has run.
        return appId;
    }

    public void setNativeUnifiedAD(NativeUnifiedADData nativeUnifiedAD){
        // Only one native ad is held at a time; a later call replaces the reference.
        this.nativeUnifiedAD = nativeUnifiedAD;
    }

    public void releaseAd(){
        // Destroys the held ad and clears the field. A repeated call then finds null and does
        // nothing.
        if (nativeUnifiedAD != null){
            nativeUnifiedAD.destroy();
            nativeUnifiedAD = null;
        }
    }

    public NativeExpressAD buildNativeExpressAD(Context context, ADSize adSize,
                                                String appId, String adCodeId,
                                                NativeExpressAD.NativeExpressADListener adListener) {
        // Only the code id is passed to the SDK constructor, along with context, size and
        // listener.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, adSize, adCodeId, adListener);
        // Express ads autoplay only on Wi-Fi and start muted.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());
        return nativeExpressAD;
    }

    public RewardVideoAD buildRewardVideoAD(Context context,
                                             String appId,
                                             String adCodeId,
                                             RewardVideoADListener videoADListener){
        // Built with the ad code id and listener only; loading is left to the caller.
        return new RewardVideoAD(context, adCodeId, videoADListener);
    }

    public VideoOption getVieoOption(){
        VideoOption.Builder builder = new VideoOption.Builder();
        // Same Wi-Fi, muted autoplay as express ads. The other options also turn on cover image,
        // progress bar and detail page, and turn off user control.
        builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI);
        builder.setAutoPlayMuted(true);
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(true);
        builder.setEnableDetailPage(true);
        builder.setEnableUserControl(false);
        return builder.build();
    }
}
