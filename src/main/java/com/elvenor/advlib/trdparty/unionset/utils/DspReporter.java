package com.elvenor.advlib.trdparty.unionset.utils;

import android.app.Activity;
import android.os.Bundle;

import com.elvenor.advlib.__remote__.core.proto.utils.FactoryUtils;
import com.elvenor.advlib.__remote__.ui.incite.TraceRcvBean;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;
import com.elvenor.advlib.core.AdRequestParam;

import java.util.HashMap;
import java.util.Map;

/**
 * dsp 请求、展示、视频与激励视频的埋点上报
 */
public class DspReporter {

    public static ReportBuilder build() {
        return new ReportBuilder();
    }

    public static void reportRequest(String op, ReportBuilder builder) {
        report(op, builder);
    }

    public static void reportError(ReportBuilder builder) {
        report("dsp_error", builder);
    }

    public static void reportInciteVideoEvent(ReportBuilder builder) {
        report("dsp_incite_video", builder);
    }

    public static void reportRenderEvent(ReportBuilder builder) {
        report("dsp_render", builder);
    }

    public static void reportVideoEvent(ReportBuilder builder) {
        report("dsp_video", builder);
    }

    /**
     * 激励视频达成奖励：上报后回调宿主的 onReward
     */
    public static void rewardVideoAddCoin(Activity activity, String searchId, AdRequestParam requestParam,
                                          AdRequestParam.ADRewardVideoListener listener, ReportBuilder builder) {
        report("dsp_incite_video_reward", builder.setSearchid(searchId));
        if (listener != null) {
            listener.onReward(new Bundle());
        }
    }

    private static void report(String op, ReportBuilder builder) {
        NetUtils.AsyncRcvReport(null, new TraceRcvBean(builder.searchid, 0), op, builder.toMap());
    }

    public static class ReportBuilder {
        private String searchid;
        private final Map<String, Object> params = new HashMap<>();

        public ReportBuilder setSearchid(String searchid) {
            this.searchid = searchid;
            return this;
        }

        public ReportBuilder setSlotid(String slotid) {
            params.put("opt_slotid", slotid);
            return this;
        }

        public ReportBuilder setAdsrc(String adsrc) {
            params.put("opt_src", adsrc);
            return this;
        }

        public ReportBuilder setSdkAdType(int adType) {
            params.put("opt_sdk_adtype", adType);
            return this;
        }

        public ReportBuilder setDspSlotid(String dspSlotid) {
            params.put("opt_dsp_slotid", dspSlotid);
            return this;
        }

        /** 宿主在请求参数里带的字段 */
        public ReportBuilder setCommonExtraMap(Bundle extraBundle) {
            if (extraBundle != null) {
                for (String key : extraBundle.keySet()) {
                    params.put(key, extraBundle.get(key));
                }
            }
            return this;
        }

        public ReportBuilder setExtraMap(Map<String, ?> extraMap) {
            if (extraMap != null) {
                params.putAll(extraMap);
            }
            return this;
        }

        Map<String, Object> toMap() {
            return new FactoryUtils.MapFactory<String, Object>().append(params).getMap();
        }
    }
}
