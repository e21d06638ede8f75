/*
 * Schedules one delayed ad request per call for a web page, from an OperateInfo that carries a
 * slot id, an on flag, a daily maximum and a start delay in seconds. requestInteractionAdv resets
 * a per-slot daily counter kept in UniBundle when DateUtils reports a new day, and returns once
 * that counter reaches maxTimes. Otherwise it posts MyRunnable after the delay. The runnable, and
 * later its load callback, go on only while close() has not been called, the view is still
 * reachable and ExternalApiModel.firstUrl equals currentUrl. Each ad exposure adds one to the
 * counter. The close flag is static, so it is shared by every instance.
 */
package com.elvenor.advlib.__remote__.business.ExternalApi;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.elvenor.advlib.__remote__.core.proto.utils.DateUtils;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.CPCBindHelper;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.trdparty.unionset.network.BiddingConfig;
import com.elvenor.advlib.trdparty.unionset.network.MultiNetUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class WebInteractionManager {
    /**
     * Set by close() and cleared by each requestInteractionAdv call; both the pending runnable and
     * the load callback read it.
     */
    private static final AtomicBoolean isClosePage = new AtomicBoolean(false);
    public static final String TASK = "_webInteractionManager_";
    /**
     * Holds the page view only through a WeakReference, so a queued post does not keep the view
     * reachable; a cleared reference cancels the request.
     */
    public static final class MyRunnable implements Runnable{
        String interactionSlotid;
        private final ExternalApiModel.OperateInfo mIntercationBean;
        private final WeakReference<View> weakView;

        public MyRunnable(View view, ExternalApiModel.OperateInfo intercationBean, String interactionSlotid){
            this.weakView = new WeakReference<>(view);
            this.mIntercationBean = intercationBean;
            this.interactionSlotid = interactionSlotid;
        }

        @Override
        public void run() {
            // Checked when the delay ends, because the page may have been closed or navigated away
            // during the wait.
            if(!isClosePage.get() && weakView.get() != null && ExternalApiModel.firstUrl.equals(ExternalApiModel.currentUrl)){
                String gdtAppid = BiddingConfig.getInstance().getGdtAppid();
                // Requests a single ad (adCount 1) of type 2 for the configured slot, with the GDT
                // app id taken from BiddingConfig.
                AdRequestParam requestParam = new AdRequestParam.Builder()
                        .adslotID(mIntercationBean.slotid)
                        .gdtAppID(gdtAppid)
                        .adType(2)
                        .bannerSize(100,200)
                        .adLoadListener(new AdRequestParam.ADLoadListener() {
                            @Override
                            public void onADLoaded(IMultiAdObject adModel) {
                                View view = weakView.get();
                                // The same three conditions are checked again, since the page can
                                // change between sending the request and receiving the ad.
                                if(!isClosePage.get() && view != null && ExternalApiModel.firstUrl.equals(ExternalApiModel.currentUrl)){
                                    CPCBindHelper.bindAdStateListener(adModel, new IMultiAdObject.ADStateListener() {
                                        @Override
                                        public void onAdEvent(int eventType, @NonNull Bundle data) {
                                            Log.i("haha","haha = " + eventType);
                                        }
                                    });
                                    FrameLayout frameLayout = new FrameLayout(view.getContext());
                                    adModel.bindView(frameLayout, new IMultiAdObject.ADEventListener() {
                                        @Override
                                        public void onADExposed() {
                                            LogMan.d("externalApiTask","插屏物料展示");
                                            // The daily cap counts exposures, not requests: with
                                            // maxTimes 3 and a stored count of 2, this makes 3,
                                            // and the next requestInteractionAdv returns before
                                            // posting.
                                            UniBundle.putInt(interactionSlotid, UniBundle.getInt(interactionSlotid) + 1);
                                        }

                                        @Override
                                        public void onAdClick() {
                                        }

                                        @Override
                                        public void onAdFailed(String s) {

                                        }
                                    });
                                }else{
                                    LogMan.d("externalApiTask","插屏物料停止渲染");
                                }

                            }

                            @Override
                            public void onAdFailed(String s) {
                                Log.e(TASK,"onAdFailed:" + s);
                            }
                        }).adCount(1).build();
                MultiNetUtils.invokeADV(requestParam);
            }else{
                LogMan.d("externalApiTask","停止：插屏物料请求");
            }
        }
    }

    public void requestInteractionAdv(ExternalApiModel.OperateInfo mIntercationBean, View view){
        // Returns silently for a null bean or view, an empty slot id, or any isOn value other than
        // 1.
        if(mIntercationBean == null || view == null || TextUtils.isEmpty(mIntercationBean.slotid) || mIntercationBean.isOn != 1){
            return;
        }
        // Cleared here so that an earlier close() does not cancel the request scheduled now.
        isClosePage.set(false);
        LogMan.d("externalApiTask","开始插屏请求任务");
        // One counter key per slot: slot id "123" gives
        // "sp_external_api_count_webInteractionManager_123".
        String interactionSlotid = "sp_external_api_count" + TASK + mIntercationBean.slotid;
        // The same key is also passed to DateUtils.isNewDay, so the stored count goes back to 0 on
        // the first call of a new day.
        if(DateUtils.isNewDay(interactionSlotid)){
            UniBundle.putInt(interactionSlotid, 0);
        }
        int currentCount = UniBundle.getInt(interactionSlotid);
        // A maxTimes of 0 or less blocks every request.
        if(mIntercationBean.maxTimes <= currentCount){
            LogMan.d("externalApiTask","插屏请求达到上限");
            return;
        }
        LogMan.d("externalApiTask","当前插屏请求次数为：" + currentCount);
        LogMan.d("externalApiTask","开始插屏请求，等待：" + mIntercationBean.startTime + "秒");
        // startTime is in seconds, so a value of 5 posts the runnable after 5000 ms.
        HandlerUtil.postDelayed(new MyRunnable(view, mIntercationBean, interactionSlotid), mIntercationBean.startTime * 1000);
    }


    public void close(){
        isClosePage.set(true);
    }


}
