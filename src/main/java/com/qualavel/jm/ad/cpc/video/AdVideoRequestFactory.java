/*
 * Picks a concrete rewarded-video request from the channel's dsp code and forwards calls to it.
 * The choice happens once, in the constructor. If no code matches, requestAdVideo reports error
 * -10000 to the callback instead of loading.
 */
package com.qualavel.jm.ad.cpc.video;

import android.content.Context;

import com.qualavel.jm.ad.bean.AdChannelBean;
import com.qualavel.jm.ad.bean.AdMessageBean;
import com.qualavel.jm.ad.video.AdVideoCallBack;
import com.qualavel.jm.ad.video.IAdVideoRequest;
import com.qualavel.jm.csj.CSJVideoRequest;

import common.support.utils.StringUtils;

public class AdVideoRequestFactory implements IAdVideoRequest {

    private AdVideoRequest adVideoRequest;
    private boolean isCommonAdVideo ;

    public AdVideoRequestFactory(AdChannelBean dspChannelBean,boolean isCommonAdVideo,AdMessageBean adMessageBean) {
        this.isCommonAdVideo = isCommonAdVideo;
        initRequest(dspChannelBean,adMessageBean);
    }

    /**
     * Does nothing when no request matched. It must run before requestAdVideo, because the
     * countdown is read while the request bundle is built.
     */
    public void setCpcCountdown(int cpcCountdown) {
        if(adVideoRequest != null) {
            this.adVideoRequest.setCpcCountdown(cpcCountdown);
        }
    }

    /**
     * Dsp code 2 uses CPC when StringUtils.withoutCsjChannel() is true and CSJ otherwise, while 6
     * and 13 always use CPC. Any other code leaves adVideoRequest null.
     */
    private void initRequest(AdChannelBean dspChannelBean,AdMessageBean adMessageBean) {
        int dspCode = dspChannelBean.getDspCode();
        switch (dspCode) {
            case 2:
                //穿山甲渠道，部分渠道改用CPC
                if(StringUtils.withoutCsjChannel()) {
                    requestCpcVideo(dspChannelBean,adMessageBean);
                } else {
                    requestCsjVideo(dspChannelBean);
                }
                break;
            case 6:
            case 13:
                requestCpcVideo(dspChannelBean,adMessageBean);
                break;
        }
    }

    @Override
    public void requestAdVideo(Context context, AdVideoCallBack adVideoCallBack) {
        // Copies the common-position flag onto the request first, because the base requestAdVideo
        // reads it to decide whether to start the timeout.
        if(adVideoRequest != null) {
            adVideoRequest.isCommonAdPosition = isCommonAdVideo;
            adVideoRequest.requestAdVideo(context, adVideoCallBack);
        } else {
            adVideoCallBack.onError(-10000,"未匹配到广告位");
        }
    }


    public void removeCallBack() {
        if(adVideoRequest != null) {
            // Removes every pending runnable on the request's handler, including the 3 s timeout.
            adVideoRequest.mHandler.removeCallbacksAndMessages(null);
        }
    }


    private void requestCpcVideo(AdChannelBean channelBean,AdMessageBean adMessageBean) {
        adVideoRequest = new CpcVideoRequest(channelBean,adMessageBean);
    }

    private void requestCsjVideo(AdChannelBean channelBean) {
        adVideoRequest = new CSJVideoRequest(channelBean);
    }
}
