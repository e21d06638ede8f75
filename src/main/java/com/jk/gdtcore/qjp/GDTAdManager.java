package com.jk.gdtcore.qjp;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTADManager;

/**
 * Process-wide holder of the GDT app id and of at most one native ad kept for later release.
 */
public class GDTAdManager {

    private static volatile GDTAdManager gdtAdManager;

    private String appId;
    private NativeUnifiedADData nativeUnifiedAD;

    private GDTAdManager() {
    }

    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static GDTAdManager getInstance() {

        if (gdtAdManager == null) {
            synchronized (GDTAdManager.class) {
                if (gdtAdManager == null) {
                    gdtAdManager = new GDTAdManager();
                }
            }
        }
        return gdtAdManager;
    }

    /**
     * Only records the id. Unlike the overload below, this does not call GDTADManager.initWith.
     */
    public void initGdt(String appId) {
        this.appId = appId;
    }

    public void initGdt(Context context, String appId) {
        this.appId = appId;
        GDTADManager.getInstance().initWith(context, appId);
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Replacing a held ad does not destroy the previous one, so call releaseAd first.
     */
    public void setNativeUnifiedAD(NativeUnifiedADData nativeUnifiedAD) {
        this.nativeUnifiedAD = nativeUnifiedAD;
    }

    /**
     * The field is cleared after destroy, so a second call does nothing.
     */
    public void releaseAd() {
        if (nativeUnifiedAD != null) {
            nativeUnifiedAD.destroy();
            nativeUnifiedAD = null;
        }
    }

    /**
     * 新建模版广告
     */
    public NativeExpressAD buildNativeExpressAD(Context context, ADSize adSize, String appId, String slotId, NativeExpressAD.NativeExpressADListener nativeExpressADListener) {
        // Uses the appId argument as given, not the one stored here.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, adSize, appId, slotId, nativeExpressADListener);
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build();

        nativeExpressAD.setVideoOption(videoOption);
        return nativeExpressAD;
    }

    public RewardVideoAD buildRewardVideoAD(Context context, String appId, String slotId, RewardVideoADListener rewardVideoADListener) {
        return new RewardVideoAD(context, appId, slotId, rewardVideoADListener);
    }

    /**
     * Same autoplay settings as buildNativeExpressAD, plus cover image, progress bar and detail
     * page, with user control off.
     */
    public VideoOption getVieoOption(){
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(0);
        builder.setAutoPlayMuted(true);
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(true);
        builder.setEnableDetailPage(true);
        builder.setEnableUserControl(false);
        return builder.build();
    }

}
