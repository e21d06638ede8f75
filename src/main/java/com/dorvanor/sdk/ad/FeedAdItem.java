/*
 * Wraps one NativeUnifiedADData from the com.qq.e ad SDK as a BDAdvanceFeedItem and routes its
 * events back to the FeedAdLoader that created it. Most getters and actions call straight through
 * to the wrapped ad; some first check it for null and return null or -1 instead. getDescription,
 * getIcon, getImageList and getAdView return null, and getImageMode returns 0. Callers therefore
 * read content through getters such as getDesc, getIconUrl and getImgList. Display goes through
 * bindToView, bindMediaView and setEventListener.
 */
package com.dorvanor.sdk.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dorvanor.sdk.BDAdvanceFeedItem;
import com.dorvanor.sdk.BDAdvanceFeedListener;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class FeedAdItem implements BDAdvanceFeedItem {


    public NativeUnifiedADData nativeAd;
    public FeedAdLoader loader;

    public FeedAdItem(NativeUnifiedADData nativeAd, FeedAdLoader loader) {
        this.nativeAd = nativeAd;
        this.loader = loader;
    }

    @Override
    public void destroy() {
        // Requires nativeAd to be non-null; with a null ad this throws NullPointerException, as do
        // the other unguarded calls below.
        nativeAd.destroy();
    }

    @Override
    public String getTitle() {
        if (nativeAd != null) {
            return nativeAd.getTitle();
        }
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    public String getDesc() {
        if (nativeAd != null) {
            return nativeAd.getDesc();
        }
        return null;
    }

    @Override
    public String getIcon() {
        return null;
    }

    public String getImgUrl() {
        if (nativeAd != null) {
            return nativeAd.getImgUrl();
        }
        return null;
    }

    public String getIconUrl() {
        if (nativeAd != null) {
            return nativeAd.getIconUrl();
        }
        return null;
    }

    public List<String> getImgList() {
        if (nativeAd != null) {
            return nativeAd.getImgList();
        }
        return null;
    }

    @Override
    public int getImageMode() {
        return 0;
    }

    /**
     * -1 stands for no wrapped ad.
     */
    public int getEcpm() {
        if (nativeAd != null) {
            return nativeAd.getECPM();
        }
        return -1;
    }

    public String getEcpmLevel() {
        return nativeAd.getECPMLevel();
    }

    @Override
    public String getSdkTag() {
        // This is the same fixed tag that InterstitialAdItem returns.
        return "gdt_channel";
    }

    @Override
    public List<String> getImageList() {
        return null;
    }

    @Override
    public void resume() {
        nativeAd.resume();
    }

    public int getAdPatternType() {
        if (nativeAd != null) {
            return nativeAd.getAdPatternType();
        }
        return -1;
    }

    /**
     * False when this item has no ad. When it has one, other must be non-null, because
     * other.getNativeAd() is evaluated before the SDK comparison.
     */
    public boolean equalsAdData(FeedAdItem other) {
        return nativeAd != null && nativeAd.equalsAdData(other.getNativeAd());
    }

    public long getDownloadCount() {
        return nativeAd.getDownloadCount();
    }

    public int getAppStatus() {
        return nativeAd.getAppStatus();
    }

    public int getAppScore() {
        return nativeAd.getAppScore();
    }

    public double getAppPrice() {
        return nativeAd.getAppPrice();
    }

    public NativeUnifiedADData getNativeAd() {
        return nativeAd;
    }

    /**
     * container must really be a NativeAdContainer, because it is cast before binding; any other
     * ViewGroup throws ClassCastException. clickableViews goes to the SDK as the views that
     * respond to clicks.
     */
    public void bindToView(Activity activity, ViewGroup container, ViewGroup.LayoutParams params, List<View> clickableViews) {
        if (nativeAd != null) {
            nativeAd.bindAdToView(activity, (NativeAdContainer) container,null, clickableViews);
        }
    }

    @Override
    public View getAdView() {

        return null;
    }

    /**
     * Has an empty body; click handling is attached through setEventListener.
     */
    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, BDAdvanceFeedListener.AdInteractionListener listener) {

    }

    /**
     * Installs a wrapper on the SDK ad. Each event first goes to the loader, which notifies the
     * feed ad, and then to the caller's listener, which must be non-null. Nothing is installed
     * when no ad is wrapped.
     */
    public void setEventListener(NativeADEventListener listener) {

        if (nativeAd != null) {
            nativeAd.setNativeAdEventListener(new NativeADEventListener() {

                @Override
                public void onADExposed() {
                    loader.notifyExposed();
                    listener.onADExposed();
                }

                @Override
                public void onADClicked() {
                    loader.notifyClicked();
                    listener.onADClicked();
                }

                @Override
                public void onADError(AdError adError) {
                    com.dorvanor.sdk.device.SdkLog.log(adError.getErrorCode() + adError.getErrorMsg());
                    loader.notifyFailed();
                    listener.onADError(adError);
                }

                @Override
                public void onADStatusChanged() {
                    // Status changes go to loader.onDetached, whose body is empty in FeedAdLoader,
                    // before reaching the caller.
                    loader.onDetached();
                    listener.onADStatusChanged();
                }
            });
        }
    }

    public void negativeFeedback() {
        nativeAd.negativeFeedback();
    }

    /**
     * Does nothing when no ad is wrapped; the video playback calls below have no such check.
     */
    public void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener listener) {
        if (nativeAd != null) {
            nativeAd.bindMediaView(mediaView, videoOption, listener);
        }
    }

    public void setVideoMute(boolean mute) {
        nativeAd.setVideoMute(mute);
    }

    public void startVideo() {
        nativeAd.startVideo();
    }

    public void pauseVideo() {
        nativeAd.pauseVideo();
    }

    public void resumeVideo() {
        nativeAd.resumeVideo();
    }

    public boolean isAppAd() {
        return nativeAd.isAppAd();
    }

    public int getProgress() {
        return nativeAd.getProgress();
    }

    public int getVideoPosition() {
        return nativeAd.getVideoCurrentPosition();
    }

    public int getVideoDuration() {
        return nativeAd.getVideoDuration();
    }

    public void stopVideo() {
        nativeAd.stopVideo();
    }

    public int getPictureHeight() {
        return nativeAd.getPictureHeight();
    }

    public int getPictureWidth() {
        return nativeAd.getPictureWidth();
    }
}
