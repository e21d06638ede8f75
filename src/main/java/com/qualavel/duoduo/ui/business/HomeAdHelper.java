/*
 * Requests home-screen ads and keeps a once-a-day display gate in shared preferences. Ads are
 * fetched through AdRequestImpl with channel "6" and a DSP position code supplied by the caller.
 * Each outcome goes to the single onAdsLoaded callback: a list on success, and null on failure or
 * timeout. shouldShowToday and markShownToday share the HOME_AD_TIME_KEY entry. The first compares
 * today's short date string with the stored one, and the second overwrites the stored one with
 * today. The caller therefore has to mark the ad as shown after showing it, or the gate stays
 * open.
 */
package com.qualavel.duoduo.ui.business;

import android.text.TextUtils;

import com.qualavel.jm.ad.bean.AdChannelBean;
import com.qualavel.jm.ad.bean.BaseAdEntity;
import com.qualavel.jm.ad.callback.AdCallBack;
import com.qualavel.jm.ad.request.AdRequestImpl;

import common.support.base.BaseApp;
import common.support.utils.DateUtils;
import common.support.utils.SPUtils;

import java.util.List;

public class HomeAdHelper {

    /**
     * Holds the last shown date in the format DateUtils.getStringDateShort returns; an empty value
     * is treated as never shown.
     */
    public static final String HOME_AD_TIME_KEY = "KEY_HOME_AD_TIME_V1";

    private HomeAdHelper() {
    }

    /**
     * Receives null, not an empty list, when a request fails or times out, so implementations have
     * to check for null.
     */
    public interface OnAdHomeViewClickListener {
        void onAdsLoaded(List<BaseAdEntity> list);
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialisation makes that happen only once.
     */
    static class Inner {
        private static final HomeAdHelper INSTANCE = new HomeAdHelper();

        private Inner() {
        }
    }

    public static HomeAdHelper getInstance() {
        return Inner.INSTANCE;
    }

    /**
     * Each call builds a new AdChannelBean and AdRequestImpl, with ratio as the DSP position code.
     */
    private void requestAd2(String ratio, OnAdHomeViewClickListener listener) {
        AdChannelBean adChannelBean = new AdChannelBean("6");
        adChannelBean.setDspPositionCode(ratio);
        AdRequestImpl requestImpl = new AdRequestImpl(BaseApp.getContext(), adChannelBean);
        requestImpl.requestAd(new AdCallBack() {
            @Override
            public void reqSuccess(List<BaseAdEntity> list) {
                if (listener != null) {
                    listener.onAdsLoaded(list);
                }
            }

            @Override
            public void reqFail(int code, String msg) {
                if (listener != null) {
                    listener.onAdsLoaded(null);
                }
            }

            @Override
            public void reqTimeOut() {
                if (listener != null) {
                    listener.onAdsLoaded(null);
                }
            }
        });
    }

    /**
     * 把广告请求的结果交给 listener：成功时是广告列表，失败或超时是 null。
     */
    public static class HomeAdRequestListenerImpl implements AdCallBack {
        private final HomeAdHelper helper;
        private final OnAdHomeViewClickListener listener;

        public HomeAdRequestListenerImpl(HomeAdHelper helper, OnAdHomeViewClickListener listener) {
            this.helper = helper;
            this.listener = listener;
        }

        @Override
        public void reqSuccess(List<BaseAdEntity> list) {
            if (listener != null) {
                listener.onAdsLoaded(list);
            }
        }

        @Override
        public void reqFail(int code, String msg) {
            if (listener != null) {
                listener.onAdsLoaded(null);
            }
        }

        @Override
        public void reqTimeOut() {
            if (listener != null) {
                listener.onAdsLoaded(null);
            }
        }
    }

    /**
     * 距上次展示是否已过至少一天
     */
    public static boolean shouldShowToday() {
        String today = DateUtils.getStringDateShort();
        String lastSpTimeKey = SPUtils.getString(BaseApp.getContext(), HOME_AD_TIME_KEY, "");
        // Returns true when either date is missing, so a first run or an empty date lookup lets
        // the ad show.
        if (TextUtils.isEmpty(lastSpTimeKey) || TextUtils.isEmpty(today)) {
            return true;
        }
        // Shows the ad only when DateUtils.getDays returns a positive count for today against the
        // stored date; zero or a negative count suppresses it.
        boolean shouldShow = DateUtils.getDays(today, lastSpTimeKey) > 0;
        return shouldShow;
    }

    /**
     * 更新最晚展示的时间
     */
    public static void markShownToday() {
        String today = DateUtils.getStringDateShort();
        // Overwrites any earlier date; calling it again on the same day writes the same value.
        SPUtils.putString(BaseApp.getContext(), HOME_AD_TIME_KEY, today);
    }
}
