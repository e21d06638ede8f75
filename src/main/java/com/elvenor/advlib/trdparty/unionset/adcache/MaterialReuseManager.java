/*
 * Keeps ads that lost a bidding round in memory so that later requests can serve them instead of
 * fetching new ones. Pools form a three-level map: dsp name, then ad type, then material type,
 * then a list kept in descending cpm order and trimmed to a configured size. The cacheMap monitor
 * guards the outer two levels, and each ad-type map's own monitor guards its lists.
 * getCacheBiddingFailConfig checks the bidding config to decide whether a request may use the
 * pools, and returns the per-ad-type rule item that the add and get methods take as failListItem.
 * addMaterialsSafely fills pools and, on its first accepted ad, starts a handler-driven sweep that
 * drops expired ads; getMaterialListSafely takes up to the item's ad count for one dsp,
 * getMaterialSafely takes the single best ad across all eligible dsps, and both put any surplus
 * back through addMaterialsSafely.
 */
package com.elvenor.advlib.trdparty.unionset.adcache;

import android.os.SystemClock;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.utils.FactoryUtils;
import com.elvenor.advlib.__remote__.ui.incite.TraceRcvBean;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.__remote__.utils.Preconditions;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.trdparty.unionset.common.AbstractAdRequest;
import com.elvenor.advlib.trdparty.unionset.common.IDspChecker;
import com.elvenor.advlib.trdparty.unionset.network.AdInfoEntity;
import com.elvenor.advlib.trdparty.unionset.network.BiddingConfig;
import com.elvenor.advlib.trdparty.unionset.network.BiddingConfigEntity;
import com.elvenor.advlib.trdparty.unionset.network.BiddingFailListItem;
import com.elvenor.advlib.trdparty.unionset.network.CacheBiddingFailConfig;
import com.elvenor.advlib.trdparty.unionset.network.MultiNetUtils;
import com.elvenor.advlib.trdparty.unionset.network.SlotIDConfigEntity;
import com.elvenor.advlib.trdparty.unionset.network.SlotIDItemConfigEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 丢弃物料复用管理
 */
public class MaterialReuseManager {
    private static final String TAG = "MaterialReuseManager";

    /**
     * Set once by clearTimeoutMaterials and never cleared here, so the sweep can be scheduled only
     * on the first accepted ad; after that the runnable keeps itself going by re-posting.
     */
    private volatile boolean isStarted;
    /**
     * A single shared instance, so that removeCallbacks in clearTimeoutMaterials and in run() can
     * cancel the pending post before a new one is queued, leaving at most one sweep pending.
     */
    private IntervalRunnable intervalRunnable = new IntervalRunnable();

    /**
     * 复用物料缓存
     * key1：dspName，key2：广告类型，key3：物料类型，val：广告信息列表
     */
    private Map<String, Map<Integer, Map<Integer, LinkedList<AdInfoEntity>>>> cacheMap = new HashMap<>();

    /**
     * The JVM initializes this holder class once, when getInstance first touches it, so exactly
     * one manager is built lazily without explicit locking.
     */
    private static class MaterialReuseManagerHolder {
        static final MaterialReuseManager instance = new MaterialReuseManager();
    }

    private MaterialReuseManager() {
    }

    public static MaterialReuseManager getInstance() {
        return MaterialReuseManagerHolder.instance;
    }


    /**
     * 添加丢弃的物料达到队列中备用
     */
    public void addMaterialsSafely(BiddingFailListItem failListItem, AdRequestParam requestParam, List<AdInfoEntity> alterAds) {
        // Any Throwable from addMaterials, including a NullPointerException from a null list
        // element, is logged and swallowed, so callers get no signal that nothing was cached. The
        // two getters also route their surplus ads back through here.
        try {
            addMaterials(failListItem, requestParam, alterAds);
        } catch (Throwable e) {
            LogMan.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * For each ad it skips those with no item config, template-rendered ones, those whose dsp is
     * not in the rule's dsp switch, and expired ones. It finds or creates the dsp and ad-type maps
     * under the cacheMap lock, then appends the ad under that ad-type map's lock. Finally it
     * re-sorts by cpm and cuts the lowest-priced tail beyond the material type's cache size.
     */
    private void addMaterials(BiddingFailListItem failListItem, AdRequestParam requestParam, List<AdInfoEntity> alterAds) {
        // Any null or empty argument leaves the pools untouched, so an empty surplus list passed
        // back from a getter is a no-op.
        if (failListItem == null || alterAds == null || alterAds.isEmpty() || requestParam == null) {
            LogMan.i(TAG, "添加返回");
            return;
        }

        LogMan.i(TAG, "栏位 %s 准备添加物料到缓存池", requestParam.getAdslotID());

        for (AdInfoEntity adInfoEntity : alterAds) {
            if (adInfoEntity.getItemConfigEntity() == null) {
                LogMan.i(TAG, "ItemConfigEntity不能为空");
                continue;
            }
            // 模版渲染广告不缓存
            if (adInfoEntity.getItemConfigEntity().isNativeExpress()) {
                continue;
            }

            //缓存配置不包含当前dsp，返回，不添加
            if (!failListItem.getDspSwitch().contains(adInfoEntity.getItemConfigEntity().getDspName())) {
                LogMan.i(TAG, "缓存配置不包含当前dsp: %s", adInfoEntity.getItemConfigEntity().getDspName());
                continue;
            }

            // 物料超过缓存时长，不添加
            long curTime = SystemClock.elapsedRealtime();
            // createTime must be on the same clock as elapsedRealtime (milliseconds since boot).
            // Integer division truncates the age to whole seconds: with a 30 s timeout, an ad
            // 29,999 ms old gives 29 and is kept, and at 30,000 ms it gives 30 and is rejected.
            if ((curTime - adInfoEntity.getCreateTime()) / 1000 >= failListItem.getCacheTimeout(adInfoEntity.getItemConfigEntity().getDspName())) {
                LogMan.i(TAG, "不能添加，物料已过期：cpm:%d", adInfoEntity.getCpm());
                continue;
            }

            String dspName = adInfoEntity.getItemConfigEntity().getDspName();
            Map<Integer, LinkedList<AdInfoEntity>> adMap;
            //判断map是否含有物料，如没有则创建
            synchronized (cacheMap) {
                Map<Integer, Map<Integer, LinkedList<AdInfoEntity>>> sdkAdTypeMap;
                if (cacheMap.containsKey(dspName)) {
                    sdkAdTypeMap = cacheMap.get(dspName);
                } else {
                    sdkAdTypeMap = new HashMap<>();
                    //通过dsp维度的map, 获取广告列表
                    cacheMap.put(dspName, sdkAdTypeMap);
                }

                //通过广告类型bannber，splash，native，获取广告列表
                if (sdkAdTypeMap.containsKey(requestParam.getAdType())) {
                    adMap = sdkAdTypeMap.get(requestParam.getAdType());
                } else {
                    adMap = new HashMap<>();
                    sdkAdTypeMap.put(requestParam.getAdType(), adMap);
                }
            }

            //加锁，对广告列表做操作
            synchronized (adMap) {
                int materialType = adInfoEntity.getMaterialType();
                //物料类型无法识别，直接移除
                if (materialType == 0) {
                    LogMan.i(TAG, "物料类型无法识别，过滤掉");
                    continue;
                }

                //通过ad类型， 获取具体的ad列表物料
                LinkedList<AdInfoEntity> adsList;
                if (adMap.containsKey(materialType)) {
                    adsList = adMap.get(materialType);
                } else {
                    adsList = new LinkedList<>();
                    adMap.put(materialType, adsList);
                }

                // The timeout is stamped on the ad because the periodic sweep has no rule item and
                // expires ads by their own stored timeout.
                adInfoEntity.setCacheTimeout(failListItem.getCacheTimeout(adInfoEntity.getItemConfigEntity().getDspName()));
                adInfoEntity.setCache(true);
                adsList.add(adInfoEntity);
                // Runs while this adMap monitor is held; after the first call it returns
                // immediately because isStarted is already true.
                clearTimeoutMaterials();
                LogMan.i(TAG, "添加到队列，dsp：%s ;cpm:%d; searchid:%s ", adInfoEntity.getAdSrc(), adInfoEntity.getCpm(), adInfoEntity.getSearchid());
                // The comparator returns o2.cpm − o1.cpm, so higher cpm sorts first: for cpm 50
                // against 80 it returns 30, placing 80 ahead. Collections.sort is stable, so ads
                // with equal cpm keep their insertion order.
                Collections.sort(adsList, new Comparator<AdInfoEntity>() {
                    @Override
                    public int compare(AdInfoEntity o1, AdInfoEntity o2) {
                        return -o1.getCpm() + o2.getCpm();
                    }
                });

                //如果队列超长，则移除长度
                int removeSize = adsList.size() - failListItem.getCacheSize(materialType);
                if (removeSize > 0) {
                    List<AdInfoEntity> subList = new ArrayList<>(adsList.subList(adsList.size() - removeSize, adsList.size()));
                    LogMan.i(TAG, "队列溢出，准备移除价格低的物料。配置CacheSize:%d, 当前队列长度：%d，移除队列长度：%d",
                            failListItem.getCacheSize(materialType), adsList.size(), subList.size());
                    printLog(subList);
                    adsList.removeAll(subList);
                }

            }
        }
    }

    /**
     * Logs one line per ad, and only when CoreConstant.UNSTABLE_VERSION is true.
     */
    private void printLog(List<AdInfoEntity> adsList) {
        if (!CoreConstant.UNSTABLE_VERSION) {
            return;
        }
        for(AdInfoEntity adInfoEntity : adsList) {
            LogMan.i(TAG, "dsp：%s ;cpm:%d; searchid:%s ,materialType:%d", adInfoEntity.getAdSrc(),
                    adInfoEntity.getCpm(), adInfoEntity.getSearchid(), adInfoEntity.getMaterialType());
        }
    }

    /**
     * 获取命中配置缓存失败模型
     * @param requestParam 请求数据
     * @param curSlotIDConfig 当前栏位配置
     * @return
     */
    public BiddingFailListItem getCacheBiddingFailConfig(AdRequestParam requestParam, SlotIDConfigEntity curSlotIDConfig) {
        // Returns the rule item for the request's ad type only when every gate passes, and null
        // otherwise. The gates are: the global config and its dsp switch exist; the global enable
        // or the force flag is 1; the ad type has an item that is on and has a dsp switch; the
        // slot is not blacklisted; the slot enable or the force flag is 1; and at least one dsp
        // sits in both switches and is globally open.
        BiddingFailListItem listItem = null;
        BiddingConfigEntity biddingConfigEntity = BiddingConfig.getInstance().getCurBidddingConfigEntity();

        if (requestParam == null || curSlotIDConfig == null || biddingConfigEntity == null || biddingConfigEntity.getCacheBiddingFailConfig() == null) {
            LogMan.i(TAG, "biddingConfigEntity == null");
            return listItem;
        }

        CacheBiddingFailConfig config = biddingConfigEntity.getCacheBiddingFailConfig();
        // The ad-type map is keyed by the decimal string of the ad type, so ad type 3 is looked up
        // as "3".
        String key = String.valueOf(requestParam.getAdType());

        // The force flag stands in for the global enable here and for the slot enable below, but
        // it does not override the blacklist check.
        if (biddingConfigEntity.getDspSwitch() == null
                || !(config.getCacheBiddingFailEnable() == 1 || config.getForceCacheBiddingFailEnable() == 1)
                || config.getAdtypeMap() == null || !config.getAdtypeMap().containsKey(key)) {
            LogMan.i(TAG, "%s 请检查当前开关配置。黑名单/全局开关/栏位开关", requestParam.getAdslotID());
            return listItem;
        }

        listItem = config.getAdtypeMap().get(key);
        if(listItem == null || listItem.getIsOn() != 1 || listItem.getDspSwitch() == null
                || curSlotIDConfig.getCacheBiddingFailInBlackList() == 1) {
            LogMan.i(TAG, "%s 请检查当前开关配置。黑名单/全局开关/栏位开关", requestParam.getAdslotID());
            return null;
        }

        if(!(curSlotIDConfig.getCacheBiddingFailEnable() == 1 || config.getForceCacheBiddingFailEnable() == 1)) {
            LogMan.i(TAG, "%s 请检查当前开关配置。黑名单/全局开关/栏位开关", requestParam.getAdslotID());
            return null;
        }

        List<String> slotidDspSwitch = curSlotIDConfig.getDspSwitch();
        // 列表为空则不read
        // 如果有一个 dsp 开关满足，就不屏蔽
        if(slotidDspSwitch == null) {
            LogMan.i(TAG, "未加载到配置 dspswitch开关");
            return null;
        }
        // The same item is returned whichever dsp matches; the loop only confirms that some dsp,
        // in the item's switch order, is in the slot's switch and globally open.
        for (String dspName : listItem.getDspSwitch()) {
            //取第一个开关满足的dspName
            if (slotidDspSwitch.contains(dspName)) {
                if (BiddingConfig.getInstance().isGlobalDspOpen(dspName)) {
                    return listItem;
                }
            }
        }
        LogMan.i(TAG, "未加载到配置 dspswitch开关");
        return null;
    }


    /**
     * Used only by clearTimeoutMaterials to read the sweep interval; it does not apply any of the
     * switches checked in getCacheBiddingFailConfig.
     */
    private CacheBiddingFailConfig getGlobalCacheBiddingFailConfig() {
        CacheBiddingFailConfig config = null;
        BiddingConfigEntity biddingConfigEntity = BiddingConfig.getInstance().getCurBidddingConfigEntity();
        if (biddingConfigEntity == null || biddingConfigEntity.getCacheBiddingFailConfig() == null) {
            LogMan.i(TAG, "biddingConfigEntity == null");
            return config;
        } else {
            config = biddingConfigEntity.getCacheBiddingFailConfig();
            return config;
        }
    }

    /**
     * 获取物料，并移除队列
     * @param adRequestParam
     * @param searchId
     * @param curSlotIDItemConfig
     * @param curSlotIDConfig
     * @param dspChecker
     * @param failListItem 命中的配置模型
     * @return
     */
    public List<AdInfoEntity> getMaterialListSafely(AdRequestParam adRequestParam, String searchId, SlotIDItemConfigEntity curSlotIDItemConfig,
                                                    SlotIDConfigEntity curSlotIDConfig, IDspChecker dspChecker, BiddingFailListItem failListItem) {
        // Returns null on any exception or when a gate fails. It returns an empty list when the
        // dsp and ad-type pool exists but nothing in it qualified.
        List<AdInfoEntity> adInfoEntityList = null;
        try {
            adInfoEntityList = getMaterialList(adRequestParam, searchId, curSlotIDItemConfig, curSlotIDConfig, dspChecker, failListItem);
        } catch (Throwable e) {
            LogMan.e(TAG, e.getMessage());
            e.printStackTrace();
        }
        return adInfoEntityList;
    }

    /**
     * 获取物料，并移除队列
     * @param adRequestParam 请求参数
     * @param searchId
     * @param curSlotIDItemConfig 当前条广告配置
     * @param curSlotIDConfig 当前条广告栏位配置
     * @param dspChecker
     * @param failListItem 命中的配置模型
     * @return
     */
    private List<AdInfoEntity> getMaterialList(AdRequestParam adRequestParam, String searchId, SlotIDItemConfigEntity curSlotIDItemConfig,
                                               SlotIDConfigEntity curSlotIDConfig, IDspChecker dspChecker, BiddingFailListItem failListItem) {
        // Serves the single dsp named in curSlotIDItemConfig. It takes at most adCount valid ads
        // from each allowed material type, removes them from the pool, rebinds them to the current
        // request, then keeps the top adCount by cpm and puts the rest back.
        List<AdInfoEntity> resultList = null;

        // Ads for the dsp named "adx" are never served from these pools.
        if (failListItem == null || curSlotIDConfig == null || curSlotIDItemConfig == null || dspChecker == null
                || TextUtils.equals(curSlotIDItemConfig.getDspName(), "adx")) {
            LogMan.i(TAG, "不返回");
            return resultList;
        }

        //非模版渲染
        if (curSlotIDItemConfig.isNativeExpress()) {
            LogMan.i(TAG, "不返回");
            return resultList;
        }

        // Relies on the item's dsp switch being non-null, which getCacheBiddingFailConfig checks
        // for any item it returns.
        if (!failListItem.getDspSwitch().contains(curSlotIDItemConfig.getDspName())) {
            LogMan.i(TAG, "dspswitch 配置不匹配");
            return resultList;
        }

        // This lookup runs before the locks below are taken.
        if (cacheMap.containsKey(curSlotIDItemConfig.getDspName())
                && cacheMap.get(curSlotIDItemConfig.getDspName()).containsKey(adRequestParam.getAdType())) {
            LogMan.i(TAG, "开始遍历查询dsp：%s, adType:%d", curSlotIDItemConfig.getDspName(), adRequestParam.getAdType());
            long startTime = SystemClock.elapsedRealtime();
            resultList = new ArrayList<>();
            Map<Integer, LinkedList<AdInfoEntity>> adMap = cacheMap.get(curSlotIDItemConfig.getDspName()).get(adRequestParam.getAdType());
            StringBuilder dspSlotidBuilder = null;

            // A null filter list allows every material type; a non-null list limits the pool to
            // the types it names.
            List<Integer> filterList = curSlotIDConfig.getCacheMaterialType();
            // 仅用于埋点上报
            int slotFilteredNum = 0;
            int timeoutFilteredNum = 0;
            int materialTypeFilteredNum = 0;
            int preSize = 0;

            //遍历广告类型，个数
            synchronized (cacheMap) {
            synchronized (adMap) {
                // adCount is reset for each material type, so the total can exceed the wanted
                // count. Example: adCount 2 and two types with three valid ads each collect 4, and
                // the trim below keeps the best 2.
                for (Map.Entry<Integer, LinkedList<AdInfoEntity>> entry : adMap.entrySet()) {
                    int key = entry.getKey();
                    // 过滤掉栏位不需要的广告类型
                    if (filterList != null && !filterList.contains(key)) {
                        materialTypeFilteredNum++;
                        LogMan.i(TAG, "当前栏位不包含广告 MaterialType类型：%d", key);
                        continue;
                    }
                    LinkedList<AdInfoEntity> poolList = entry.getValue();
                    preSize += poolList.size();

                    //遍历物料list
                    if (!poolList.isEmpty()) {
                        AdInfoEntity adInfoEntity;
                        int adCount = 0;
                        Iterator<AdInfoEntity> iterator = poolList.iterator();
                        while (iterator.hasNext()) {
                            adInfoEntity = iterator.next();

                            // 物料超过缓存时长,移除
                            long curTime = SystemClock.elapsedRealtime();
                            // Expiry here uses the rule's timeout for this dsp, not the timeout
                            // stamped on the ad when it was added.
                            if ((curTime - adInfoEntity.getCreateTime()) / 1000 >= failListItem.getCacheTimeout(curSlotIDItemConfig.getDspName())) {
                                LogMan.i(TAG, "物料过期：cpm:%d", adInfoEntity.getCpm());
                                iterator.remove();
                                timeoutFilteredNum++;
                                continue;
                            }

                            // dsp可能有IAd的实现， 这里过滤不符合条件物料
                            if (dspChecker.checkInvalid(adInfoEntity.getAdModel())) {
                                LogMan.i(TAG, "不符合栏位过滤条件");
                                slotFilteredNum++;
                                continue;
                            }

                            // Each served ad gets its own copy of the requesting item config,
                            // carrying the slot id of the item that first fetched it. If clone
                            // returns null, the ad stays in the pool.
                            SlotIDItemConfigEntity newItemConfigEntity = curSlotIDItemConfig.clone();
                            if (newItemConfigEntity != null) {
                                //拼装广告容灾中失败的dspslotid
                                if (dspSlotidBuilder == null) {
                                    dspSlotidBuilder = new StringBuilder();
                                }
                                // Collects the origin slot ids as "id;id;" for the report,
                                // including those of ads that are later put back as surplus.
                                dspSlotidBuilder.append(adInfoEntity.getItemConfigEntity().getSlotid()).append(";");

                                newItemConfigEntity.setSlotid(adInfoEntity.getItemConfigEntity().getSlotid());
                                adInfoEntity.setItemConfigEntity(newItemConfigEntity);
                                adInfoEntity.setSearchid(searchId);
                                adInfoEntity.setSlotIDConfigEntity(curSlotIDConfig);
                                adInfoEntity.setCacheType(2);
                                resultList.add(adInfoEntity);
                                iterator.remove();
                                adCount++;
                                if (adCount >= curSlotIDItemConfig.getAdCount()) {
                                    break;
                                }
                            }
                        }
                    }
                }

                //重新根据cpm排序
                Collections.sort(resultList, new Comparator<AdInfoEntity>() {
                    @Override
                    public int compare(AdInfoEntity o1, AdInfoEntity o2) {
                        return -o1.getCpm() + o2.getCpm();
                    }
                });

                // The surplus ads already carry this request's search id, slot config and cloned
                // item config when they re-enter addMaterials. That method applies its own expiry
                // and cache-size trim, so some of them may be dropped.
                if (resultList.size() > curSlotIDItemConfig.getAdCount()) {
                    // 多出的物料重新加入队列
                    List<AdInfoEntity> offsetSubList = resultList.subList(curSlotIDItemConfig.getAdCount(), resultList.size());
                    // This runs while cacheMap and adMap are held. Java monitors are reentrant, so
                    // the nested locks in addMaterials proceed. Re-added ads keep their
                    // original create time, so they expire on the same schedule.
                    addMaterialsSafely(failListItem, adRequestParam, offsetSubList);
                    // offsetSubList and resultList are both views of the same ArrayList, which is
                    // not changed afterward, so the re-added and returned parts do not overlap.
                    resultList = resultList.subList(0, curSlotIDItemConfig.getAdCount());
                }

                if (resultList.size() > 0) {
                    LogMan.d(TAG, "符合过滤条件,从物料队列移除物料:");
                    printLog(resultList);
                }

                // 埋点上报
                LogMan.i(TAG, "埋点上报，记录物料捞取情况");
                // The report is sent even when nothing was served. opt_removed_size counts ads
                // after the trim, opt_pool_size counts all allowed lists before filtering, and
                // opt_block_time is milliseconds spent since the scan started, both locks
                // included.
                NetUtils.AsyncRcvReport(null, new TraceRcvBean(searchId, 0),
                        "sdk_cache_obtain_fail_ads",
                        new FactoryUtils.MapFactory()
                                .append("opt_slotid", adRequestParam.getAdslotID())
                                .append("opt_src", curSlotIDItemConfig.getDspName() == null ? "" : curSlotIDItemConfig.getDspName().toUpperCase())
                                .append("opt_dsp_slotid", curSlotIDItemConfig.getSlotid())
                                .append("opt_fail_dsp_slotid", dspSlotidBuilder == null ? "" : dspSlotidBuilder.toString())
                                .append("opt_removed_size", resultList.size())
                                .append("opt_cache_size", failListItem.getCacheSize())
                                .append("opt_pool_size", preSize)
                                .append("opt_expected_ad_num", curSlotIDItemConfig.getAdCount())
                                .append("opt_slot_filtered_num", slotFilteredNum)
                                .append("opt_timeout_filtered_num", timeoutFilteredNum)
                                .append("opt_material_type_filtered_num", materialTypeFilteredNum)
                                .append("opt_block_time", SystemClock.elapsedRealtime() - startTime)
                                .getMap()
                );
            }
            }
        } else {
            // When the dsp or ad type has no pool, the result stays null rather than an empty
            // list.
            LogMan.i(TAG, "找不到dsp：%s, adType:%d", curSlotIDItemConfig.getDspName(), adRequestParam.getAdType());
        }
        return resultList;
    }


    /**
     * 获取Dsp内部对象
     *
     * @param requestList
     * @param dspName
     * @return
     */
    private AbstractAdRequest getDspAdRequest(List<AbstractAdRequest> requestList, String dspName) {
        // The request's source is lower-cased before comparing but dspName is not, so a dspName
        // with any upper-case letter never matches. The match is used in getMaterial as the dsp's
        // IDspChecker.
        if (TextUtils.isEmpty(dspName) || Preconditions.isBlank(requestList)) {
            return null;
        }

        for (AbstractAdRequest adRequest : requestList) {
            if (adRequest.getAdSrc() != null && TextUtils.equals(dspName, adRequest.getAdSrc().toLowerCase())) {
                return adRequest;
            }
        }
        return null;
    }


    /**
     * Returns null on any exception or when no fallback ad was found; the exception is logged at
     * info level.
     */
    public AdInfoEntity getMaterialSafely(AdRequestParam adRequestParam, String searchId, SlotIDConfigEntity curSlotIDConfig,
                                          BiddingFailListItem failListItem, List<AbstractAdRequest> requestList) {
        AdInfoEntity adInfoEntity = null;
        try {
            adInfoEntity = getMaterial(adRequestParam, searchId, curSlotIDConfig, failListItem, requestList);
        } catch (Throwable e) {
            LogMan.i(TAG, e.getMessage());
            e.printStackTrace();
        }
        return adInfoEntity;
    }

    /**
     * A last-chance fallback across every eligible dsp of the slot. It takes at most one valid ad
     * per material type from each dsp, keeps the single highest-cpm ad, and puts the others back
     * through addMaterialsSafely.
     */
    private AdInfoEntity getMaterial(AdRequestParam adRequestParam, String searchId, SlotIDConfigEntity curSlotIDConfig,
                                     BiddingFailListItem failListItem, List<AbstractAdRequest> requestList) {
        AdInfoEntity adInfoEntity = null;

        // 全局开关&无限制模式&命中模式关 兜底获取
        if (failListItem == null || curSlotIDConfig == null || curSlotIDConfig.getCacheBiddingFailFinalChance() != 1 ||
                curSlotIDConfig.getDspSwitch() == null) {
            LogMan.i(TAG, "兜底不返回");
            return adInfoEntity;
        }

        // 兜底没有dsp尺寸校验，直接按dsp开关取全部Dsp获取。注意开关为空不取
        Map<String, SlotIDItemConfigEntity> itemConfigEntityMap = new HashMap<>();
        // Keeps the first enabled item config per dsp that is globally open and present in both
        // the slot's and the rule's dsp switch; later items for the same dsp are ignored.
        for(SlotIDItemConfigEntity itemConfigEntity: curSlotIDConfig.getDspData()) {
            if(!BiddingConfig.getInstance().isGlobalDspOpen(itemConfigEntity.getDspName())) {
                continue;
            }

            if(itemConfigEntity.isOn() && curSlotIDConfig.getDspSwitch().contains(itemConfigEntity.getDspName())
                    && failListItem.getDspSwitch() != null && failListItem.getDspSwitch().contains(itemConfigEntity.getDspName())) {
                if(!itemConfigEntityMap.containsKey(itemConfigEntity.getDspName())) {
                    itemConfigEntityMap.put(itemConfigEntity.getDspName(), itemConfigEntity);
                }
            }
        }

        if(itemConfigEntityMap.isEmpty()) {
            LogMan.i(TAG, "dspswitch 配置不匹配");
            return adInfoEntity;
        }

        long startTime = SystemClock.elapsedRealtime();
        List<AdInfoEntity> resultList = new ArrayList<>();
        StringBuilder dspSlotidBuilder = null;
        // 仅用于埋点上报
        int slotFilteredNum = 0;
        int timeoutFilteredNum = 0;
        int materialTypeFilteredNum = 0;
        int preSize = 0;

        List<Integer> filterList = curSlotIDConfig.getCacheMaterialType();

        // HashMap order is unspecified, so among ads with equal top cpm, which one wins depends on
        // this iteration order.
        for(Map.Entry<String, SlotIDItemConfigEntity> mapEntry : itemConfigEntityMap.entrySet()) {
            String dspName = mapEntry.getKey();
            SlotIDItemConfigEntity curSlotIDItemConfig = mapEntry.getValue();

            // 模版渲染不兜底
            if(!cacheMap.containsKey(dspName) || !cacheMap.get(dspName).containsKey(adRequestParam.getAdType())
                    || curSlotIDItemConfig.isNativeExpress()) {
                LogMan.i(TAG, "找不到dsp:%s的队列缓存", dspName);
                continue;
            }

            // 获取响应实现
            IDspChecker dspChecker = getDspAdRequest(requestList, dspName);
            LogMan.i(TAG, "开始遍历查询dsp：%s, adType:%d", dspName, adRequestParam.getAdType());
            Map<Integer, LinkedList<AdInfoEntity>> adMap = cacheMap.get(dspName).get(adRequestParam.getAdType());

            // Unlike getMaterialList, only the ad-type map is locked here, and the cacheMap
            // lookups above run without a lock.
            synchronized (adMap) {
                for (Map.Entry<Integer, LinkedList<AdInfoEntity>> entry : adMap.entrySet()) {
                    int key = entry.getKey();
                    // 过滤掉栏位不需要的广告类型
                    if (filterList != null && !filterList.contains(key)) {
                        materialTypeFilteredNum++;
                        LogMan.i(TAG, "当前栏位不包含广告 MaterialType类型：%d", key);
                        continue;
                    }
                    LinkedList<AdInfoEntity> poolList = entry.getValue();
                    preSize += poolList.size();

                    if (!poolList.isEmpty()) {
                        AdInfoEntity poolEntity;
                        Iterator<AdInfoEntity> iterator = poolList.iterator();
                        while (iterator.hasNext()) {
                            poolEntity = iterator.next();
                            // 物料超过缓存时长,移除
                            long curTime = SystemClock.elapsedRealtime();
                            if ((curTime - poolEntity.getCreateTime()) / 1000 >= failListItem.getCacheTimeout(dspName)) {
                                LogMan.i(TAG, "物料过期：cpm:%d", poolEntity.getCpm());
                                iterator.remove();
                                timeoutFilteredNum++;
                                continue;
                            }

                            // dsp可能有IAd的实现， 这里过滤不符合条件物料
                            if (dspChecker != null && dspChecker.checkInvalid(poolEntity.getAdModel())) {
                                LogMan.i(TAG, "不符合栏位过滤条件");
                                slotFilteredNum++;
                                continue;
                            }

                            SlotIDItemConfigEntity newItemConfigEntity = curSlotIDItemConfig.clone();
                            if (newItemConfigEntity != null) {
                                //拼装广告容灾中失败的dspslotid
                                if (dspSlotidBuilder == null) {
                                    dspSlotidBuilder = new StringBuilder();
                                }
                                dspSlotidBuilder.append(poolEntity.getItemConfigEntity().getSlotid()).append(";");

                                newItemConfigEntity.setSlotid(poolEntity.getItemConfigEntity().getSlotid());
                                poolEntity.setSearchid(searchId);
                                poolEntity.setSlotIDConfigEntity(curSlotIDConfig);
                                poolEntity.setItemConfigEntity(newItemConfigEntity);
                                poolEntity.setCacheType(2);
                                resultList.add(poolEntity);
                                iterator.remove();
                                // The break leaves this material type's list after one ad, so each
                                // allowed type of each dsp contributes at most one candidate.
                                break;
                            }
                        }
                    }
                }
            }
        }

        //根据cpm排序
        Collections.sort(resultList, new Comparator<AdInfoEntity>() {
            @Override
            public int compare(AdInfoEntity o1, AdInfoEntity o2) {
                return -o1.getCpm() + o2.getCpm();
            }
        });

        // Example: three candidates with cpm 90, 70 and 40 keep 90; 70 and 40 go back to their
        // pools.
        if (resultList.size() > 1) {
            // 多出的物料重新加入队列
            List<AdInfoEntity> offsetSubList = resultList.subList(1, resultList.size());
            addMaterialsSafely(failListItem, adRequestParam, offsetSubList);
            resultList = resultList.subList(0, 1);
        }

        if (resultList.size() > 0) {
            LogMan.d(TAG, "符合过滤条件,从物料队列移除物料:");
            printLog(resultList);
        }

        // 埋点上报
        LogMan.i(TAG, "埋点上报，记录物料捞取情况");
        // Reported under a separate event with "default" source fields and an expected count of 1,
        // since no single dsp item drives this path.
        NetUtils.AsyncRcvReport(null, new TraceRcvBean(searchId, 0),
                "sdk_cache_obtain_fail_ads2",
                new FactoryUtils.MapFactory()
                        .append("opt_slotid", adRequestParam.getAdslotID())
                        .append("opt_src", "default")
                        .append("opt_dsp_slotid", "default")
                        .append("opt_fail_dsp_slotid", dspSlotidBuilder == null ? "" : dspSlotidBuilder.toString())
                        .append("opt_removed_size", resultList.size())
                        .append("opt_cache_size", failListItem.getCacheSize())
                        .append("opt_pool_size", preSize)
                        .append("opt_expected_ad_num", 1)
                        .append("opt_slot_filtered_num", slotFilteredNum)
                        .append("opt_timeout_filtered_num", timeoutFilteredNum)
                        .append("opt_material_type_filtered_num", materialTypeFilteredNum)
                        .append("opt_block_time", SystemClock.elapsedRealtime() - startTime)
                        .getMap()
        );

        // Returns the best ad, or null when no dsp yielded a valid one.
        adInfoEntity = resultList.isEmpty() ? null : resultList.get(0);
        return adInfoEntity;
    }

    /**
     * Sweeps every pool and drops ads whose age, truncated to seconds, reaches their stamped
     * timeout. It then re-posts itself on the shared handler every intervalTime seconds; an
     * interval of 0 or less stops the cycle. intervalTime is set only in clearTimeoutMaterials.
     */
    class IntervalRunnable implements Runnable {
        public int intervalTime;

        @Override
        public void run() {
            LogMan.d(TAG, "触发%d 秒心跳,检查是否存在过期物料", intervalTime);
            try {
                // Takes cacheMap before each adMap, the same order getMaterialList uses, so the
                // two cannot each hold the lock the other waits for.
                synchronized (cacheMap) {
                    for (Map.Entry<String, Map<Integer, Map<Integer, LinkedList<AdInfoEntity>>>> entry : cacheMap.entrySet()) {
                        Map<Integer, Map<Integer, LinkedList<AdInfoEntity>>> dspMap = entry.getValue();
                        for (Map.Entry<Integer, Map<Integer, LinkedList<AdInfoEntity>>> adTypeEntry : dspMap.entrySet()) {
                            Map<Integer, LinkedList<AdInfoEntity>> adMap = adTypeEntry.getValue();
                            synchronized (adMap) {
                                // One timestamp serves a whole ad-type map, so all its lists are
                                // judged at the same instant.
                                long curTime = SystemClock.elapsedRealtime();
                                for (Map.Entry<Integer, LinkedList<AdInfoEntity>> adEntry : adMap.entrySet()) {
                                    LinkedList<AdInfoEntity> adList = adEntry.getValue();
                                    Iterator<AdInfoEntity> iterator = adList.iterator();
                                    while (iterator.hasNext()) {
                                        AdInfoEntity entity = iterator.next();
                                        // 物料超过缓存时长,移除
                                        if ((curTime - entity.getCreateTime()) / 1000 >= entity.getCacheTimeout()) {
                                            LogMan.i(TAG, "清理过期物料，dsp：%s ;cpm:%d; searchid:%s ", entity.getAdSrc(), entity.getCpm(), entity.getSearchid());
                                            iterator.remove();
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // Swallowing the error here lets the reschedule below still run, so one failed
                // sweep does not stop the cycle.
                e.printStackTrace();
            }


            if (intervalTime > 0) {
                //移除上一次任务
                MultiNetUtils.getHandler().removeCallbacks(MaterialReuseManager.this.intervalRunnable);
                MultiNetUtils.getHandler().postDelayed(MaterialReuseManager.this.intervalRunnable, intervalTime * 1000);
            }
        }
    }


    /**
     * 启动定时清理过期物料
     */
    private void clearTimeoutMaterials() {
        if (!isStarted) {
            isStarted = true;

            MultiNetUtils.getHandler().removeCallbacks(intervalRunnable);

            CacheBiddingFailConfig config = getGlobalCacheBiddingFailConfig();
            if (config != null && config.getCacheInterval() > 0) {
                intervalRunnable.intervalTime = config.getCacheInterval();
                MultiNetUtils.getHandler().postDelayed(intervalRunnable, intervalRunnable.intervalTime * 1000);
            }
        }
    }
}
