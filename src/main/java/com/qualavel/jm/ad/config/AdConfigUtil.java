/*
 * Keeps the ad config and the keyword config in static fields. Each is fetched over the network,
 * saved as JSON in SharedPreferences, and reloaded from there when its field is empty. Position
 * lookups walk the positions in order and take one entry from the first matching position that has
 * entries, returning it or its dspPositionCode. With two entries the pick is a random draw
 * weighted by each entry's rate for the position's current play count. getAdLimitByAppPackage
 * finds a keyword entry by app package.
 */
package com.qualavel.jm.ad.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.jm.ad.util.AdCountUtil;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.utils.RxTools;
import common.support.utils.SPUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.util.List;
import java.util.Random;

public final class AdConfigUtil {

    /**
     * SharedPreferences keys for the stored JSON; each config's save and load must share its key.
     */
    private static String CONFIG_KEY = "AdConfigKey";
    private static String AD_KEYWORD_CONFIG_KEY = "AD_KEYWORD_CONFIG_KEY";
    /**
     * Read by every lookup. saveAdConfig sets it at once, and loadConfigFromSP sets it when
     * RxTools delivers the parse.
     */
    private static AdConfigResponse config;
    private static AdKeywordConfigsResponse mAdKeywordConfig;

    /**
     * A successful AdConfigResponse is saved before the listener runs, so lookups made from
     * success see it; other result types reach the listener unsaved. Failures pass only the
     * response data to fial, not the code or message.
     */
    public static void fetchAdConfig(Context context, IGetResultListener listener) {
        CQRequestTool.advertise(context, AdConfigResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof AdConfigResponse) {
                    saveAdConfig((AdConfigResponse) data);
                }
                if (listener != null) {
                    listener.success(data);
                }
            }

            @Override
            public void onFail(int code, String errMsg, Object data) {
                if (listener!=null) {
                    listener.fial(data);
                }
            }

            // Adds no request parameters.
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    /**
     * Same flow for the keyword config: save a matching success, then notify.
     */
    public static void fetchAdKeywordConfig(Context context, IGetResultListener listener) {
        CQRequestTool.advertiseConfigs(context, AdKeywordConfigsResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof AdKeywordConfigsResponse) {
                    saveKeywordConfigs((AdKeywordConfigsResponse) data);
                }
                if (listener != null) {
                    listener.success(data);
                }
            }

            @Override
            public void onFail(int code, String errMsg, Object data) {
                if (listener != null) {
                    listener.fial(data);
                }
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    /**
     * Sets the field synchronously and writes the JSON on a pool thread, so in-memory readers see
     * the new config at once while the stored copy follows. The task serializes the field as it is
     * when the task runs, so two quick saves both store the later config.
     */
    public static void saveAdConfig(AdConfigResponse config) {
        AdConfigUtil.config = config;
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                SPUtils.remove(BaseApp.getContext(), CONFIG_KEY);
                SPUtils.put(BaseApp.getContext(), CONFIG_KEY, JsonUtil.jsonFromObject(AdConfigUtil.config));
            }
        });
    }

    public static void saveKeywordConfigs(AdKeywordConfigsResponse response) {
        mAdKeywordConfig = response;
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                SPUtils.remove(BaseApp.getContext(), AD_KEYWORD_CONFIG_KEY);
                SPUtils.put(BaseApp.getContext(), AD_KEYWORD_CONFIG_KEY, JsonUtil.jsonFromObject(mAdKeywordConfig));
            }
        });
    }

    /**
     * An empty field starts the SharedPreferences reload, and the method returns the field as it
     * stands once that call returns. The parsed value is set only when RxTools calls onDone.
     */
    public static AdKeywordConfigsResponse getAdKeywordConfig() {
        if (mAdKeywordConfig == null) {
            loadAdKeywordConfigFromSP();
        }
        return mAdKeywordConfig;
    }

    private static void loadConfigFromSP() {
        // The string is read on the calling thread; only the Gson parse runs in onExecute.
        String jsonAccount = (String) SPUtils.get(BaseApp.getContext(), CONFIG_KEY, "");
        RxTools.newThread(new RxTools.IRxNewThread<AdConfigResponse>() {
            @Override
            public AdConfigResponse onExecute(Object data) {
                Gson gson = new Gson();
                return gson.fromJson(jsonAccount, AdConfigResponse.class);
            }

            @Override
            public void onDone(AdConfigResponse data) {
                // Assigned unconditionally, replacing whatever the field holds at that moment.
                config = data;
            }
        });
    }

    private static void loadAdKeywordConfigFromSP() {
        String jsonAccount = (String) SPUtils.get(BaseApp.getContext(), AD_KEYWORD_CONFIG_KEY, "");
        RxTools.newThread(new RxTools.IRxNewThread<AdKeywordConfigsResponse>() {
            @Override
            public AdKeywordConfigsResponse onExecute(Object data) {
                return new Gson().fromJson(jsonAccount, AdKeywordConfigsResponse.class);
            }

            @Override
            public void onDone(AdKeywordConfigsResponse data) {
                mAdKeywordConfig = data;
            }
        });
    }

    public static AdConfigResponse getConfig() {

        if (config == null) {
            loadConfigFromSP();
        }
        return config;
    }

    /**
     * Returns the first entry whose appPackage equals pkg, so later duplicates are never seen.
     * Returns null if the config, pkg, its data or the keyword list is missing, or if nothing
     * matches.
     */
    public static AdKeywordConfigsBean getAdLimitByAppPackage(String pkg) {
        AdKeywordConfigsResponse response = getAdKeywordConfig();
        if (response == null) {
            return null;
        }
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        if (response.data == null) {
            return null;
        }
        if (response.data.adKeywords == null) {
            return null;
        }
        if (response.data.adKeywords.size() > 0) {
            List<AdKeywordConfigsBean> datas = response.data.adKeywords;
            for (AdKeywordConfigsBean bean : datas) {
                if (TextUtils.equals(bean.appPackage, pkg)) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * If getConfig yields null, no lookup is made and null is returned.
     */
    public static AdConfigBean.AdConfigList getAdConfigByPosition(String adPosition) {
        AdConfigResponse config = getConfig();
        if (config == null) {
            return null;
        }
        return getAdConfigByPosition(config, adPosition);
    }

    /**
     * getIndexByRate gives -1 only for an empty list, which is excluded here, so the first
     * matching position with entries always returns. A matching position with no entries is passed
     * over and the scan goes on.
     */
    public static AdConfigBean.AdConfigList getAdConfigByPosition(AdConfigResponse config, String adPosition) {
        if (config == null) {
            return null;
        }
        List<AdConfigBean> datas = null;
        if (config.data != null && config.data.size() > 0) {
            datas = config.data;
            for (AdConfigBean bean : datas) {
                if (TextUtils.equals(adPosition, bean.positionCode)) {
                    if (bean.configList != null && bean.configList.size() > 0) {
                        List<AdConfigBean.AdConfigList> adList = bean.configList;
                        int index = getIndexByRate(adList, adPosition);
                        if (index >= 0) {
                            return bean.configList.get(index);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * No weighting: returns the dspPositionCode of the first entry, across matching positions in
     * order, whose dspCode equals "6". Returns the empty string when none does or no config is
     * loaded.
     */
    public static String getDefaultAdCodeByPosition(String adPosition) {
        AdConfigResponse config = getConfig();
        if (config == null) {
            return "";
        }
        List<AdConfigBean> datas = null;
        if (config.data != null && config.data.size() > 0) {
            datas = config.data;
            for (AdConfigBean bean : datas) {
                if (TextUtils.equals(adPosition, bean.positionCode)) {
                    if (bean.configList != null && bean.configList.size() > 0) {
                        List<AdConfigBean.AdConfigList> adList = bean.configList;
                        for (AdConfigBean.AdConfigList item:adList) {
                            if (TextUtils.equals("6", item.dspCode)) {
                                return item.dspPositionCode;
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    public static String getAdCodeByPosition(String adPosition) {
        AdConfigResponse config = getConfig();
        if (config == null) {
            return "";
        }
        return getAdCodeByPosition(config,adPosition);
    }

    /**
     * Same choice as getAdConfigByPosition but returns the entry's dspPositionCode, which may be
     * null; the empty string means no match.
     */
    public static String getAdCodeByPosition(AdConfigResponse config, String adPosition) {
        if (config == null) {
            return "";
        }
        List<AdConfigBean> datas = null;
        if (config.data != null && config.data.size() > 0) {
            datas = config.data;
            for (AdConfigBean bean : datas) {
                if (TextUtils.equals(adPosition, bean.positionCode)) {
                    if (bean.configList != null && bean.configList.size() > 0) {
                        List<AdConfigBean.AdConfigList> adList = bean.configList;
                        int index = getIndexByRate(adList, adPosition);
                        if (index >= 0) {
                            return bean.configList.get(index).dspPositionCode;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * One entry gives 0. Two entries with a positive play count draw an index from their rates. A
     * count of 0 or less, or three or more entries, gives 0. Example: with count 4, entry rates
     * 0.7 and 0.3 become 70 and 30 for index().
     */
    private static int getIndexByRate(List<AdConfigBean.AdConfigList> adList, String adPosition) {
        if (adList == null || adList.size() <= 0) {
            return -1;
        }
        if (adList.size() == 1) {
            return 0;
        } else if (adList.size() == 2) {
            int currentAdPlayCount = AdCountUtil.getCurrentAdCount(adPosition);
            if (currentAdPlayCount > 0) {
                float rate1 = getRateByCount(adList.get(0).playTimesSegs, currentAdPlayCount);
                float rate2 = getRateByCount(adList.get(1).playTimesSegs, currentAdPlayCount);
                rate1 = rate1 * 100F;
                rate2 = rate2 * 100F;
                int index = index(rate1,rate2);
                StringBuilder sb = new StringBuilder();
                sb.append("rate1 * 100 ==").append(rate1)
                        .append("   rate2 * 100==").append(rate2);
                return index;
            }
        }
        return 0;
    }

    /**
     * Returns pr of the first segment whose inclusive from..to range holds adCount, so overlapping
     * ranges resolve to the earlier one. No segments, a non-positive count or no match give 0.
     * Example: ranges 1..3 at 0.5 and 4..10 at 0.7 with count 4 give 0.7.
     */
    private static float getRateByCount(List<AdConfigBean.PlayTimesSegments> playTimesSegments, int adCount) {
        if (playTimesSegments == null || playTimesSegments.size() <= 0) {
            return 0f;
        }
        if (adCount <= 0) {
            return 0f;
        }
        for (AdConfigBean.PlayTimesSegments segments:playTimesSegments) {
            if (adCount >= segments.from && adCount <= segments.to) {
                return segments.pr;
            }
        }
        return 0f;
    }

    // Picks one of two ads at random, weighted by the given percentage rates.
    private static int index(float rate1, float rate2) {
        // A zero rate excludes its entry; when both are zero, entry 0 is the fallback.
        if (rate1 == 0.0f && rate2 == 0.0f) {
            return 0;
        } else if (rate1 == 0.0f) {
            return 1;
        } else if (rate2 == 0.0f) {
            return 0;
        } else {
            // numInt is uniform over 1..100 and only the larger rate is compared, so that rate's
            // entry wins that many percent of draws. Example: rates 70 and 30 give entry 0 for
            // 1..70 and entry 1 for 71..100. Rates 50 and 20 give entry 0 half the time. A larger
            // rate of 100 or more always picks its entry.
            int numInt = new Random().nextInt(100) + 1;
            if (rate1 >= rate2) {
                if (numInt <= rate1) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                if (numInt <= rate2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }
}
