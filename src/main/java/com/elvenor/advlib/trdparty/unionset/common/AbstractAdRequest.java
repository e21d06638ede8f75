package com.elvenor.advlib.trdparty.unionset.common;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.utils.FactoryUtils;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.IDspAdModelWrapper;
import com.elvenor.advlib.trdparty.unionset.network.AdInfoEntity;
import com.elvenor.advlib.trdparty.unionset.network.BiddingConfig;
import com.elvenor.advlib.trdparty.unionset.network.ObserverMan;
import com.elvenor.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;
import com.elvenor.advlib.trdparty.unionset.utils.DspReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一个dsp的广告请求：按广告类型调用对应的加载方法，把返回的广告包装为 AdInfoEntity 交给 ObserverMan，
 * 或把失败原因交给它；每次请求只回调一次。
 */
public abstract class AbstractAdRequest implements IDspChecker {
    private static final String TAG = "AbstractAdRequest";
    public static final ExecutorService service = Executors.newCachedThreadPool();

    protected final ObserverMan observerMan;
    protected final long timeOut;
    protected Context mContext;
    protected AdRequestParam requestParam;
    protected SlotIDItemConfigEntity itemConfigEntity;
    protected String searchId;
    /** 本次请求返回的第一条广告 */
    protected AdInfoEntity adEntity;
    private boolean isFinished;

    public AbstractAdRequest(ObserverMan observerMan, long timeOut) {
        this.observerMan = observerMan;
        this.timeOut = timeOut;
    }

    /**
     * 广告类型 2 插屏，3 信息流，4 激励视频，6 开屏，其余为原生；模版渲染的dsp配置走模版加载
     */
    public void request(Context context, String searchId, AdRequestParam requestParam, SlotIDItemConfigEntity itemConfigEntity) {
        this.mContext = context;
        this.searchId = searchId;
        this.requestParam = requestParam;
        this.itemConfigEntity = itemConfigEntity;
        DspReporter.reportRequest("dsp_reqid", createReportBuilder());
        try {
            if (itemConfigEntity.isNativeExpress()) {
                loadNativeExpressAd(requestParam);
                return;
            }
            switch (requestParam.getAdType()) {
                case 2:
                    loadInteractionAd(requestParam);
                    break;
                case 3:
                    loadFeedAd(requestParam);
                    break;
                case 4:
                    loadRewardVideoAd(requestParam);
                    break;
                case 6:
                    loadSplashAd(requestParam);
                    break;
                default:
                    loadNativeAd(requestParam);
                    break;
            }
        } catch (Throwable e) {
            LogMan.e(TAG, "%s load failed: %s", getAdSrc(), e);
            alterFailResult(String.valueOf(e.getMessage()));
        }
    }

    protected abstract void loadFeedAd(AdRequestParam requestParam);

    protected abstract void loadNativeAd(AdRequestParam requestParam);

    protected abstract void loadInteractionAd(AdRequestParam requestParam);

    protected abstract void loadNativeExpressAd(AdRequestParam requestParam);

    protected abstract void loadAggregateAd(AdRequestParam requestParam);

    protected abstract void loadRewardVideoAd(AdRequestParam requestParam);

    protected abstract void loadSplashAd(AdRequestParam requestParam);

    protected abstract void loadSmartVideoAd(AdRequestParam requestParam);

    public abstract String getAdSrc();

    protected abstract int getIncomeSrc(Object adModel);

    protected abstract String getDspSDKVersion();

    /** 价格与物料类型由它读取；没有包装的dsp返回 null */
    protected IDspAdModelWrapper getAdModelWrapper(Object adModel) {
        return null;
    }

    /** 追加返回结果的上报字段 */
    protected void onAppendResponseAttrs(Object adModel, DspReporter.ReportBuilder builder) {
    }

    /** 是否按配置过滤下载类广告 */
    protected boolean checkThenRemoveDownload() {
        return true;
    }

    /**
     * 空对象不可用；下载类广告在全局与本dsp的过滤开关都打开时不可用
     */
    @Override
    public boolean checkInvalid(Object adModel) {
        if (adModel == null) {
            return true;
        }
        if (checkThenRemoveDownload() && BiddingConfig.getInstance().isRemoveDownloadAd()
                && BiddingConfig.getInstance().isRemoveDownloadOpen(getAdSrc().toLowerCase())) {
            IDspAdModelWrapper wrapper = getAdModelWrapper(adModel);
            return wrapper != null && wrapper.getInteractionType() == 2;
        }
        return false;
    }

    protected void alterSuccessResult(Object adModel) {
        alterSuccessResult(Collections.singletonList(adModel));
    }

    protected void alterSuccessResult(List<Object> adModels) {
        List<AdInfoEntity> ads = new ArrayList<>();
        for (Object adModel : adModels) {
            if (checkInvalid(adModel)) {
                continue;
            }
            IDspAdModelWrapper wrapper = getAdModelWrapper(adModel);
            AdInfoEntity entity = new AdInfoEntity(adModel, getAdSrc(), wrapper == null ? 0 : wrapper.getPrice(),
                    wrapper == null ? 0 : wrapper.convertMaterialType(), searchId, itemConfigEntity);
            DspReporter.ReportBuilder builder = createReportBuilder().setExtraMap(new FactoryUtils.MapFactory<String, Object>()
                    .append("opt_income_src", getIncomeSrc(adModel)).append("opt_dsp_sdk_version", getDspSDKVersion()).getMap());
            onAppendResponseAttrs(adModel, builder);
            DspReporter.reportRequest("dsp_response", builder);
            ads.add(entity);
        }
        if (ads.isEmpty()) {
            alterFailResult("no valid ad");
            return;
        }
        synchronized (this) {
            if (isFinished) {
                return;
            }
            isFinished = true;
        }
        adEntity = ads.get(0);
        if (observerMan != null) {
            observerMan.notifySuccess(this, ads);
        }
    }

    protected void alterFailResult(String errorMsg) {
        synchronized (this) {
            if (isFinished) {
                return;
            }
            isFinished = true;
        }
        LogMan.i(TAG, "%s no ad: %s", getAdSrc(), errorMsg);
        if (observerMan != null) {
            observerMan.notifyFail(this, errorMsg);
        }
    }

    protected void reportError(String errorMsg) {
        reportError("", errorMsg);
    }

    protected void reportError(String code, String errorMsg) {
        DspReporter.reportError(createReportBuilder().setExtraMap(Collections.singletonMap("opt_error", code + ":" + errorMsg)));
    }

    protected DspReporter.ReportBuilder createReportBuilder() {
        return DspReporter.build()
                .setSearchid(searchId)
                .setSlotid(requestParam == null ? null : requestParam.getAdslotID())
                .setAdsrc(getAdSrc())
                .setSdkAdType(requestParam == null ? 0 : requestParam.getAdType())
                .setDspSlotid(itemConfigEntity == null ? null : itemConfigEntity.getSlotid())
                .setCommonExtraMap(requestParam == null ? null : requestParam.getExtraBundle());
    }
}
