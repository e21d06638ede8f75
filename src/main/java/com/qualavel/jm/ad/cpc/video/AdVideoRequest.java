/*
 * Base class for one rewarded-video request that stores the caller's context and callback, and
 * guards the load with a 3-second timeout. Subclasses call requestAdVideo through super and then
 * start their own load. They set isRequestSuccess once an ad arrives, so the timer does nothing.
 * Common ad positions skip the timer entirely.
 */
package com.qualavel.jm.ad.cpc.video;

import android.content.Context;
import android.os.Handler;

import com.qualavel.jm.ad.bean.AdChannelBean;
import com.qualavel.jm.ad.video.AdVideoCallBack;
import com.qualavel.jm.ad.video.IAdVideoRequest;
import com.qualavel.jm.ad.video.IVideoLs;

public abstract class AdVideoRequest<T> implements IAdVideoRequest, IVideoLs<T> {


    //单个广告请求3秒
    private static final int singleAdTimeOut = 3 * 1000;
    /**
     * Read by the timeout runnable on mHandler; subclasses must set it before the 3 s delay ends
     * to stop reqTimeOut.
     */
    public boolean isRequestSuccess = false;
    protected AdVideoCallBack adVideoCallBack;
    protected Context mContext;
    public AdChannelBean mAdChannelBean;
    /**
     * new Handler() binds to the constructing thread's Looper, so a request must be created on a
     * thread that has one; the timeout runs on that thread.
     */
    protected Handler mHandler;
    protected boolean isCommonAdPosition = false;

    protected boolean isTimeOut = false; //是否为超时
    //广告倒计时时间
    protected int cpcCountdown;


    public AdVideoRequest(AdChannelBean channelBean) {
        this.mAdChannelBean = channelBean;
        mHandler = new Handler();
    }

    public void setCpcCountdown(int cpcCountdown) {
        this.cpcCountdown = cpcCountdown;
    }

    @Override
    public void requestAdVideo(Context context, AdVideoCallBack adVideoCallBack) {
        this.mContext = context;
        this.adVideoCallBack = adVideoCallBack;
        if(!isCommonAdPosition) {
            startCountDown();
        }
    }

    /**
     * After 3000 ms without success, sets isTimeOut and calls reqTimeOut.
     * AdVideoRequestFactory.removeCallBack cancels it by clearing the handler.
     */
    private void startCountDown() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isRequestSuccess) {
                    //超时
                    isTimeOut = true;
                    executeTimeOut();
                }
            }
        }, singleAdTimeOut);
    }

    private void executeTimeOut() {
        adVideoCallBack.reqTimeOut();
    }
}
