/*
 * Starts a video ad through AdVideoRequestFactory and forwards its error, success, completion and
 * close events to the attached IAdView. Only one request is held at a time, because a new call
 * detaches and drops the previous one first. The text that goes with the video is picked by scene
 * from AdVideoDesUtil.
 */
package com.qualavel.jm.ad.presenter;

import android.content.Context;

import com.qualavel.jm.ad.bean.AdChannelBean;
import com.qualavel.jm.ad.bean.AdMessageBean;
import com.qualavel.jm.ad.cpc.video.AdVideoRequestFactory;
import com.qualavel.jm.ad.util.AdVideoDesUtil;
import com.qualavel.jm.ad.video.AdVideoCallBack;
import com.qualavel.jm.ad.video.IAdVideoRequest;

import common.support.base.BasePresenter;

public class AdPresenter extends BasePresenter<IAdView> {


    private IAdVideoRequest mAdVideoRequest;

    /**
     * 请求广告
     *
     * @param context
     * @param adCodeId 广告代码位id
     */
    public void requestAd(Context context, String adCodeId, int scene, int dspCode) {
        AdChannelBean adChannelBean = new AdChannelBean(String.valueOf(dspCode));
        adChannelBean.setDspPositionCode(adCodeId);
        // A dspCode of 0 falls back to dsp code 6 on the bean, even though the constructor
        // received the string "0".
        if (dspCode == 0) {
            adChannelBean.setDspCode(6);
        } else {
            adChannelBean.setDspCode(dspCode);
        }
        // The earlier request gets removeCallBack before the field is reused, so a repeated call
        // holds only the newest request.
        if (mAdVideoRequest != null) {
            ((AdVideoRequestFactory) mAdVideoRequest).removeCallBack();
            mAdVideoRequest = null;
        }
        AdMessageBean adTextEntity = null;
        // Scene 2 uses getMdDesc, 3 getPhraseDesc, 4 getAuthAlbumDesc, 5 getCashDesc and 6
        // getCommunityDesc; any other value, such as 1 or 7, falls back to getSkinDesc.
        if (scene == 2) {
            adTextEntity = AdVideoDesUtil.getMdDesc();
        } else if (scene == 3) {
            adTextEntity = AdVideoDesUtil.getPhraseDesc();
        } else if (scene == 4) {
            adTextEntity = AdVideoDesUtil.getAuthAlbumDesc();
        } else if (scene == 5) {
            adTextEntity = AdVideoDesUtil.getCashDesc();
        } else if (scene == 6) {
            adTextEntity = AdVideoDesUtil.getCommunityDesc();
        } else {
            adTextEntity = AdVideoDesUtil.getSkinDesc();
        }
        // The field is typed as IAdVideoRequest, so setCpcCountdown and removeCallBack need a cast
        // to AdVideoRequestFactory. The cast holds because this line is the only place that
        // assigns a request to the field.
        mAdVideoRequest = new AdVideoRequestFactory(adChannelBean, false
                , adTextEntity);
        ((AdVideoRequestFactory) mAdVideoRequest).setCpcCountdown(15);
        // onError, onADSuccess, onVideoComplete and onADClose reach the view, each after a null
        // check on it. reqTimeOut and the other callbacks do nothing.
        mAdVideoRequest.requestAdVideo(context, new AdVideoCallBack() {
            @Override
            public void reqTimeOut() {
            }

            @Override
            public void onError(int type, String msg) {
                if (getView() == null) {
                    return;
                }
                getView().onError(type);
            }

            @Override
            public void onADLoad() {

            }

            @Override
            public void onADSuccess(Object bean) {
                if (getView() == null) {
                    return;
                }
                getView().onShowVideo(bean);
            }

            @Override
            public void onVideoComplete() {
                if (getView() == null) {
                    return;
                }
                getView().onComplete();
            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onADClose() {
                if (getView() == null) {
                    return;
                }
                getView().onClosed();
            }

            @Override
            public void onADShow() {

            }

            @Override
            public void showCommonAdVideo() {

            }
        });
    }
}
