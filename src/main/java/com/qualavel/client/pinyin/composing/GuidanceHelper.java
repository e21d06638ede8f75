/*
 * Keeps the composing-bar guide configuration for the keyboard and issues the CPC ad requests
 * built on it. A singleton splits the fetched guide beans into inner guides, held as an ordered
 * list plus a map by id, and outer guides, grouped by ad slot code and then by target package. The
 * beans are cached in shared preferences with a timestamp, so a restart on the same calendar day
 * restores them. fetchComposingGuideConfig refetches after ten minutes or on a new day, and keeps
 * show and click counts when the day is unchanged. Callers rotate inner guides with the toNext
 * methods and request ads through the request methods, which map the returned package back onto an
 * outer guide before calling the listener.
 */
package com.qualavel.client.pinyin.composing;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.ICliFactory;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.core.IMultiAdRequest;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.jm.ad.cpc.CpcManager;

import common.support.model.composing.ComposingGuideBean;
import common.support.model.composing.ComposingGuideResponse;
import common.support.model.config.ParameterConfig;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.AppUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.RxTools;
import common.support.utils.SPUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class GuidanceHelper {
    /**
     * Shared preferences key for lastRefreshTime; the constructor reads it and saveConfig writes
     * it.
     */
    private static final String KEY_COMPOSING_GUIDE_TIME = "key_composing_guide_time";
    /**
     * 1000 * 60 * 10 = 600000 ms, so needRefresh allows a new fetch ten minutes after the last
     * successful one.
     */
    private static final long FETCH_INTERVAL = 1000 * 60 * 10;
    /**
     * Holds the same bean objects as innerGuideBeanList, keyed by id; a same-day refetch uses it
     * to carry counts forward, and saveConfig persists from it.
     */
    private Map<Integer, ComposingGuideBean> innerGuideBeanMap = new HashMap<>();
    /**
     * Inner guides in server order; currentInnerGuidePos indexes into this list.
     */
    private List<ComposingGuideBean> innerGuideBeanList = new ArrayList<>();
    /**
     * Outer key is dspPositionCode and inner key is targetValue, so a later bean with the same
     * code and target replaces the earlier one during a rebuild.
     */
    private Map<String, Map<String, ComposingGuideBean>> outerGuideBeanMap = new HashMap<>();
    /**
     * Installed whitelisted packages sent as white_installed_pkgs by doRequestComposingCpcAd;
     * requestCpcAd rebuilds it and requestNextCpcAd removes entries one at a time.
     */
    private Set<String> outerGuideAppSet = new HashSet<>();
    /**
     * Epoch milliseconds of the last successful fetch; 0 means no fetch has been recorded.
     */
    private long lastRefreshTime;
    private ComposingGuideBean currentInnerGuideBean;
    private ComposingGuideBean currentOuterGuideBean;
    /**
     * -1 when no inner guide is selected, otherwise an index into innerGuideBeanList.
     */
    private int currentInnerGuidePos;

    /**
     * Called only after the same-day cache has been parsed in the constructor, so it has to be set
     * before that background parse finishes to be notified.
     */
    private ComposingGuideListener initGuideListener;

    public void setInitGuideListener(ComposingGuideListener initGuideListener) {
        this.initGuideListener = initGuideListener;
    }

    private static GuidanceHelper instance;

    /**
     * The cached guides are restored only when a timestamp was saved and it falls on today;
     * otherwise the helper starts empty and waits for a fetch.
     */
    private GuidanceHelper(Context context) {
        resetCurrentShowGuide();
        // Loading the saved time also makes needRefresh honour the ten-minute interval across
        // restarts, even when the cache itself is not restored.
        lastRefreshTime = SPUtils.getLong(context, KEY_COMPOSING_GUIDE_TIME, 0);
        if (lastRefreshTime != 0 && isSameDay(lastRefreshTime, System.currentTimeMillis())) {
            String guideCacheStr = SPUtils.getString(context, "key_composing_guide_cache", "");
            if (!TextUtils.isEmpty(guideCacheStr)) {
                // The JSON is parsed off the calling thread, and the maps are rebuilt in onDone
                // with continueCount false, so the counts stored in the cached beans are kept as
                // they were saved.
                RxTools.newThread(new RxTools.IRxNewThread<List<ComposingGuideBean>>() {
                    @Override
                    public List<ComposingGuideBean> onExecute(Object data) {
                        Gson gson = new Gson();
                        return gson.fromJson(guideCacheStr, new TypeToken<ArrayList<ComposingGuideBean>>() {
                        }.getType());
                    }

                    @Override
                    public void onDone(List<ComposingGuideBean> guideBeans) {
                        refreshComposingGuideConfig(guideBeans, false);
                        if (initGuideListener != null) {
                            initGuideListener.onConfigReturn();
                        }
                    }
                });
            }
        }
    }

    /**
     * synchronized so that concurrent first calls create a single instance; only the first
     * caller's context is read, and only to load the cache.
     */
    public static synchronized GuidanceHelper getInstance(Context context) {
        if (null == instance) {
            instance = new GuidanceHelper(context);
        }
        return instance;
    }

    /**
     * Flattens the inner and outer guides into one list and stores it as JSON, then stores
     * lastRefreshTime. An empty list is saved as an empty string, which the constructor treats as
     * no cache.
     */
    public void saveConfig(Context context) {
        List<ComposingGuideBean> allGuideBeanList = new ArrayList<>();
        if (innerGuideBeanMap != null && innerGuideBeanMap.size() > 0) {
            Collection<ComposingGuideBean> innerGuideBeans = innerGuideBeanMap.values();
            if (innerGuideBeans != null) {
                for (ComposingGuideBean guideBean : innerGuideBeans) {
                    if (guideBean != null) {
                        allGuideBeanList.add(guideBean);
                    }
                }
            }
        }
        if (outerGuideBeanMap != null && outerGuideBeanMap.size() > 0) {
            Collection<Map<String, ComposingGuideBean>> outerGuideMapList = outerGuideBeanMap.values();
            if (outerGuideMapList != null) {
                for (Map<String, ComposingGuideBean> outerMap : outerGuideMapList) {
                    if (outerMap != null && outerMap.size() > 0) {
                        Collection<ComposingGuideBean> outerGuideBeans = outerMap.values();
                        if (outerGuideBeans != null) {
                            for (ComposingGuideBean guideBean : outerGuideBeans) {
                                if (guideBean != null) {
                                    allGuideBeanList.add(guideBean);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (allGuideBeanList.isEmpty()) {
            SPUtils.putString(context, "key_composing_guide_cache", "");
        } else {
            // Serialization runs on a background thread over a local list, so later rebuilds of
            // the maps do not change which beans are written.
            RxTools.newThread(new RxTools.IRxNewThread<Boolean>() {
                @Override
                public Boolean onExecute(Object param) {
                    Gson gson = new Gson();
                    String toJson = gson.toJson(allGuideBeanList);
                    SPUtils.putString(context, "key_composing_guide_cache", toJson);
                    return false;
                }

                @Override
                public void onDone(Boolean bool) {

                }
            });
        }
        // Runs at once and can finish before the background JSON write does.
        SPUtils.putLong(context, KEY_COMPOSING_GUIDE_TIME, lastRefreshTime);
    }

    /**
     * Clears the inner and outer selection; a position of -1 makes both toNext methods start
     * scanning from index 0.
     */
    private void resetCurrentShowGuide() {
        currentInnerGuidePos = -1;
        currentInnerGuideBean = null;
        currentOuterGuideBean = null;
    }

    /**
     * Selects the first inner guide whose canShow() is true. When none qualifies the current
     * fields stay as they were, which is why callers reset them first.
     */
    private void refreshCurrentShowGuide() {
        if (innerGuideBeanList != null && !innerGuideBeanList.isEmpty()) {
            for (int i = 0; i < innerGuideBeanList.size(); i++) {
                ComposingGuideBean guideBean = innerGuideBeanList.get(i);
                if (guideBean.canShow()) {
                    currentInnerGuidePos = i;
                    currentInnerGuideBean = guideBean;
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the guide maps from bannerList. With continueCount, each new bean first takes
     * showedCount and clickedCount from the old bean with the same id (inner) or the same code and
     * targetValue (outer). For example, if old inner id 7 had been shown 3 times, the new id 7
     * starts at 3. A null list leaves the maps untouched but still re-selects the current guide.
     */
    private void refreshComposingGuideConfig(List<ComposingGuideBean> bannerList, boolean continueCount) {
        if (bannerList != null) {
            if (continueCount) {
                for (ComposingGuideBean guideBean : bannerList) {
                    if (guideBean != null) {
                        if (guideBean.isOuterType()) {
                            // Outer beans with no dspPositionCode have no slot to be filed under,
                            // so they are left out of outerGuideBeanMap.
                            if (!TextUtils.isEmpty(guideBean.dspPositionCode)) {
                                Map<String, ComposingGuideBean> guideMap = outerGuideBeanMap.get(guideBean.dspPositionCode);
                                if (guideMap != null) {
                                    ComposingGuideBean oldGuideBean = guideMap.get(guideBean.targetValue);
                                    if (oldGuideBean != null) {
                                        guideBean.showedCount = oldGuideBean.showedCount;
                                        guideBean.clickedCount = oldGuideBean.clickedCount;
                                    }
                                }
                            }
                        } else {
                            ComposingGuideBean oldGuideBean = innerGuideBeanMap.get(guideBean.id);
                            if (oldGuideBean != null) {
                                guideBean.showedCount = oldGuideBean.showedCount;
                                guideBean.clickedCount = oldGuideBean.clickedCount;
                            }
                        }
                    }
                }
                // Clearing has to come after the count copy above, because that copy looks up the
                // old beans in these maps.
                innerGuideBeanList.clear();
                innerGuideBeanMap.clear();
                outerGuideBeanMap.clear();
                for (ComposingGuideBean guideBean : bannerList) {
                    if (guideBean.isOuterType()) {
                        if (!TextUtils.isEmpty(guideBean.dspPositionCode)) {
                            Map<String, ComposingGuideBean> guideMap = outerGuideBeanMap.get(guideBean.dspPositionCode);
                            if (guideMap != null) {
                                guideMap.put(guideBean.targetValue, guideBean);
                            } else {
                                guideMap = new HashMap<>();
                                guideMap.put(guideBean.targetValue, guideBean);
                                outerGuideBeanMap.put(guideBean.dspPositionCode, guideMap);
                            }
                        }
                    } else {
                        innerGuideBeanMap.put(guideBean.id, guideBean);
                        innerGuideBeanList.add(guideBean);
                    }
                }
            } else {
                // Same rebuild without carrying counts, so every bean keeps the counts it arrived
                // with.
                innerGuideBeanList.clear();
                innerGuideBeanMap.clear();
                outerGuideBeanMap.clear();
                for (ComposingGuideBean guideBean : bannerList) {
                    if (guideBean.isOuterType()) {
                        if (!TextUtils.isEmpty(guideBean.dspPositionCode)) {
                            Map<String, ComposingGuideBean> guideMap = outerGuideBeanMap.get(guideBean.dspPositionCode);
                            if (guideMap != null) {
                                guideMap.put(guideBean.targetValue, guideBean);
                            } else {
                                guideMap = new HashMap<>();
                                guideMap.put(guideBean.targetValue, guideBean);
                                outerGuideBeanMap.put(guideBean.dspPositionCode, guideMap);
                            }
                        }
                    } else {
                        innerGuideBeanMap.put(guideBean.id, guideBean);
                        innerGuideBeanList.add(guideBean);
                    }
                }
            }
        }
        // Runs even when bannerList is null, re-selecting from whatever list is still held.
        refreshCurrentShowGuide();
    }

    /**
     * Compares calendar days in the default time zone, so a fetch at 23:59 and a check at 00:01
     * count as different days.
     */
    public boolean isSameDayFromLastRefresh() {
        return isSameDay(lastRefreshTime, System.currentTimeMillis());
    }

    /**
     * Refreshes when no fetch has been recorded, when the clock is behind the last fetch, after
     * ten minutes, or on a new day. For example, last fetch 23:55 and now 00:01: only 6 minutes
     * have passed, but the day differs, so it returns true.
     */
    private boolean needRefresh() {
        boolean refresh = false;
        long currentTime = System.currentTimeMillis();
        if (lastRefreshTime == 0 || currentTime < lastRefreshTime || (currentTime - lastRefreshTime) >= FETCH_INTERVAL) {
            refresh = true;
        } else if (!isSameDay(lastRefreshTime, currentTime)) {
            refresh = true;
        }
        return refresh;
    }

    /**
     * Does nothing when ConfigUtils.nonAdFlag() is set or when needRefresh is false. A failed
     * request leaves the guides and lastRefreshTime unchanged, so the next call tries again. The
     * new time is held in memory only until saveConfig is called.
     */
    public void fetchComposingGuideConfig(Context context, final ComposingGuideListener listener) {
        if (ConfigUtils.nonAdFlag()) {
            return;
        }
        if (needRefresh()) {
            CQRequestTool.getKeyboardGuideConfig(context, ComposingGuideResponse.class,
                    new NetUtils.OnGetNetDataListener() {
                        @Override
                        public void onSuccess(Object t) {
                            long currentTime = System.currentTimeMillis();
                            if (t != null) {
                                ComposingGuideResponse response = (ComposingGuideResponse) t;
                                if (response.data != null) {
                                    // Computed before lastRefreshTime is overwritten below, so
                                    // counts carry over only when the previous fetch was on the
                                    // same day.
                                    boolean continueCount = isSameDay(lastRefreshTime, currentTime);
                                    //重新加载Banner，重置状态
                                    resetCurrentShowGuide();
                                    refreshComposingGuideConfig(response.data, continueCount);
                                } else {
                                    //无Banner配置
                                    resetCurrentShowGuide();
                                    // A response with no data clears every guide, inner and outer.
                                    innerGuideBeanList.clear();
                                    outerGuideBeanMap.clear();
                                    innerGuideBeanMap.clear();
                                }
                            }
                            if (listener != null) {
                                listener.onConfigReturn();
                            }
                            //刷新时间
                            lastRefreshTime = currentTime;
                        }

                        @Override
                        public void onFail(int type, String msg, Object t) {
                        }

                        @Override
                        public HttpParams onParams(HttpParams params) {
                            return null;
                        }
                    });
        }
    }

    /**
     * Cycles through inner guides in order without checking canShow. For example, size 3 at
     * position 2 gives (2 + 1) % 3 = 0. An unset or out-of-range position starts at 0, and a
     * single-item list keeps its only item.
     */
    public void toNextInnerGuideBean() {
        if (innerGuideBeanList != null && innerGuideBeanList.size() > 0) {
            if (currentInnerGuidePos < 0 || currentInnerGuidePos >= innerGuideBeanList.size()) {
                currentInnerGuidePos = 0;
                currentInnerGuideBean = innerGuideBeanList.get(currentInnerGuidePos);
            } else if (innerGuideBeanList.size() > 1) {
                //自动切换下一条
                int newPos = (currentInnerGuidePos + 1) % innerGuideBeanList.size();
                currentInnerGuideBean = innerGuideBeanList.get(newPos);
                currentInnerGuidePos = newPos;
            }
        }
    }

    /**
     * Needs at least two inner guides. It searches for the next showable one, starting after the
     * current position and wrapping so the current item is checked last; with size 4 at position 2
     * it tries 3, 0, 1, 2. Returns false when nothing was found; the current guide is then kept
     * only if it can still show.
     */
    public boolean toNextShowInnerGuideBean() {
        boolean isFindNewGuide = false;
        if (innerGuideBeanList != null && innerGuideBeanList.size() > 1) {
            if (currentInnerGuidePos < 0 || currentInnerGuidePos >= innerGuideBeanList.size()) {
                for (int i = 0; i < innerGuideBeanList.size(); i++) {
                    if (innerGuideBeanList.get(i).canShow()) {
                        currentInnerGuideBean = innerGuideBeanList.get(i);
                        currentInnerGuidePos = i;
                        isFindNewGuide = true;
                        break;
                    }
                }
            } else {
                // The bound covers exactly size steps, so every index is checked once.
                for (int i = (currentInnerGuidePos + 1); i < (currentInnerGuidePos + 1 + innerGuideBeanList.size()); i++) {
                    int newPos = i % innerGuideBeanList.size();
                    if (innerGuideBeanList.get(newPos).canShow()) {
                        currentInnerGuideBean = innerGuideBeanList.get(newPos);
                        currentInnerGuidePos = newPos;
                        isFindNewGuide = true;
                        break;
                    }
                }
            }
        }
        if (!isFindNewGuide) {
            //无关联内联，无新内联
            if (currentInnerGuideBean != null && !currentInnerGuideBean.canShow()) {
                currentInnerGuideBean = null;
            }
        }
        return isFindNewGuide;
    }

    /**
     * Reads keyboard_composing_guide_odds, defaulting to 50 when there is no config; 0 or below
     * always gives inner and 100 or above always gives outer. Otherwise inner wins when
     * nextInt(100) exceeds the percentage. With 30, values 31..99 give inner (69 of 100), so the
     * percentage is roughly the chance of an outer guide.
     */
    public boolean nextRandomIsInnerGuide() {
        ParameterConfig config = ConfigUtils.getConfig();
        int percentage = config != null ? config.keyboard_composing_guide_odds : 50;
        if (percentage <= 0) {
            return true;
        }
        if (percentage >= 100) {
            return false;
        } else {
            Random random = new Random();
            int randomValue = random.nextInt(100);
            boolean isInnerGuide = percentage < randomValue;
            return isInnerGuide;
        }
    }

    /**
     * The current guide can be set but no longer showable, for example after counts change, so
     * canShow is checked again here.
     */
    public boolean hasInnerGuideShow() {
        return (currentInnerGuideBean != null && currentInnerGuideBean.canShow());
    }

    public ComposingGuideBean getCurrentInnerGuideBean() {
        return currentInnerGuideBean;
    }

    /**
     * Passes the caller's whitelist straight into the request, without the outer guide lookup or
     * installed-package checks.
     */
    public void requestAdByExpressionWordByPackage(Context context, String cpcId, ArrayList<String> whiteList, String sessionId, CpcGuideListener listener) {
        doRequestExpressionCpcAd2(cpcId, context, sessionId, whiteList, listener);
    }

    /**
     * Continues a rotation begun by requestCpcAd. The package of the last matched outer guide is
     * removed from the cached set so the next request leaves it out, and an emptied set is
     * refilled with every installed target in the slot, ignoring canShow. Returns true once the
     * request starts, not when an ad arrives.
     */
    public boolean requestNextCpcAd(final Context context, final CpcGuideListener listener) {
        ParameterConfig config = ConfigUtils.getConfig();
        String dspCode = config != null ? config.keyboard_outer_guide_id : "";
        if (TextUtils.isEmpty(dspCode)) {
            return false;
        }
        Map<String, ComposingGuideBean> guideBeanMap = outerGuideBeanMap.get(dspCode);
        if (guideBeanMap != null && !guideBeanMap.isEmpty()) {
            final List<ComposingGuideBean> guideBeanList = new ArrayList<>(guideBeanMap.values());
            // With no previous match the set is left as it is and the request reuses it.
            if (currentOuterGuideBean != null) {
                //从缓存的App集合中清除
                outerGuideAppSet.remove(currentOuterGuideBean.targetValue);
                if (outerGuideAppSet.isEmpty()) {
                    //缓存的App集合为空，则重新过滤App集合
                    ArrayList<String> whiteList = new ArrayList<>();
                    for (ComposingGuideBean guideBean : guideBeanList) {
                        whiteList.add(guideBean.targetValue);
                    }
                    if (!whiteList.isEmpty()) {
                        for (String whitePkgName : whiteList) {
                            if (AppUtils.isInstalledApk(context, whitePkgName)) {
                                outerGuideAppSet.add(whitePkgName);
                            }
                        }
                    }
                }
            }
            doRequestComposingCpcAd(dspCode, context, listener);
            return true;
        }
        return false;
    }

    /**
     * Starts a new rotation for the configured slot: clears the package set and the current outer
     * guide, then keeps targets that can show and are installed. For example, targets A (showable,
     * installed), B (not showable) and C (showable, not installed) give the set {A}. An empty set
     * sends the request without a package whitelist.
     */
    public boolean requestCpcAd(final Context context, final CpcGuideListener listener) {
        ParameterConfig config = ConfigUtils.getConfig();
        String dspCode = config != null ? config.keyboard_outer_guide_id : "";
        if (TextUtils.isEmpty(dspCode)) {
            return false;
        }
        Map<String, ComposingGuideBean> guideBeanMap = outerGuideBeanMap.get(dspCode);
        if (guideBeanMap != null && !guideBeanMap.isEmpty()) {
            final List<ComposingGuideBean> guideBeanList = new ArrayList<>(guideBeanMap.values());
            //清空旧的Package数据
            outerGuideAppSet.clear();
            currentOuterGuideBean = null;
            //获取并缓存可请求的Package数据
            ArrayList<String> whiteList = new ArrayList<>();
            for (ComposingGuideBean guideBean : guideBeanList) {
                if (guideBean.canShow()) {
                    whiteList.add(guideBean.targetValue);
                }
            }
            if (!whiteList.isEmpty()) {
                Iterator<String> iterator = whiteList.iterator();
                while (iterator.hasNext()) {
                    String whitePkgName = iterator.next();
                    if (AppUtils.isInstalledApk(context, whitePkgName)) {
                        outerGuideAppSet.add(whitePkgName);
                    } else {
                        iterator.remove();
                    }
                }
            }
            doRequestComposingCpcAd(dspCode, context, listener);
            return true;
        }
        return false;
    }

    /**
     * Same as the five-argument form with adMore false.
     */
    public boolean requestExpressionCpcAd(String dspCode, Context context, String sessionId, CpcGuideListener listener) {
        return requestExpressionCpcAd(dspCode, context, sessionId, listener, false);
    }

    /**
     * Returns true whenever dspCode is non-empty, since the result only arrives later through the
     * listener; no package whitelist is sent.
     */
    public boolean requestExpressionCpcAd(String dspCode, Context context, String sessionId, CpcGuideListener listener, boolean adMore) {
        if (TextUtils.isEmpty(dspCode)) {
            return false;
        }
        doRequestExpressionCpcAd(dspCode, context, sessionId, null, listener, adMore);
        return true;
    }

    /**
     * Sends a native ad request for the slot along with the cached package set. If the factory is
     * null or an exception is thrown, the listener is never called.
     */
    private void doRequestComposingCpcAd(final String dspCode, final Context context, final CpcGuideListener listener) {
        try {
            CpcManager cpcManager = CpcManager.getInstance();
            cpcManager.setAdChannel(6);
            ICliFactory cliFactory = cpcManager.getFactory(context.getApplicationContext());
            if (cliFactory == null)
                return;
            IMultiAdRequest adRequest = cliFactory.createNativeMultiAdRequest();
            Bundle adRequestExtra = new Bundle();
            if (!outerGuideAppSet.isEmpty()) {
                // A copy of the set goes into the bundle, so later changes to outerGuideAppSet do
                // not affect this request.
                adRequestExtra.putStringArrayList("white_installed_pkgs", new ArrayList<>(outerGuideAppSet));
            }
            AdRequestParam adRequestParam = new AdRequestParam.Builder()
                    .adslotID(dspCode)
                    .adType(3)
                    .bannerSize(100, 200)
                    .adLoadListener(new AdRequestParam.ADLoadListener() {
                        @Override
                        public void onADLoaded(IMultiAdObject adObject) {
                            // The returned package is looked up in this slot's outer guides, and
                            // the bean stored under a fixed fallback key is used when there is no
                            // direct match. The matched bean becomes currentOuterGuideBean, whose
                            // targetValue requestNextCpcAd later removes from the set; for the
                            // fallback bean that value is the fallback key, not the returned
                            // package.
                            ICliBundle cliBundle = adObject.convert2ICliBundle();
                            if (cliBundle != null) {
                                Bundle appInfoBundle = cliBundle.tbundle.getBundle("appInfo");
                                if (appInfoBundle != null) {
                                    String topKey = appInfoBundle.getString("apppackage");
                                    String appIconUrl = appInfoBundle.getString("applogo");
                                    Map<String, ComposingGuideBean> guideBeanMap = outerGuideBeanMap.get(dspCode);
                                    if (guideBeanMap != null) {
                                        ComposingGuideBean guideBean = guideBeanMap.get(topKey);
                                        if (guideBean == null) {
                                            guideBean = guideBeanMap.get("com.qualavel.duoduo_1");
                                            if (guideBean != null) {
                                                guideBean.adPackageName = topKey;
                                            }
                                        }
                                        if (guideBean != null) {
                                            guideBean.adPackageName = topKey;
                                            currentOuterGuideBean = guideBean;
                                            if (listener != null) {
                                                listener.onCpcAdReturn(guideBean, adObject, appIconUrl, null);
                                            }
                                        } else {
                                            // A package that matches no guide and no fallback is
                                            // only recorded through CountUtil.doShow, and the
                                            // listener gets no callback.
                                            Map<String, String> params = new HashMap<>();
                                            params.put("apppackage", topKey);
                                            CountUtil.doShow(9, 3375, params);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAdFailed(String errMsg) {
                            if (listener != null) {
                                listener.onCpcAdFailed();
                            }
                         }
                    })
                    .extraBundle(adRequestExtra)
                    .build();
            if (adRequest != null) {
                adRequest.invokeADV(adRequestParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like doRequestComposingCpcAd, but it also needs a config, reports with the caller's
     * sessionId, and never changes currentOuterGuideBean. A matched or fallback bean is returned
     * as-is. An unmatched package with adMore returns a null bean, and without adMore it is
     * recorded and reported as a failure. When the slot has no guides, a fresh bean is built
     * instead.
     */
    private void doRequestExpressionCpcAd(final String dspCode, final Context context, final String sessionId,
                                          ArrayList<String> whiteList, final CpcGuideListener listener, boolean adMore) {
        try {
            CpcManager cpcManager = CpcManager.getInstance();
            cpcManager.setAdChannel(6);
            ICliFactory cliFactory = cpcManager.getFactory(context.getApplicationContext());
            ParameterConfig config = ConfigUtils.getConfig();
            if (cliFactory != null && config != null) {
                IMultiAdRequest adRequest = cliFactory.createNativeMultiAdRequest();
                Bundle adRequestExtra = new Bundle();
                if (whiteList != null && whiteList.size() > 0) {
                    adRequestExtra.putStringArrayList("white_installed_pkgs", whiteList);
                }
                AdRequestParam adRequestParam = new AdRequestParam.Builder()
                        .adslotID(dspCode)
                        .adType(3)
                        .bannerSize(100, 200)
                        .adLoadListener(new AdRequestParam.ADLoadListener() {
                            @Override
                            public void onADLoaded(IMultiAdObject adObject) {
                                ICliBundle cliBundle = adObject.convert2ICliBundle();
                                if (cliBundle != null) {
                                    Bundle appInfoBundle = cliBundle.tbundle.getBundle("appInfo");
                                    if (appInfoBundle != null) {
                                        String topKey = appInfoBundle.getString("apppackage");
                                        String appIconUrl = appInfoBundle.getString("applogo");
                                        Map<String, ComposingGuideBean> guideBeanMap = outerGuideBeanMap.get(dspCode);
                                        if (guideBeanMap != null) {
                                            ComposingGuideBean guideBean = guideBeanMap.get(topKey);
                                            if (guideBean == null) {
                                                guideBean = guideBeanMap.get("com.qualavel.duoduo_1");
                                                if (guideBean != null) {
                                                    guideBean.adPackageName = topKey;
                                                }
                                            }
                                            if (guideBean != null) {
                                                guideBean.adPackageName = topKey;
                                                if (listener != null) {
                                                    listener.onCpcAdReturn(guideBean, adObject, appIconUrl, sessionId);
                                                }
                                            } else if(!adMore){
                                                Map<String, String> params = new HashMap<>();
                                                params.put("apppackage", topKey);
                                                CountUtil.doShow(9, 3375, params);
                                                if (listener != null) {
                                                    listener.onCpcAdFailed();
                                                }
                                            } else if (listener != null) {
                                                listener.onCpcAdReturn(null, adObject, appIconUrl, sessionId);
                                            }
                                        } else if (adMore) {
                                            if (listener != null) {
                                                // adMore with no guides for this slot returns a bare
                                                // bean holding only the returned package name and an
                                                // empty icon URL.
                                                ComposingGuideBean adGuide = new ComposingGuideBean();
                                                adGuide.packageName = topKey;
                                                listener.onCpcAdReturn(adGuide, adObject, "", sessionId);
                                            }
                                        } else {
                                            if (listener != null) {
                                                // Without adMore, the bean is built under the
                                                // fallback package name, with the returned package
                                                // as its target and counts of 9999.
                                                ComposingGuideBean adGuide = new ComposingGuideBean();
                                                adGuide.packageName = "com.qualavel.duoduo_1";
                                                adGuide.adPackageName = topKey;
                                                adGuide.clickCount = 9999;
                                                adGuide.showCount = 9999;
                                                adGuide.targetValue = topKey;
                                                listener.onCpcAdReturn(adGuide, adObject, appIconUrl, sessionId);
                                            }
                                        }
                                    }
                                } else if (adMore) {
                                    if (listener != null) {
                                        listener.onCpcAdReturn(null, adObject, "", sessionId);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onCpcAdFailed();
                                    }
                                }
                            }

                            @Override
                            public void onAdFailed(String errMsg) {
                                if (listener != null) {
                                    listener.onCpcAdFailed();
                                }
                            }
                        })
                        .extraBundle(adRequestExtra)
                        .build();
                if (adRequest != null) {
                    adRequest.invokeADV(adRequestParam);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike doRequestComposingCpcAd, an exception here is reported to the listener as a
            // failure.
            if (listener != null) {
                listener.onCpcAdFailed();
            }
        }
    }

    /**
     * Skips the outer guide lookup: each loaded ad becomes a new bean carrying its package name
     * and the isDspAd flag from appInfo. A bundle lacking appInfo gets no callback; a missing
     * bundle, an SDK failure or an exception reports a failure.
     */
    private void doRequestExpressionCpcAd2(final String dspCode, final Context context, final String sessionId,
                                           ArrayList<String> whiteList, final CpcGuideListener listener) {
        try {
            CpcManager cpcManager = CpcManager.getInstance();
            cpcManager.setAdChannel(6);
            ICliFactory cliFactory = cpcManager.getFactory(context.getApplicationContext());
            ParameterConfig config = ConfigUtils.getConfig();
            if (cliFactory != null && config != null) {
                IMultiAdRequest adRequest = cliFactory.createNativeMultiAdRequest();
                Bundle adRequestExtra = new Bundle();
                if (whiteList != null && whiteList.size() > 0) {
                    adRequestExtra.putStringArrayList("white_installed_pkgs", whiteList);
                }
                AdRequestParam adRequestParam = new AdRequestParam.Builder()
                        .adslotID(dspCode)
                        .adType(3)
                        .bannerSize(100, 200)
                        .adLoadListener(new AdRequestParam.ADLoadListener() {
                            @Override
                            public void onADLoaded(IMultiAdObject adObject) {
                                ICliBundle cliBundle = adObject.convert2ICliBundle();
                                if (cliBundle != null) {
                                    Bundle appInfoBundle = cliBundle.tbundle.getBundle("appInfo");
                                    if (appInfoBundle != null) {
                                        String topKey = appInfoBundle.getString("apppackage");
                                        String appIconUrl = appInfoBundle.getString("applogo");
                                        boolean dspAd = appInfoBundle.getBoolean("isDspAd");
                                        if (listener != null) {
                                            ComposingGuideBean adGuide = new ComposingGuideBean();
                                            adGuide.isDspAd = dspAd;
                                            adGuide.packageName = topKey;
                                            listener.onCpcAdReturn(adGuide, adObject, appIconUrl, sessionId);
                                        }
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onCpcAdFailed();
                                    }
                                }
                            }

                            @Override
                            public void onAdFailed(String errMsg) {
                                if (listener != null) {
                                    listener.onCpcAdFailed();
                                }
                            }
                        })
                        .extraBundle(adRequestExtra)
                        .build();
                if (adRequest != null) {
                    adRequest.invokeADV(adRequestParam);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCpcAdFailed();
            }
        }
    }

    /**
     * Compares day of year and year in the default time zone, so 31 December and 1 January of the
     * next year differ even though the day numbers do not match either way. A time of 0 lands in
     * 1970 and so never matches the current time.
     */
    private static boolean isSameDay(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        cal2.setTimeInMillis(time2);
        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
                && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }
}
