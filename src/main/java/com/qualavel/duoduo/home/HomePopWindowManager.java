/*
 * Keeps the home-screen pop-up configs sent by the server and decides which config each home
 * position may show. savePopConfig caches the list as JSON in shared preferences. When the list
 * changed or the day rolled over, it resets the exposure and click counters; it then splits the
 * configs into four in-memory lists by position, each sorted by rank. getPopConfigByPosition
 * returns the first config in a list that passes the install check, the once-per-refresh flag and
 * the stored limits. setPosShow and addClickCount update the shared PopWindowState and write it
 * back to disk, while clearShowState lets every position show again in the next refresh.
 */
package com.qualavel.duoduo.home;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualavel.duoduo.App;

import common.support.base.BaseApp;
import common.support.model.response.PopConfigResponse;
import common.support.net.JsonUtil;
import common.support.utils.AppUtils;
import common.support.utils.SPUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

public class HomePopWindowManager {

    private final static String KEY_POP_WINDOW_STATE = "KEY_POP_WINDOW_STATE";
    private static final Logger logger =Logger.getLogger("PopWindow");
    private static String POP_CONFIG_KEY = "pop_config_key";
    /**
     * The single instance is built when the class loads, and its field initializers read the saved
     * state from preferences only then; later disk changes are not reread.
     */
    private static final HomePopWindowManager INSTANCE = new HomePopWindowManager();
    public boolean isFromKeyBoradTimeWard;

    /**
     * 一次刷新中，哪些位置的首页弹窗已经弹出
     */
    private boolean[] hasPosShow = new boolean[5];
    /**
     * Orders configs by descending rank, so after sorting the highest rank comes first; ranks 3
     * and 7 sort as 7, 3.
     */
    private Comparator<PopConfigResponse.PopConfig> comparator = new Comparator<PopConfigResponse.PopConfig>() {
        @Override
        public int compare(PopConfigResponse.PopConfig t0, PopConfigResponse.PopConfig t1) {
            return t1.getRank() - t0.getRank();
        }
    };
    /**
     * Lists rebuilt by updateMemoryConfig; positions 1 to 4 map to makeMoneyConfig, meConfig,
     * typingConfig and entertainmentConfig.
     */
    private List<PopConfigResponse.PopConfig> typingConfig = new ArrayList<>();
    private List<PopConfigResponse.PopConfig> makeMoneyConfig = new ArrayList<>();
    private List<PopConfigResponse.PopConfig> entertainmentConfig = new ArrayList<>();
    private List<PopConfigResponse.PopConfig> meConfig = new ArrayList<>();

    // 状态从磁盘中取出
    private PopWindowState popWindowState = getPopWindowState();

    private HomePopWindowManager() {
    }

    public static HomePopWindowManager getInstance() {
        return INSTANCE;
    }

    /**
     * 保存一份服务器数据在内存中
     *
     * @param list 从服务器请求到的新数据
     */
    public void savePopConfig(List<PopConfigResponse.PopConfig> list) {
        // A null list leaves both the disk cache and the in-memory lists unchanged.
        if (list == null) {
            return;
        }
        // The comparison reads the JSON still on disk, so it has to run before saveConfigToDisk
        // overwrites it.
        if (isDirty(list)) {
            // 数据有更新
            logger.info("isDirty update data");
            saveConfigToDisk(list);
            // 如果数据有更新，那么原有的状态也应该清掉
            removePopWindowState();
        }
        // The timestamp marks the last reset, so counters last at most one calendar day; a state
        // reset just above carries the current time and passes this check.
        if (!isSameDay(System.currentTimeMillis(), popWindowState.timestamp)) {
            // 不是同一天，可以清除了
            removePopWindowState();

        }
        // The memory lists are rebuilt from the incoming list every time, even when it matches the
        // cached copy.
        updateMemoryConfig(list);
    }

    private void saveConfigToDisk(List<PopConfigResponse.PopConfig> list) {
        SPUtils.remove(BaseApp.getContext(), POP_CONFIG_KEY);
        String data = JsonUtil.jsonFromObject(list);
        SPUtils.put(BaseApp.getContext(), POP_CONFIG_KEY, data);
    }

    /**
     * 获取保存到硬盘的 状态
     */
    public PopWindowState getPopWindowState() {
        // A missing or empty entry, or JSON Gson cannot parse, yields a fresh state with no items
        // and timestamp 0, which the next savePopConfig sees as a different day and resets.
        String data = (String) SPUtils.get(BaseApp.getContext(), KEY_POP_WINDOW_STATE, "");
        if (TextUtils.isEmpty(data)) {
            return new PopWindowState();
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(data, PopWindowState.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new PopWindowState();
        }
    }

    public void savePopWindowState() {
        if (popWindowState == null) {
            return;
        }
        // 认为 PopWindowState 进行过更新
        SPUtils.remove(BaseApp.getContext(), KEY_POP_WINDOW_STATE);
        String data = JsonUtil.jsonFromObject(popWindowState);
        SPUtils.put(BaseApp.getContext(), KEY_POP_WINDOW_STATE, data);
        logger.info(String.format("data = %s", data));
    }

    /**
     * 获取存储的服务器数据集合
     */
    public List<PopConfigResponse.PopConfig> getPopConfig() {
        // Returns null when nothing is cached or parsing fails; the TypeToken supplies the generic
        // List type Gson needs for the element class.
        String configs = (String) SPUtils.get(BaseApp.getContext(), POP_CONFIG_KEY,
                "");
        if (TextUtils.isEmpty(configs)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            Type stype = new TypeToken<List<PopConfigResponse.PopConfig>>() {
            }.getType();
            return gson.fromJson(configs, stype);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 删除缓存数据
     */
    public void removePopConfig() {
        // Writes an empty string instead of removing the key, so getPopConfig afterwards returns
        // null.
        SPUtils.put(BaseApp.getContext(), POP_CONFIG_KEY, "");
    }

    /**
     * 清除展现状态，并重置时间戳
     */
    public void removePopWindowState() {
        // The stored copy is cleared, then the live state the manager keeps using is reset; the
        // new timestamp starts a fresh day window for savePopConfig.
        SPUtils.put(BaseApp.getContext(), KEY_POP_WINDOW_STATE, "");

        popWindowState.timestamp = System.currentTimeMillis();
        popWindowState.items.clear();
    }

    /**
     * 通过判断从服务器获取的数据和本地存储的数据是否相同来判断 数据是否需要更新
     *
     * @param list 从服务器获取的数据
     * @return 返回 首页数据是否需要更新的判断
     */
    private boolean isDirty(List<PopConfigResponse.PopConfig> list) {
        String localData = (String) SPUtils.get(BaseApp.getContext(), POP_CONFIG_KEY, "");
        // Any textual difference in the serialized JSON, including a change of order, counts as an
        // update.
        return !localData.equals(JsonUtil.jsonFromObject(list));
    }

    /**
     * 需要缓存服务器数据
     *
     * @param popConfigs 新的服务器数据
     */
    void updateMemoryConfig(List<PopConfigResponse.PopConfig> popConfigs) {
        // Clearing first makes the lists mirror only the latest list; configs with a position
        // outside 1 to 4 are dropped.
        typingConfig.clear();
        makeMoneyConfig.clear();
        entertainmentConfig.clear();
        meConfig.clear();
        for (PopConfigResponse.PopConfig config : popConfigs) {
            int position = config.getPosition();
            switch (position) {
                // 赚钱配置
                case 1:
                    makeMoneyConfig.add(config);
                    break;
                // 我的配置
                case 2:
                    meConfig.add(config);
                    break;
                // 打字配置
                case 3:
                    typingConfig.add(config);
                    break;
                // 娱乐配置
                case 4:
                    entertainmentConfig.add(config);
                default:
                    break;
            }
        }
        // Highest rank first is what getPopConfigByPosition relies on to return the top-ranked
        // eligible config.
        Collections.sort(typingConfig, comparator);
        Collections.sort(makeMoneyConfig, comparator);
        Collections.sort(entertainmentConfig, comparator);
        Collections.sort(meConfig, comparator);
    }

    /**
     * 给两个时间戳，判断是否在同一天
     */
    boolean isSameDay(long current, long next) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date curDate = new Date(current);
            Date nextDate = new Date(next);
            Calendar curCalendar = Calendar.getInstance();
            curCalendar.setTime(curDate);
            Calendar nextCalendar = Calendar.getInstance();
            nextCalendar.setTime(nextDate);

            logger.info(String.format("cur = %s, next day = %s", formatter.format(curDate), formatter.format(nextDate)));

            // Fields come from Calendar.getInstance in the default time zone, so 23:59 and 00:01
            // of the next day give false although only two minutes apart.
            return isSameDay(curCalendar, nextCalendar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if building or logging the dates throws; the pair then counts as different
        // days, so savePopConfig resets the state.
        return false;
    }

    private boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }

        // Year, month and day of month must all match; the time of day is ignored.
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && //
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) && //
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * @param position 卡片的位置
     */
    List<PopConfigResponse.PopConfig> getConfig(int position) {
        // Returns the list the manager holds rather than a copy, so changes by the caller affect
        // later picks; any other position gives null.
        switch (position) {
            case 1:
                return makeMoneyConfig;
            case 2:
                return meConfig;
            case 3:
                return typingConfig;
            case 4:
                return entertainmentConfig;
        }
        return null;
    }

    public PopConfigResponse.PopConfig getPopConfigByPosition(int position) {
        List<PopConfigResponse.PopConfig> popConfigs = null;
        switch (position) {
            case 1:
                popConfigs = makeMoneyConfig;
                break;
            case 2:
                popConfigs = meConfig;
                break;
            case 3:
                popConfigs = typingConfig;
                break;
            case 4:
                popConfigs = entertainmentConfig;
        }
        // A position outside 1 to 4 leaves popConfigs null and returns here, before hasPosShow is
        // indexed with it.
        if (popConfigs == null || popConfigs.size() == 0) {
            return null;
        }
        // The flag is set by setPosShow and cleared only by clearShowState.
        if (hasPosShow[position]) {
            // 一次刷新中，只有一个位置的卡片只能被展现一次，可以被点击多次
            return null;
        }
        for (String key : popWindowState.items.keySet()) {
            logger.info(String.format("%s", popWindowState.items.get(key)));
        }
        // The list is in rank order, so a higher-ranked config that reached its limit gives way to
        // the next eligible one.
        for (PopConfigResponse.PopConfig config : popConfigs) {
            logger.info(String.format("config = %s", config));
            // 如果已经超出了点击或者展现的最大值，那么就不能使用，使用本地保存的，对 status 进行判断处理
            String id = config.getId();
            // For jump type 4 with a comma in the value, the config is skipped unless
            // AppUtils.isInstalledApk accepts the part before the comma.
            if (config.getJumpValue().contains(",") && "4".equals(config.getJumpType()) &&
                    !parseJumpTypeAndCheckInstall(App.getContext(), config.getJumpValue())) {
                continue;
            }
            if (popWindowState.items.containsKey(id)) {
                boolean canShow = true;
                PopWindowState.PopWindowStateItem item = popWindowState.items.get(id);
                // A limit of 0 means no limit; with a times limit of 3 and 3 recorded exposures
                // the config is blocked, and clicks follow the same rule.
                if (item.hasTimesCount >= config.getTimesLimit() && config.getTimesLimit() != 0) {
                    canShow = false;
                }
                if (item.hasClickCount >= config.getClicksLimit() && config.getClicksLimit() != 0) {
                    canShow = false;
                }
                if (canShow) {
                    return config;
                }
            } else {
                // 数量需要判断一下
                if (config.getTimesLimit() >= 0) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * @param value   jumpVale 需要解析一下
     */
    private boolean parseJumpTypeAndCheckInstall(Context context, String value) {
        // Only a value that splits into exactly two parts is checked; one with three parts, such
        // as a,b,c, counts as not installed.
        String[] values = value.split(",");
        if (values.length == 2) {
            return AppUtils.isInstalledApk(context, values[0]);
        }
        return false;
    }


    /**
     * 清楚一次用户上传的 展现状态
     */
    public void clearShowState() {
        for (int i = 0; i < hasPosShow.length; i++) {
            hasPosShow[i] = false;
        }
    }

    /**
     * 设置一次请求中，坑位展现状态
     *
     * @param id 展现的id
     * @param i  哪一个坑位
     */
    public synchronized void setPosShow(String id, int i) {
        // The position is marked as shown before counting, even when there is no item map to
        // update.
        hasPosShow[i] = true;
        if (popWindowState.items == null) return;
        if (popWindowState.items.containsKey(id)) {
            // A repeat exposure increments the stored count; a first exposure creates an item
            // starting at 1.
            popWindowState.items.get(id).hasTimesCount++;
        } else {
            PopWindowState.PopWindowStateItem item = new PopWindowState.PopWindowStateItem(id);
            item.hasTimesCount = 1;
            popWindowState.items.put(id, item);
        }
        logger.info(String.format("state = %s", popWindowState));
        // Each exposure is written to disk at once, so counts survive a restart within the same
        // day.
        savePopWindowState();
    }

    /**
     * 设置一次点击计数
     */
    public synchronized void addClickCount(String id) {
        if (popWindowState.items == null) return;
        // Clicks count only for ids that already have an exposure item; an unknown id adds
        // nothing, though the state is still saved.
        if (popWindowState.items.containsKey(id)) {
            popWindowState.items.get(id).hasClickCount++;
        }
        savePopWindowState();
    }

    /**
     * Maps index 0 to 3, 1 to 1, 2 to 4 and 3 to 2; any other index gives 0, for which
     * getPopConfigByPosition returns null.
     */
    public int getPositionByIndex(int index) {
        switch (index) {
            case 3:
                return 2;
            case 2:
                return 4;
            case 1:
                return 1;
            case 0:
                return 3;
        }
        return 0;
    }
}
