package com.elvenor.advlib.trdparty.unionset.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.DateUtils;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.LocalBroadCastMgr;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.IDspAppInfoWrapper;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.trdparty.unionset.network.AdInfoEntity;
import com.elvenor.advlib.trdparty.unionset.utils.DspReporter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * dsp 广告转换的公共部分：由 dspAdModelWrapper 生成广告数据包，展示、点击等上报与激励视频的公共回调
 */
public abstract class AbsAdConvertor implements IAdConvertor {
    private static final String TAG = "AbsAdConvertor";

    protected final AdInfoEntity observerEntity;
    protected final AdRequestParam adRequestParam;
    protected final Object adModel;
    protected final String searchId;
    protected IDspAppInfoWrapper dspAdModelWrapper;
    protected ICliBundle iCliBundle;
    protected boolean isReward;
    protected boolean isVideoComplete;
    private final Set<String> reported = new HashSet<>();

    public AbsAdConvertor(AdInfoEntity observerEntity, AdRequestParam requestParam) {
        this.observerEntity = observerEntity;
        this.adRequestParam = requestParam;
        this.adModel = observerEntity.getAdModel();
        this.searchId = observerEntity.getSearchid();
    }

    /**
     * 广告数据包：标题、描述、图片、物料与交互类型、来源与dsp栏位；应用类广告另带 appInfo
     */
    @Override
    public ICliBundle convertAd2ICliBundle() {
        ICliBundle bundle = new ICliBundle();
        Bundle b = bundle.tbundle;
        b.putString("convertorName", getConvertorName());
        if (observerEntity.getItemConfigEntity() != null) {
            b.putString("dspSlotid", observerEntity.getItemConfigEntity().getSlotid());
        }
        if (dspAdModelWrapper != null) {
            b.putString("title", dspAdModelWrapper.getTitle());
            b.putString("desc", dspAdModelWrapper.getDes());
            if (dspAdModelWrapper.getImageList() != null) {
                b.putStringArrayList("imageList", new ArrayList<>(dspAdModelWrapper.getImageList()));
            }
            b.putInt("material_type", dspAdModelWrapper.convertMaterialType());
            b.putInt("interaction_type", dspAdModelWrapper.getInteractionType());
            b.putString("video_url", dspAdModelWrapper.getVideoUrl());
            b.putString("ad_logo_url", dspAdModelWrapper.getAdLogoUrl());
            if (dspAdModelWrapper.getAppPackageName() != null || dspAdModelWrapper.getAppName() != null) {
                Bundle appInfo = new Bundle();
                appInfo.putString("app_name", dspAdModelWrapper.getAppName());
                appInfo.putString("app_package", dspAdModelWrapper.getAppPackageName());
                appInfo.putString("app_icon", dspAdModelWrapper.getAppIconUrl());
                b.putBundle("appInfo", appInfo);
            }
        }
        iCliBundle = bundle;
        return bundle;
    }

    @Override
    public void onShowInteractionAd(Activity activity, ICliBundle iCliBundle, IMultiAdObject.ADEventListener adEventListener,
                                    IMultiAdObject.ADStateListener adStateListener, DialogInterface.OnDismissListener dismissListener) {
    }

    /** op 为 dspShow、dspClick 等；onlyOnce 时同一广告只上报一次 */
    protected void report(String op, boolean onlyOnce) {
        synchronized (reported) {
            if (onlyOnce && !reported.add(op)) {
                return;
            }
        }
        DspReporter.reportRequest(op, createReportBuilder());
    }

    /** dsp 广告点击：上报点击，点击奖励由广告服务发放 */
    protected void addDspClickCoin(ViewGroup adView) {
        report("dspClick", true);
    }

    protected void setFeedMonitorCommonListener(ADMonitorView monitorView) {
        monitorView.setMonitorListener(new ADMonitorView.MonitorListener() {
            @Override
            public void onAttached(ADMonitorView view) {
                report("dspAttach", true);
            }

            @Override
            public void onDetached(ADMonitorView view) {
                LogMan.d(TAG, "%s detached", getConvertorName());
            }
        });
    }

    protected ADMonitorView getSplashADMonitorView(Context context) {
        return new ADMonitorView(context);
    }

    /** 开屏视图包上监控层，上屏时回调展示 */
    protected View tryWrapSplashView(View splashView, ADMonitorView monitorView, final IMultiAdObject.SplashEventListener splashEventListener) {
        monitorView.setMonitorListener(new ADMonitorView.MonitorListener() {
            @Override
            public void onAttached(ADMonitorView view) {
                report("dspSplashAttach", true);
            }

            @Override
            public void onDetached(ADMonitorView view) {
            }
        });
        monitorView.addView(splashView);
        return monitorView;
    }

    protected AdRequestParam.ADRewardVideoListener getRewardVideoListener() {
        return adRequestParam == null ? null : adRequestParam.getAdRewardVideoListener();
    }

    /** 记录当天激励视频的展示次数 */
    protected void saveInciteVideoShowCount() {
        String key = "sp_incite_video_show_count";
        if (DateUtils.isNewDay(key)) {
            UniBundle.putInt(key, 0);
        }
        UniBundle.putInt(key, UniBundle.getInt(key) + 1);
    }

    /** 通知激励任务：本条激励视频已达成奖励 */
    protected void sendInciteVideoRewardNotify() {
        Bundle data = new Bundle();
        data.putString("searchid", searchId);
        LocalBroadCastMgr.sendMessage(ContextUtils.getAppContext(), LocalBroadCastMgr.actionMap.get("action_incite_video_reward"), data);
    }

    protected DspReporter.ReportBuilder createReportBuilder() {
        return DspReporter.build()
                .setSearchid(searchId)
                .setSlotid(adRequestParam == null ? null : adRequestParam.getAdslotID())
                .setAdsrc(getConvertorName())
                .setSdkAdType(adRequestParam == null ? 0 : adRequestParam.getAdType())
                .setDspSlotid(observerEntity.getItemConfigEntity() == null ? null : observerEntity.getItemConfigEntity().getSlotid())
                .setCommonExtraMap(adRequestParam == null ? null : adRequestParam.getExtraBundle());
    }
}
