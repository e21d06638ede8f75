/* Stand-in for the GDT ad network SDK (com.qq.e), which no registry serves. Ads are not rebuilt: init succeeds and every load reports "no ad". */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    String getTitle();

    String getDesc();

    String getImgUrl();

    String getIconUrl();

    List<String> getImgList();

    int getECPM();

    String getECPMLevel();

    int getAdPatternType();

    boolean equalsAdData(NativeUnifiedADData other);

    long getDownloadCount();

    int getAppStatus();

    int getAppScore();

    double getAppPrice();

    boolean isAppAd();

    int getProgress();

    int getPictureWidth();

    int getPictureHeight();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews);

    void setNativeAdEventListener(NativeADEventListener listener);

    void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener);

    void setVideoMute(boolean mute);

    void startVideo();

    void pauseVideo();

    void resumeVideo();

    void stopVideo();

    int getVideoCurrentPosition();

    int getVideoDuration();

    void negativeFeedback();

    void resume();

    void destroy();
}
