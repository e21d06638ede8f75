/*
 * Loads a rewarded video through the CPC ad library and turns its callbacks into AdVideoCallBack
 * events. requestAdVideo stores the callback and timer through the base class, then builds a
 * request from the channel's slot id and a JSON of display texts. A loaded ad is handed back on
 * the main thread through onADSuccess. Later, showVideo plays it, and the close callback reports
 * success or error 60001 depending on whether the video completed or rewarded.
 */
package com.qualavel.jm.ad.cpc.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.ICliFactory;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.core.IMultiAdRequest;
import com.qualavel.jm.ad.bean.AdChannelBean;
import com.qualavel.jm.ad.bean.AdMessageBean;
import com.qualavel.jm.ad.cpc.CpcManager;
import com.qualavel.jm.ad.util.AdVideoDesUtil;
import com.qualavel.jm.ad.video.AdVideoCallBack;

import org.json.JSONObject;

public class CpcVideoRequest extends AdVideoRequest<IMultiAdObject> {

    /**
     * Both flags are cleared on each show and set by the complete and reward callbacks; onAdClose
     * reads them to decide the outcome.
     */
    private boolean mCompleted;
    private boolean mReward;
    private AdMessageBean adMessageBean;

    /**
     * Without a message bean, the display texts come from AdVideoDesUtil.getSkinDesc.
     */
    public CpcVideoRequest(AdChannelBean channelBean) {
        super(channelBean);
        adMessageBean = AdVideoDesUtil.getSkinDesc();
    }

    public CpcVideoRequest(AdChannelBean channelBean,AdMessageBean adMessageBean) {
        super(channelBean);
        this.adMessageBean = adMessageBean;
    }

    @Override
    public void requestAdVideo(Context context, AdVideoCallBack adVideoCallBack) {
        // super runs first, so mContext and adVideoCallBack are set and the timer started before
        // any listener can fire.
        super.requestAdVideo(context, adVideoCallBack);
        loadCpcVideo(context,adMessageBean);
    }

    private void loadCpcVideo(Context context,AdMessageBean adMessageBean) {

        try {
            CpcManager cpcManager = CpcManager.getInstance();
            // Sets the shared manager's channel to this request's dsp code, so the last request to
            // load decides getChannelId.
            cpcManager.setAdChannel(mAdChannelBean.getDspCode());
            ICliFactory iCliFactory = cpcManager.getFactory(context.getApplicationContext());
            // Returns without any callback; for a non-common position only the 3 s timeout reports
            // the failure.
            if(iCliFactory == null) return;
            IMultiAdRequest multiAdRequest = iCliFactory.createNativeMultiAdRequest();
            // Each text field goes under a snake_case key. With org.json, put with a null value
            // removes the key, so unset texts are left out.
            JSONObject jobject = new JSONObject(); //广告描述
            jobject.put("countdown_award_des", adMessageBean.countdownAwardDes);
            jobject.put("countdown_success_des", adMessageBean.countdownSuccessDes);
            jobject.put("close_dialog_title",adMessageBean.closeDialogTitle);
            jobject.put("close_dialog_des", adMessageBean.closeDialogDes);
            jobject.put("close_dialog_exit_des", adMessageBean.closeDialogExitDes);
            jobject.put("close_dialog_continue_btn_des", adMessageBean.closeDialogContinueBtnDes);
            jobject.put("countdown_wait_des", adMessageBean.countdownWaitDes);
            jobject.put("countdown_repeat_des", adMessageBean.countdownRepeatDes);
            jobject.put("countdown_fail_des",adMessageBean.countdownFailDes);

            Bundle extraBundle = new Bundle();
            extraBundle.putString("descriptions", jobject.toString());
            extraBundle.putInt("countdown_style", 0);

            //是否全屏播放
            extraBundle.putInt("fullscreen", 1);

            //设置倒计时
            if(cpcCountdown > 0) {
                // Only reached when cpcCountdown is positive; at 0 or below, no countdown key is
                // sent.
                extraBundle.putInt("countdown", cpcCountdown);
            }

            // The slot id comes from the channel bean; the ad type 4 and the 100 by 200 banner
            // size are fixed for every request.
            AdRequestParam request = new AdRequestParam.Builder()
                    .adslotID(mAdChannelBean.getDspPositionCode()).adType(4).bannerSize(100, 200)
                    .adLoadListener(new AdRequestParam.ADLoadListener() {
                        //广告顺利加载成功
                        @Override
                        public void onADLoaded(IMultiAdObject obj) {

                            // onADLoad fires at once on the library's thread, before
                            // handleResponse posts onADSuccess to the main thread.
                            if(adVideoCallBack != null) {
                                adVideoCallBack.onADLoad();
                            }

                            ICliBundle b = obj.convert2ICliBundle();
                            if (null != b) {
                                b.tbundle.getString("convertorName");
                                b.tbundle.getString("dspSlotid");
                            }

                            handleResponse(obj);
                        }
                        //广告加载失败
                        @Override
                        public void onAdFailed(String msg) {
                            // Forwards the library message with code -10000. isRequestSuccess
                            // stays false, so for a non-common position the timer still calls
                            // reqTimeOut later unless removeCallBack clears it.
                            if(adVideoCallBack != null) {
                                adVideoCallBack.onError(-10000,msg);
                            }
                        }
                    })
                    .adRewardVideoListener(new AdRequestParam.ADRewardVideoListener() {

                        @Override
                        public void onAdShow(Bundle data) {
                            if(adVideoCallBack != null) {
                                adVideoCallBack.onADShow();
                            }
                            // Reset on each show, so flags from an earlier play cannot mark this
                            // one as finished.
                            mCompleted = false;
                            mReward = false;
                        }

                        @Override
                        public void onAdClick(Bundle data) {
                            if(adVideoCallBack != null) {
                                adVideoCallBack.onADClick();
                            }
                        }

                        @Override
                        public void onVideoError(Bundle data) {
                            if(adVideoCallBack != null) {
                                adVideoCallBack.onError(50001,"VideoError");
                            }
                        }

                        @Override
                        public void onReward(Bundle data) {
                            mReward = true;
                        }

                        @Override
                        public void onSkippedVideo(Bundle data) {
                            //点击跳过广告。
                        }

                        @Override
                        public void onVideoComplete(Bundle data) {
                            if(adVideoCallBack != null) {
                                adVideoCallBack.onVideoComplete();
                            }
                            mCompleted = true;
                        }

                        @Override
                        public void onAdClose(Bundle data) {

                            // Closing counts as success if the video completed or a reward fired.
                            // For example, skipping after onReward gives onADClose, but closing
                            // before either gives onError 60001.
                            if(mCompleted || mReward) {
                                if(adVideoCallBack != null) {
                                    adVideoCallBack.onADClose();
                                }
                            } else {
                                if(adVideoCallBack != null) {
                                    adVideoCallBack.onError(60001,"ERROR_COMPLETE");
                                }
                            }
                        }
                    })
                    .extraBundle(extraBundle)
                    .build();

            // Any exception while building the JSON or the request is printed and swallowed, and
            // the callback gets nothing.
            if (multiAdRequest != null) {
                multiAdRequest.invokeADV(request);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main looper. A null object is reported as -10000. Otherwise, isRequestSuccess is
     * set before onADSuccess, so the pending timer sees success and stays silent.
     */
    private void handleResponse(final IMultiAdObject object) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(object == null) {
                    callbackFail(-10000,"SDK无广告数据返回");
                }  else {
                    isRequestSuccess = true;
                    if(adVideoCallBack != null) {
                        adVideoCallBack.onADSuccess(object);
                    }
                }
            }
        });
    }

    private void callbackFail(int code,String error) {
        if(adVideoCallBack != null) {
            adVideoCallBack.onError(code,error);
        }
    }

    @Override
    public void showVideo(Activity activity,IMultiAdObject object) {
        object.showRewardVideo(activity);
    }
}
