/*
 * Requests Huawei ads for one configured slot and passes results or failures to the base request
 * class. Native, feed and splash loads all run through loadNativeAd, reward video has its own
 * load, and the other ad kinds fail at once through alterFailResult. Both loads build an AdSlot
 * from itemConfigEntity's slot id and accept only a non-empty List, sending any other payload to
 * onError. getAdModelWrapper reuses HuaWeiAdConvertor.canHandle, so only Huawei SDK objects are
 * wrapped.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.huawei;

import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.AdSlot;
import com.elvenor.advlib.core.IDspAdModelWrapper;
import com.elvenor.advlib.core.IHuaWeiAdRequest;
import com.elvenor.advlib.trdparty.unionset.common.AbstractAdRequest;
import com.elvenor.advlib.trdparty.unionset.common.DspAdModelAdapter;
import com.elvenor.advlib.trdparty.unionset.network.ObserverMan;

import java.util.List;

public class HuaWeiAdRequest extends AbstractAdRequest {

    private static final String TAG = "HuaWeiAdRequest";
    /**
     * Created once per request object by DspAdModelAdapter in the constructor and used for both
     * load calls.
     */
    IHuaWeiAdRequest huaWeiAdRequest;

    public HuaWeiAdRequest(ObserverMan observerMan, long timeOut) {
        super(observerMan, timeOut);
        huaWeiAdRequest = DspAdModelAdapter.generateHWRequest();
    }

    @Override
    protected void loadFeedAd(AdRequestParam amp) {
        // Feed requests share the native load path unchanged.
        loadNativeAd(amp);
    }

    @Override
    protected void loadNativeAd(AdRequestParam requestParam) {
        AdSlot adSlot = new AdSlot.Builder().setDspSlotid(itemConfigEntity.getSlotid()).build();
        huaWeiAdRequest.loadNativeAd(mContext, adSlot, new IHuaWeiAdRequest.AdLoadListener() {
            @Override
            public void onError(String code, String msg) {
                LogMan.i(TAG, msg);
                // Here the error is reported before the failure result is set; the reward path
                // does the reverse.
                reportError(code, msg);
                alterFailResult(msg);
            }

            @Override
            public void onAdLoad(Object adObject, String requestTag) {
                // A non-List payload takes the same failure path as an SDK error, with code "0"
                // and an empty message.
                if (adObject instanceof List) {
                    List<Object> result = (List<Object>) adObject;
                    LogMan.i(TAG, "requestTag:" + requestTag + "onNativeLoad:" + (result != null ? result.size() : null) + "-dsp_slotid:" + itemConfigEntity.getSlotid());
                    // An empty list fails with code "0" and a fixed message; a list of two ads is
                    // passed on whole, not just its first element.
                    if (result != null && result.size() > 0) {
                        alterSuccessResult(result);
                    } else {
                        onError("0", "result is null or result.size == 0");
                    }
                } else {
                    onError("0", "");
                }
            }
        });
    }

    @Override
    protected void loadInteractionAd(AdRequestParam requestParam) {
        alterFailResult("huaweiSDK has not implement this method");
    }

    @Override
    protected void loadNativeExpressAd(AdRequestParam requestParam) {
        alterFailResult("huaweiSDK not implmenet this method");
    }

    @Override
    protected void loadAggregateAd(AdRequestParam amp) {
        alterFailResult("huaweiSDK not implmenet this method");
    }

    @Override
    protected void loadRewardVideoAd(AdRequestParam requestParam) {
        AdSlot adSlot = new AdSlot.Builder().setDspSlotid(itemConfigEntity.getSlotid()).build();
        huaWeiAdRequest.loadRewardVideoAd(mContext, adSlot, new IHuaWeiAdRequest.AdLoadListener() {
            @Override
            public void onError(String code, String msg) {
                // Combines code and message for the log and failure result, e.g. code "3" and msg
                // "x" give "ErrorCode:3  errorMsg：x"; reportError still gets the raw code and
                // message.
                String errorInfo = "ErrorCode:" + code + "  errorMsg：" + msg;
                LogMan.e(TAG, errorInfo);
                alterFailResult(errorInfo);
                reportError(code, msg);

            }

            @Override
            public void onAdLoad(Object adObject, String requestTag) {
                if (adObject instanceof List) {
                    List<Object> result = (List<Object>) adObject;
                    // Unlike the native path, this logs the first loaded object rather than the
                    // list size.
                    LogMan.i(TAG, "requestTag:" + requestTag + "onNativeLoad:" + (result != null && !result.isEmpty() ? result.get(0) : null) + "-dsp_slotid:" + itemConfigEntity.getSlotid());
                    if (result != null && result.size() > 0) {
                        alterSuccessResult(result);
                    } else {
                        onError("0", "result is null or result.size == 0");
                    }
                } else {
                    onError("0", "");
                }
            }
        });
    }


    @Override
    protected void loadSplashAd(AdRequestParam requestParam) {
        // Splash loads native ads, matching the convertor's splash path, which needs a native
        // wrapper.
        loadNativeAd(requestParam);
    }


    // 华为不需要实现
    @Override
    protected void loadSmartVideoAd(AdRequestParam requestParam) {
        alterFailResult("guanghuiSDK not implmenet this method");
    }


    @Override
    public String getAdSrc() {
        return "HUAWEI";
    }

    @Override
    protected int getIncomeSrc(Object adModel) {
        // Returns 76 for every model; adModel is not read.
        return 76;
    }

    @Override
    protected String getDspSDKVersion() {
        return "13.4.39.302";
    }

    @Override
    protected IDspAdModelWrapper getAdModelWrapper(Object adModel) {
        // Models that are not Huawei SDK objects get no wrapper and yield null.
        if (HuaWeiAdConvertor.canHandle(adModel)) {
            return DspAdModelAdapter.generateHWADWrapper(adModel);
        } else {
            return null;
        }
    }
}
