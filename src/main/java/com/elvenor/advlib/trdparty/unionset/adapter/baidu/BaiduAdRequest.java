/*
 * Adapts one ad source to the AbstractAdRequest flow: each load method builds an AdSlot from
 * itemConfigEntity's slot id, calls the matching method on mBDAdNative, and turns the listener
 * callbacks into alterSuccessResult, or alterFailResult plus reportError. After a load, later
 * show, click, close and reward callbacks are passed to listeners held by the inherited adEntity,
 * and are dropped while adEntity, or the listener a callback needs, is null. Reward video and
 * splash loads need an Activity context from getContext, while feed and smart video loads use
 * mContext directly. checkInvalid and isAllowClickDialog then filter returned ads using
 * BiddingConfig flags and the request's extra bundle.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.baidu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.elvenor.advlib.__remote__.core.proto.utils.FactoryUtils;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.AdSlot;
import com.elvenor.advlib.core.IBaiDuAdRequest;
import com.elvenor.advlib.core.IBaiDuModelWrapper;
import com.elvenor.advlib.trdparty.unionset.common.AbstractAdRequest;
import com.elvenor.advlib.trdparty.unionset.common.DspAdModelAdapter;
import com.elvenor.advlib.trdparty.unionset.network.BiddingConfig;
import com.elvenor.advlib.trdparty.unionset.network.ObserverMan;
import com.elvenor.advlib.trdparty.unionset.utils.DspReporter;

import java.util.List;
import java.util.Map;

public class BaiduAdRequest extends AbstractAdRequest {
    /**
     * Created once per instance by DspAdModelAdapter in the constructor and shared by every load
     * method below.
     */
    private final IBaiDuAdRequest mBDAdNative;
    private static final String TAG = "BaiduAdRequest";

    /**
     * timeOut is handed to the superclass and later narrowed to int for the reward video and
     * splash slots.
     */
    public BaiduAdRequest(ObserverMan observerMan, long timeOut) {
        super(observerMan, timeOut);
        mBDAdNative = DspAdModelAdapter.generateBDRequest();
    }

    @Override
    protected void loadFeedAd(AdRequestParam requestParam) {
        // Feed slots carry only the slot id, with no timeout, unlike the reward video and splash
        // slots.
        AdSlot adSlot = new AdSlot.Builder()
                .setDspSlotid(itemConfigEntity.getSlotid())
                .build();
        // mContext is passed as is here, so a feed load never goes through the Activity lookup in
        // getContext.
        mBDAdNative.loadFeedAd(mContext, adSlot, new IBaiDuAdRequest.AdLoadListener() {

            @Override
            public void onError(String code, String msg) {
                LogMan.i(TAG, msg);
                reportError(msg);
                alterFailResult(msg);
            }

            @Override
            public void onAdLoad(Object object) {
                // The loaded payload arrives as Object; anything that is not a List is treated as
                // a failed load.
                if (object instanceof List){
                    List<Object> objects = (List<Object>) object;
                    LogMan.i(TAG, "onNativeLoad:" + (objects != null ? objects.size() : null)
                            + "-dsp_slotid:" +itemConfigEntity.getSlotid());
                    if (objects != null && objects.size() > 0) {
                        // The whole list is handed on, so a result of three ads gives
                        // alterSuccessResult all three, unlike smart video, which keeps only the
                        // first.
                        alterSuccessResult(objects);
                    } else {
                        // An empty list goes through this listener's own onError with code "0" and
                        // an empty message, so the failure is logged and reported with "".
                        onError("0", "");
                    }
                }else {
                    onError("0", "");
                }
            }
        });
    }

    @Override
    protected void loadNativeAd(AdRequestParam requestParam) {
        // Native, native express and aggregate requests fail at once with this message and never
        // reach mBDAdNative.
        alterFailResult("baiduSDK has not implement this method");
    }

    @Override
    protected void loadInteractionAd(AdRequestParam requestParam) {
        // Only self-rendered configs are routed: ad type 6 goes to loadSplashAd and every other
        // type to loadFeedAd.
        if (itemConfigEntity.isRenderBySelf()) {
            switch (itemConfigEntity.getAdType()) {
                case 6:
                    loadSplashAd(requestParam);
                    break;
                default:
                    loadFeedAd(requestParam);
                    break;
            }

        }

    }

    @Override
    protected void loadNativeExpressAd(AdRequestParam requestParam) {
        alterFailResult("baiduSDK has not implement this method");
    }

    @Override
    protected void loadAggregateAd(AdRequestParam requestParam) {
        alterFailResult("baiduSDK has not implement this method");
    }

    @Override
    protected void loadRewardVideoAd(AdRequestParam requestParam) {
        // The long timeout is cast to int, so a value within int range such as 3000 passes
        // unchanged.
        AdSlot adSlot = new AdSlot.Builder()
                .setDspSlotid(itemConfigEntity.getSlotid())
                .setTimeout((int) timeOut)
                .build();
        // A null context means neither mContext nor the ad view container's context is an
        // Activity, and the load fails before reaching the SDK.
        Context context = getContext(requestParam);
        if (context == null) {
            alterFailResult("Baidu context is empty!");
        } else {
            LogMan.i(TAG, "onADExposed：激励视频--百度--dsp_slotid: " + adSlot.getDspSlotid());
            mBDAdNative.loadRewardVideoAd(context, adSlot, new IBaiDuAdRequest.RdVideoAdListener() {

                @Override
                public void onAdClick() {
                    // Click, close, show, completion and verify events all follow this pattern:
                    // each is forwarded by name to the async callback listener only when both
                    // adEntity and its listener exist.
                    if (adEntity != null && adEntity.getAsyncCallbackListener() != null) {
                        LogMan.i(TAG, "loadRewardVideoAd：激励视频--百度--onAdClick -- " + adEntity.getAsyncCallbackListener());
                        adEntity.getAsyncCallbackListener().callbackMethod("onAdClick");
                    }
                }

                @Override
                public void onAdClose() {
                    if (adEntity != null && adEntity.getAsyncCallbackListener() != null) {
                        LogMan.i(TAG, "loadRewardVideoAd：getAsyncCallbackListener -- " + adEntity.getAsyncCallbackListener());
                        adEntity.getAsyncCallbackListener().callbackMethod("onAdClose");
                    }
                }

                @Override
                public void onAdShow() {
                    if (adEntity != null && adEntity.getAsyncCallbackListener() != null) {
                        LogMan.i(TAG, "loadRewardVideoAd：激励视频--百度--onAdShow-- " + adEntity.getAsyncCallbackListener());
                        // The show event is forwarded under the name "onADExposed", not
                        // "onAdShow", so listeners must match that string.
                        adEntity.getAsyncCallbackListener().callbackMethod("onADExposed");
                    }
                }

                @Override
                public void onAdPlayCompletion() {
                    if (adEntity != null && adEntity.getAsyncCallbackListener() != null) {
                        LogMan.i(TAG, "loadRewardVideoAd：激励视频--百度--onAdPlayCompletion -- " + adEntity.getAsyncCallbackListener());
                        adEntity.getAsyncCallbackListener().callbackMethod("onAdPlayCompletion");
                    }
                }

                @Override
                public void onAdVerify() {
                    if (adEntity != null && adEntity.getAsyncCallbackListener() != null) {
                        LogMan.i(TAG, "loadRewardVideoAd：激励视频--百度--onAdVerify -- " + adEntity.getAsyncCallbackListener());
                        adEntity.getAsyncCallbackListener().callbackMethod("onAdVerify");
                    }
                }

                @Override
                public void onAdSkip() {
                }



                @Override
                public void onError(int code, String msg) {
                    LogMan.i(TAG, "loadRewardVideoAd：激励视频--百度--onError"+msg);
                    // With a listener present, the raw message goes to it and no failure result is
                    // set; otherwise a message "timeout" becomes "ErrorCode:timeout" and is both
                    // reported and set as the failure.
                    if (adEntity != null && adEntity.getAsyncCallbackListener()!=null) {
                        adEntity.getAsyncCallbackListener().callbackMethod("onError",msg);
                    }else{
                        msg ="ErrorCode:"+ msg;
                        reportError(msg);
                        alterFailResult(msg);
                    }
                }

                @Override
                public void onRdVideoAdLoad(Object ad) {
                    LogMan.i(TAG, "loadRewardVideoAd" + ad);
                    // The ad object is passed on without any type check, unlike the List checks in
                    // the feed and smart video loads.
                    alterSuccessResult(ad);
                }

                @Override
                public void onRdVideoCached() {
                    // The cached flag is set on adEntity only; if adEntity is still null when
                    // caching finishes, the event is lost.
                    if (adEntity != null) {
                        LogMan.i(TAG, "onRdVideoCached");
                        LogMan.wqculog("激励视频--百度--视频缓存成功");
                        adEntity.setRdVideoCached(true);
                    }
                }
            });
        }
    }

    @Override
    protected void loadSplashAd(AdRequestParam requestParam) {
        AdSlot adSlot = new AdSlot.Builder()
                .setDspSlotid(itemConfigEntity.getSlotid())
                .setTimeout((int) timeOut)
                .build();
        Context context = getContext(requestParam);
        if (context == null) {
            alterFailResult("Baidu context is empty!");
        } else {
            LogMan.i(TAG, "context：" + context);
            // Error, load, exposure, dismiss and click events are handled below; onTimeout does
            // nothing, so a timeout sets no result here.
            mBDAdNative.loadSplashAd(context, adSlot, new IBaiDuAdRequest.SphAdListener() {
                @Override
                public void onError(String code, String msg) {
                    msg ="ErrorCode:"+ msg;
                    LogMan.e(TAG, msg);
                    alterFailResult(msg);
                    reportError(msg);
                }

                @Override
                public void onTimeout() {
                }

                @Override
                public void onSphLoad(Object ad, ViewGroup viewGroup) {
                    LogMan.i(TAG, "onADLoaded" + ad);
                    // The success result is set first and the container is stored afterwards, and
                    // only when adEntity is not null.
                    alterSuccessResult(ad);
                    if(adEntity != null){
                        adEntity.setSplashContainer(viewGroup);

                    }
                }

                @Override
                public void onSphExposure() {
                    if(adEntity != null && adEntity.getSplashListener()!=null){
                        LogMan.i(TAG, "onSphExposure");
                        adEntity.getSplashListener().onAdExposure();
                    }

                }

                @Override
                public void onSphDismissed() {
                    if(adEntity != null && adEntity.getSplashListener()!=null){
                        LogMan.i(TAG, "onSphDismissed");
                        // Dismissal is reported to the splash listener as a skip through onObSkip.
                        adEntity.getSplashListener().onObSkip();
                    }
                }

                @Override
                public void onSphClick() {
                    if(adEntity != null && adEntity.getSplashListener()!=null){
                        LogMan.i(TAG, "onSphClick");
                        adEntity.getSplashListener().onObClicked();
                    }

                }
            });
        }
    }

    @Override
    protected void loadSmartVideoAd(AdRequestParam requestParam) {
        AdSlot adSlot = new AdSlot.Builder()
                .setDspSlotid(itemConfigEntity.getSlotid())
                .build();
        // Like the feed load, this passes mContext directly and sets no timeout on the slot.
        mBDAdNative.loadSmartVideo(mContext, adSlot, new IBaiDuAdRequest.SmartVAdListener() {
            @Override
            public void onSmartVLoad(Object object) {
                if (object instanceof List){
                    List<Object> objects = (List<Object>) object;
                    LogMan.i(TAG, "onSmartVLoad:" + (objects != null ? objects.size() : null));
                    if (objects != null && objects.size() > 0) {
                        // Only the first element is kept: a list of three ads yields
                        // objects.get(0) as the success result.
                        alterSuccessResult(objects.get(0));
                    } else {
                        onError("0", "");
                    }
                }else {
                    onError("0", "");
                }
            }
            @Override
            public void onError(String code, String msg) {
                // The message, not the code, gets the prefix, so a message "no fill" is reported
                // as "ErrorCode:no fill".
                msg ="ErrorCode:"+ msg;
                LogMan.i(TAG, msg);
                reportError(msg);
                alterFailResult(msg);
            }

            @Override
            public void onSmartVClick() {
                LogMan.i(TAG, "onAdClick：");
                if (adEntity != null && adEntity.getAsyncCallbackListener() != null) {
                    LogMan.i(TAG, "onAdClick：AsyncCallbackListener -- " + adEntity.getAsyncCallbackListener());
                    adEntity.getAsyncCallbackListener().callbackMethod("onAdClick");
                }
            }

            @Override
            public void onSmartVExposure() {
                LogMan.i(TAG, "onADExposed：");
                if (adEntity != null && adEntity.getAsyncCallbackListener() != null) {
                    LogMan.i(TAG, "onADExposed：getAsyncCallbackListener -- " + adEntity.getAsyncCallbackListener());
                    adEntity.getAsyncCallbackListener().callbackMethod("onADExposed");
                }
            }

        });
    }

    @Override
    public String getAdSrc() {
        return "BAIDU";
    }

    @Override
    protected int getIncomeSrc(Object o) {
        // Returns 6 whatever object is passed in.
        return 6;
    }

    @Override
    protected String getDspSDKVersion() {
        return "";
    }

    @Override
    protected void onAppendResponseAttrs(Object object, DspReporter.ReportBuilder orBuilder) {
        // Adds two extra report attributes: the converted material type as an Integer and the
        // interaction type as a String.
        IBaiDuModelWrapper wrapper = DspAdModelAdapter.generateBDADWrapper(object);
        Map extra = new FactoryUtils.MapFactory<>()
                .append("opt_material_type", Integer.valueOf(wrapper.convertMaterialType()))
                .append("interactionType", String.valueOf(wrapper.getInteractionType()))
                .getMap();
        orBuilder.setExtraMap(extra);
    }

    @Override
    public boolean checkInvalid(Object object) {
        // An object already invalid by the superclass check stays invalid; the rules below can
        // only clear or set it when the base check passed.
        boolean isInvalid = super.checkInvalid(object);
        if (!isInvalid) {
            IBaiDuModelWrapper wrapper = DspAdModelAdapter.generateBDADWrapper(object);
            // requestParam here is the inherited field, not a method parameter, so its extra
            // bundle comes from the current request.
            Bundle extraBundle = requestParam.getExtraBundle();
            // When the request asks only for awaken ads, every ad that is not a deeplink ad is
            // invalid, and the download rules below are skipped.
            if (extraBundle != null && extraBundle.getBoolean("is_only_awaken_ads")) {
                isInvalid = !wrapper.isDeeplinkAd(object);
            } else {
                if (wrapper.isNative()) {
                    // A native download ad is invalid only when both removal flags are on (the
                    // source flag is looked up as "baidu") and isAllowClickDialog returns false;
                    // every other ad is valid.
                    if (BiddingConfig.getInstance().isRemoveDownloadAd() && BiddingConfig.getInstance().isRemoveDownloadOpen(getAdSrc().toLowerCase()) && wrapper.isDownloadApp()) {
                        isInvalid = isAllowClickDialog(wrapper) ? false:true;
                    } else {
                        isInvalid = false;
                    }
                } else {
                    isInvalid = false;
                }
            }
        }
        return isInvalid;
    }

    /**
     * Returns false for every ad; the download-ad checks for this source sit in checkInvalid
     * above.
     */
    @Override
    protected boolean checkThenRemoveDownload() {
        return false;
    }

    /**
     * 判断百度SDK广告是否带弹窗
     */
    public static boolean isAllowClickDialog(IBaiDuModelWrapper wrapper) {
        // True only for a native ad when BiddingConfig allows the dialog and the wrapper reports a
        // non-null privacy link.
        boolean isAllow = false;
        if (wrapper.isNative()) {
            try {
                if (BiddingConfig.getInstance().isAllowBaiduDialog() && wrapper.getAppPrivacyLink() != null) {
                    isAllow = true;
                }
            } catch (Throwable t) {
                // Any Throwable from the config or wrapper lookups counts as no dialog, so the ad
                // is treated as not allowed.
                isAllow = false;
            }
        }
        return isAllow;
    }

    /**
     * Prefers mContext when it is an Activity, then the ad view container's context when that is
     * an Activity, and otherwise returns null, which the reward video and splash loads turn into a
     * failure.
     */
    public Context getContext(AdRequestParam requestParam) {
        Context context = null;
        if (mContext instanceof Activity) {
            context = mContext;
        } else {
            if (requestParam.getAdViewContainer() != null
                    && requestParam.getAdViewContainer().getContext() instanceof Activity) {
                context = requestParam.getAdViewContainer().getContext();
            }
        }
        return context;
    }
}
