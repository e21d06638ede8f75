/*
 * Fetches a page of search feeds and prepares one native ad slot, handing the results to the
 * attached IHomeFeedsView. Each network or SDK callback is a separate listener object holding the
 * presenter, and the listeners check getView() before use, so results that arrive after the view
 * detaches are dropped. The ad path runs from an ad config lookup, or a fetch when the config is
 * missing, to telling the view the position code. requestNativeAd builds a native request whose
 * result arrives through NativeAdLoadListener.
 */
package com.qualavel.duoduo.square.main.feeds.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fennetec.feed.bean.resp.SearchFeedResp;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.core.IMultiAdRequest;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.square.main.feeds.presenter.view.IHomeFeedsView;
import com.qualavel.jm.ad.config.AdConfigBean;
import com.qualavel.jm.ad.config.AdConfigResponse;
import com.qualavel.jm.ad.config.AdConfigUtil;
import com.qualavel.jm.ad.cpc.CpcManager;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import java.util.List;

public class HomeFeedsPresenter extends BasePresenter<IHomeFeedsView> {

    /**
     * Asks for one page of 10 items, with the page passed through as given. A success carrying an
     * unexpected object type is dropped silently, while any failure makes the view show its failed
     * state.
     */
    public final void loadSearchFeeds(Context context, int page) {
        CQRequestTool.hotAppSearchList(context, SearchFeedResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                httpParams.put("page", page);
                httpParams.put("size", 10);
                return httpParams;
            }

            @Override
            public void onSuccess(Object object) {
                if (getView() == null) {
                    return;
                }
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
        // the config is fetched, and AdConfigFetchListener re-checks the same position.
        AdConfigBean.AdConfigList adConfigList = AdConfigUtil.getAdConfigByPosition("act_appfeed_1");
        if (adConfigList == null ||
                adConfigList.adSourceList == null || adConfigList.adSourceList.size() <= 0) {
            AdConfigUtil.fetchAdConfig(context, new AdConfigFetchListener(this));
        } else {
            if (getView() != null) {
                // This calls the view's showAdPosition, not the private method of the same name in
                // this class.
                getView().showAdPosition(adConfigList.dspPositionCode);
            }
        }
    }

    /**
     * 展示广告位
     *
     */
    private void showAdPosition(String positionCode) {
        // Needs an attached view, because getView() is used here without a null check.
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
            // Set on the shared CpcManager before getFactory, so the request is created with the
            // channel already in place.
            cpcManager.setAdChannel(6);
            IMultiAdRequest mMultiNativeAdRequest = cpcManager.getFactory(BaseApp.getContext()).createNativeMultiAdRequest();
            Bundle parms = new Bundle();
            AdRequestParam adRequestParam = new AdRequestParam.Builder()
                    .adslotID(adSlotId)
                    .adType(3)
                    .bannerSize(100, 200)
                    .adLoadListener(new NativeAdLoadListener(this))
                    .extraBundle(parms)
                    .build();
            if (mMultiNativeAdRequest != null) {
                mMultiNativeAdRequest.invokeADV(adRequestParam);
            }
        } catch (Exception e) {
            // Any exception from setup or invokeADV is printed, and the method returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Completes loadAdConfig after a fetch. Only an AdConfigResponse success leads to a second
     * lookup of "act_appfeed_1" through AdConfigUtil, and the view gets the position code only if
     * that lookup now has at least one ad source. Failures are ignored, so a failed fetch leaves
     * the view without an ad position.
     */
    public static class AdConfigFetchListener implements IGetResultListener {
        final HomeFeedsPresenter presenter;

        public AdConfigFetchListener(HomeFeedsPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void success(Object object) {
            if (object instanceof AdConfigResponse) {
                AdConfigBean.AdConfigList adConfigList =
                        AdConfigUtil.getAdConfigByPosition("act_appfeed_1");
                if (adConfigList != null &&
                        adConfigList.adSourceList != null &&
                        adConfigList.adSourceList.size() > 0) {
                    // 展示广告位
                    if (this.presenter.getView() != null) {
                        this.presenter.getView().showAdPosition(adConfigList.dspPositionCode);
                    }
                }
            }
        }

        @Override
        public void fial(Object object) {
        }
    }

    /**
     * Passes a loaded ad to the view together with the "apppackage" entry of its "appInfo" bundle.
     * It stops quietly when the ad has no ICliBundle or no "appInfo", and load failures are
     * ignored. The package string is not checked and may be null.
     */
    public static class NativeAdLoadListener implements AdRequestParam.ADLoadListener {
        final HomeFeedsPresenter presenter;

        public NativeAdLoadListener(HomeFeedsPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onAdFailed(String errMsg) {
        }

        @Override
        public void onADLoaded(IMultiAdObject ad) {
            ICliBundle iCliBundle = ad.convert2ICliBundle();
            if (iCliBundle == null) {
                return;
            }
            // tbundle is dereferenced without a check, so it must be present whenever
            // convert2ICliBundle returns non-null.
            Bundle bundle = iCliBundle.tbundle;
            Bundle appInfo = bundle.getBundle("appInfo");
            if (appInfo == null) {
                return;
            }
            String appPkg = appInfo.getString("apppackage");
            if (this.presenter.getView() != null) {
                // 返回给view层
                this.presenter.getView().showAdObject(ad, appPkg);
            }
        }
    }

    /**
     * Forwards an ad only if its package equals the adSource of an entry in adSourceList. Every
     * item is cast to AdSourceDTO, so the list must hold nothing else, and the string handed to
     * the view equals the package just matched.
     */
    public static class AdSourceMatchListener implements AdRequestParam.ADLoadListener {
        final HomeFeedsPresenter presenter;
        final List adSourceList;

        public AdSourceMatchListener(HomeFeedsPresenter presenter, List adSourceList){
            this.presenter = presenter;
            this.adSourceList = adSourceList;

        }
        @Override
        public void onADLoaded(IMultiAdObject multiAdObject) {
            ICliBundle cliBundle = multiAdObject.convert2ICliBundle();
            if (cliBundle != null) {
                Bundle appInfo = cliBundle.tbundle.getBundle("appInfo");
                if (appInfo != null) {
                    String packageName = appInfo.getString("apppackage");
                    if (adSourceList != null && adSourceList.size() > 0) {
                        // hand the ad to the view with the first ad source matching its package
                        for (Object item : adSourceList) {
                            // TextUtils.equals treats two nulls as equal, so an entry with a null
                            // adSource matches an ad whose appInfo has no package. A detached view
                            // makes the condition false for every entry, and then nothing is
                            // shown.
                            if (TextUtils.equals(((AdConfigBean.AdConfigList.AdSourceDTO) item).adSource, packageName)
                                    && presenter.getView() != null) {
                                presenter.getView().showAdObject(multiAdObject, ((AdConfigBean.AdConfigList.AdSourceDTO) item).adSource);
                                break;
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onAdFailed(String s) {

        }
    }
}
