package com.qualavel.duoduo.square.main.feeds.presenter;

import android.content.Context;
import android.os.Bundle;

import com.fennetec.feed.bean.resp.SearchFeedResp;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.IMultiAdRequest;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.square.main.feeds.presenter.view.IHomeFeedsView;
import com.qualavel.jm.ad.config.AdConfigBean;
import com.qualavel.jm.ad.config.AdConfigUtil;
import com.qualavel.jm.ad.cpc.CpcManager;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

/**
 * Drives the home feeds view. Network callbacks may arrive after the view detaches, so they check
 * getView first.
 */
public class HomeFeedsPresenter extends BasePresenter<IHomeFeedsView> {

    public final void loadSearchFeeds(Context context, int page) {
        CQRequestTool.hotAppSearchList(context, SearchFeedResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                // The page is sent as given, and each request asks for 10 items.
                httpParams.put("page", page);
                httpParams.put("size", 10);
                return httpParams;
            }

            @Override
            public void onSuccess(Object object) {
                // The view may have detached before the response arrived, in which case the result
                // is dropped.
                if (getView() == null) {
                    return;
                }
                // Payloads of any other type are ignored, and the view is not notified.
                if (!(object instanceof SearchFeedResp)) {
                    return;
                }
                SearchFeedResp resp = (SearchFeedResp) object;
                getView().showSearchFeeds(resp);
            }

            @Override
            public void onFail(int errorCode, String msg, Object flag) {
                if (getView() == null) {
                    return;
                }
                getView().showLoadFailed();
            }
        });
    }


    /**
     * 加载广告位配置
     */
    private void loadAdConfig(Context context) {
        // Uses the locally held config for "act_appfeed_1". If it is missing or has no ad source,
        // the config is fetched, and HomeFeedsPresenter$2 re-checks the same position.
        AdConfigBean.AdConfigList adConfigList = AdConfigUtil.getAdConfigByPosition("act_appfeed_1");
        if (adConfigList == null ||
                adConfigList.adSourceList == null || adConfigList.adSourceList.size() <= 0) {
            AdConfigUtil.fetchAdConfig(context, new HomeFeedsPresenter$2(this));
        } else {
            if (getView() != null) {
                getView().showAdPosition(adConfigList.dspPositionCode);
            }
        }
    }

    /**
     * 展示广告位
     *
     */
    private void showAdPosition(String positionCode) {
        // Requires an attached view. No null check is made here.
        getView().loadAdSlot(positionCode);
    }

    /**
     * 请求聚合广告
     *
     * @param adSlotId 广告位id
     */
    private void requestNativeAd(String adSlotId) {
        try {
            CpcManager cpcManager = CpcManager.getInstance();
            cpcManager.setAdChannel(6);
            IMultiAdRequest mMultiNativeAdRequest = cpcManager.getFactory(BaseApp.getContext()).createNativeMultiAdRequest();
            Bundle parms = new Bundle();
            AdRequestParam adRequestParam = new AdRequestParam.Builder()
                    .adslotID(adSlotId)
                    .adType(3)
                    .bannerSize(100, 200)
                    .adLoadListener(new HomeFeedsPresenter$3(this))
                    .extraBundle(parms)
                    .build();
            // If the factory returns no request, nothing is sent and the load listener never
            // fires.
            if (mMultiNativeAdRequest != null) {
                mMultiNativeAdRequest.invokeADV(adRequestParam);
            }
        } catch (Exception e) {
            // Any exception from the ad setup is printed and swallowed, and the view gets no
            // callback.
            e.printStackTrace();
        }
    }
}
