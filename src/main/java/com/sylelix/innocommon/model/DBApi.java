/*
 * Keeps the SDK's locally collected data in shared preferences under keys that begin with
 * "common", through static save, find and delete helpers. Most of these helpers take the context
 * from InnoMainImpl. The append-style stores (touch events, battery, run times, activity life,
 * params) read the current string, join the new entry with a separator and write the whole string
 * back. Each such call is therefore a separate read-modify-write with no locking between calls.
 * The counter and timing maps (Ec, Et) are parsed from JSON, updated and serialized again, and the
 * action list is kept as a JSON array. Most methods catch and log exceptions through Tools.e, so
 * callers get empty, zero or null values instead of errors.
 */
package com.sylelix.innocommon.model;

import android.content.Context;

import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.CommonJSONParser;
import com.sylelix.innocommon.utils.FileUtils;
import com.sylelix.innocommon.utils.JsonUtil;
import com.sylelix.innocommon.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBApi {
    /**
     * Comma-separated package list that getBlackApps falls back to until setBlackApps stores a
     * value.
     */
    private static final String blackApps = "cn.shadowsocks.ow,cn.wq.myandroidtoolsxposed,com.applisto.appcloner,com.bocharov.xposed.fsbi,com.chuangdian.ipjl2,com.cyjh.mobileanjian,com.deruhai.guangzi.noroot2,com.dingweizshou,com.doubee.ig,com.dracrays.fakeloc,com.dracrays.fakelocc,com.example.myxposed,com.fkzhang.qqxposed,com.gmail.heagoo.apkeditor.pro,com.godinsec.godinsec_private_space,com.guopao.luckymoney,com.huihui.multopen,com.huluxia.gametools,com.jbelf.imei,com.jhjjjhjmjgjljkjljgjmjm.supersu,com.leaves.mulopen,com.mcmonjmb.yggb,com.mmnjjhjojljgjojljnjojh.qutoutiao,com.mobileuncle.toolhero,com.nomnmnjhjjjhjh.qutoutiao.denglu.ziyong,com.nomnmnjhjjjhjh.qutoutiao.yaoqingziyong.com,com.nomnmnjhjjjhjh.qutoutiao.zhuce.ziyong,com.phoneinfo.changerpro,com.ruokuai.rktech,com.saurik.substrate,com.scriptelf,com.sigma_rt.totalcontrol,com.smartzone.checkpass,com.soft.apk008,com.soft.apk008Tool,com.soft.apk008v,com.soft.controllers,com.sollyu.xposed.hook.model,com.sollyu.xposed.hook.model.dev,com.stardust.scriptdroid,com.tandy.android.mockwxlocation,com.topjohnwu.magisk,com.touchsprite.android,com.txy.anywhere,com.txy.anywhere.clone,com.virtualdroid.gps,com.virtualdroid.kit,com.virtualdroid.loc,com.virtualdroid.txl,com.virtualdroid.wxg,com.virtualdroid.wzs,com.wifi99.android.locationcheater,com.xxAssistant,com.zhima.bianjibao,de.robv.android.xposed.installer,in.zhaoj.shadowsocksr,net.anylocation,net.anylocation.ultra,pro.burgerz.wsm.manager,top.a1024bytes.mockloc.ca.pro,xiake.xserv";
    private static final String keyName = "common";
    private static final int maxLenth = 307200;
    /**
     * Last name+code pair written by saveActivityLife(String, int), used to skip consecutive
     * duplicate entries; it lives only in memory, so it starts empty again in a new process.
     */
    private static String lastNameAndCode = "";

    /**
     * Appends touchEvent after a comma. An empty store takes touchEvent as-is, with no leading comma. Once the
     * stored list passes 10240 chars, new entries are silently dropped until deleteAllDBTouch
     * clears it.
     */
    public static void saveTouchEvent(String touchEvent) {
        try {
            String stored = findAllDBTouch();
            if (!(stored == null || stored.equals(""))) {
                // The cap is checked on the stored length before appending, so the saved list can
                // exceed 10240 chars by the length of one entry.
                if (stored.length() > 10240) {
                    return;
                }
                touchEvent = stored + "," + touchEvent;
            }
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), "commoninnoTouch", touchEvent);
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Returns the raw comma-joined touch list, or "" if reading throws.
     */
    public static String findAllDBTouch() {
        try {
            return Tools.getSharedPreferencesData(InnoMainImpl.getContext(), "commoninnoTouch");
        } catch (Exception e) {
            Tools.e(e);
            return "";
        }
    }

    public static void deleteAllDBTouch() {
        try {
            // Passes null as the value; saveTouchEvent treats a null or empty read as no list and
            // starts over with a bare entry.
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), "commoninnoTouch", null);
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Replaces the stored value instead of appending. Strings over 10240 chars are not stored and
     * the old value stays. A null macs throws inside the try and is only logged.
     */
    public static void saveMacs(String macs) {
        try {
            if (macs.length() > 10240) {
                return;
            }
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), "commoninnoMacs", macs);
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Returns the last stored MAC string, or "" if reading throws.
     */
    public static String findMacs() {
        try {
            return Tools.getSharedPreferencesData(InnoMainImpl.getContext(), "commoninnoMacs");
        } catch (Exception e) {
            Tools.e(e);
            return "";
        }
    }

    public static void deleteMacs() {
        try {
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), "commoninnoMacs", null);
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Uses the same append rule as saveTouchEvent for battery readings: entries are comma-joined,
     * the first is stored bare, and new ones are dropped once the stored string passes 10240
     * chars.
     */
    public static void saveBattery(String battery) {
        try {
            String stored = findBattery();
            if (!(stored == null || stored.equals(""))) {
                if (stored.length() > 10240) {
                    return;
                }
                battery = stored + "," + battery;
            }
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), "commoninnoBattery", battery);
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    public static String findBattery() {
        try {
            return Tools.getSharedPreferencesData(InnoMainImpl.getContext(), "commoninnoBattery");
        } catch (Exception e) {
            Tools.e(e);
            return "";
        }
    }

    public static void deleteBattery() {
        try {
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), "commoninnoBattery", null);
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Stores the start time as a decimal string, which findAppStarttime parses back.
     */
    public static void saveAppStarttime(long startTime) {
        try {
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), "commonInnoStartTime", String.valueOf(startTime));
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    public static long findAppStarttime() {
        try {
            // A missing key yields "0", and any parse failure is caught, so the result is 0 when
            // nothing valid is stored.
            return Long.parseLong(Tools.getSharedPreferencesData(InnoMainImpl.getContext(), "commonInnoStartTime", "0"));
        } catch (Exception e) {
            Tools.e(e);
            return 0;
        }
    }

    /**
     * Stored as a decimal string, like the start time.
     */
    public static void saveAppEndtime(long endTime) {
        try {
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), "commonInnoEndTime", String.valueOf(endTime));
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    public static long findAppEndtime() {
        try {
            // Gives 0 when the key is missing or its value does not parse as a long.
            return Long.parseLong(Tools.getSharedPreferencesData(InnoMainImpl.getContext(), "commonInnoEndTime", "0"));
        } catch (Exception e) {
            Tools.e(e);
            return 0;
        }
    }

    public static void deleteAppEndtime() {
        try {
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), "commonInnoEndTime", null);
        } catch (Throwable th) {
            Tools.e(th);
        }
    }

    /**
     * Zero durations are ignored. Example: stored "1200" with runTime = 300 becomes "1200,300". The
     * 10240-char cap drops new values once exceeded.
     */
    public static void saveAppRunTime(long runTime) {
        if (runTime != 0) {
            try {
                String runTimes = findAppRunTime();
                if (!(runTimes == null || runTimes.equals(""))) {
                    if (runTimes.length() > 10240) {
                        return;
                    }
                    runTimes = runTimes + "," + runTime;
                } else {
                    runTimes = String.valueOf(runTime);
                }
                // Writes to the same key that findAppRunTime and deleteAppRunTime use.
                Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "appRunTime", runTimes);
            } catch (Exception e) {
                Tools.e(e);
            }
        }
    }

    public static String findAppRunTime() {
        try {
            return Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "appRunTime");
        } catch (Exception e) {
            Tools.e(e);
            return "";
        }
    }

    public static void deleteAppRunTime() {
        try {
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "appRunTime", null);
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Keeps a running total. Example: stored 5000 with time = 250 becomes "5250". An unparsable
     * stored value reads as 0, so the total restarts at time.
     */
    public static void saveAppTime(long time) {
        try {
            long total = findAppTime();
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "myAppTime", (total + time) + "");
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    public static long findAppTime() {
        try {
            return Long.parseLong(Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "myAppTime", "0"));
        } catch (Exception e) {
            Tools.e(e);
            return 0;
        }
    }

    public static void deleteAppTime() {
        try {
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "myAppTime", null);
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Appends a raw string after a comma, with no size cap or duplicate check, unlike the (name,
     * code) overload.
     */
    public static void saveActivityLife(String activityLife) {
        try {
            String history = findActivityLife();
            if (!(history == null || history.equals(""))) {
                activityLife = history + "," + activityLife;
            }
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "ActivityLife", activityLife);
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    public static void saveActivityLife(String name, int code) {
        try {
            // Names longer than 100 chars are skipped. A null name is accepted and recorded as the
            // text "null".
            if (name == null || name.length() <= 100) {
                // Only a change from the previous pair is written. Example: calls ("Main",1),
                // ("Main",1), ("Main",2) store two entries.
                if (!lastNameAndCode.equals(name + code)) {
                    // lastNameAndCode is set before the write, so if the write fails, a retry with
                    // the same pair is still skipped.
                    lastNameAndCode = name + code;
                    String history = findActivityLife();
                    // Once the history passes 1024 chars it is wiped and this entry starts a new
                    // list, which keeps the store near that size.
                    if (history != null && history.length() > 1024) {
                        deleteActivityLife();
                        history = null;
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    // Each entry has the form {name,code,currentTimeMillis}, for example {Main,2,}
                    // followed by the millisecond count.
                    stringBuilder.append("{");
                    stringBuilder.append(name);
                    stringBuilder.append(",");
                    stringBuilder.append(code);
                    stringBuilder.append(",");
                    stringBuilder.append(System.currentTimeMillis());
                    stringBuilder.append("}");
                    String entry = stringBuilder.toString();
                    if (!(history == null || history.equals(""))) {
                        entry = history + "," + entry;
                    }
                    Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "ActivityLife", entry);
                }
            }
        } catch (Throwable th) {
            Tools.e(th);
        }
    }

    public static String findActivityLife() {
        try {
            return Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "ActivityLife");
        } catch (Throwable th) {
            Tools.e(th);
            return "";
        }
    }

    public static void deleteActivityLife() {
        try {
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "ActivityLife", null);
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Returns the current report count and saves count + 1, so successive calls yield 1, 2, 3 and
     * so on, read and written through FileUtils under the three file names.
     */
    public static String getReportCount(Context context) {
        long count = 1;
        try {
            String[] fileNames = new String[]{keyName + "axacountc", keyName + "aacoutc", keyName + "wcoutc"};
            String stored = FileUtils.readFiles(context, fileNames);
            // With no stored value, or one that fails to parse, count stays 1. If the write fails,
            // the next call returns the same count again.
            if (!(stored == null || stored.equals(""))) {
                try {
                    count = Long.parseLong(stored);
                } catch (Exception e) {
                    Tools.e(e);
                }
            }
            FileUtils.writeFiles(context, fileNames, (count + 1) + "");
        } catch (Exception e) {
            Tools.e(e);
        }
        return String.valueOf(count);
    }

    public static void setBlackApps(String apps) {
        // Replaces the default list; unlike most setters here, no exception is caught.
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaBlackApps", apps);
    }

    public static String getBlackApps() {
        return Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaBlackApps", blackApps);
    }

    public static void setBlackVersion(String version) {
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaBlackVersion", version);
    }

    public static String getBlackVersion() {
        // Gives "-1" when no version has been stored.
        return Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaBlackVersion", "-1");
    }

    public static void setBlackUp(String names) {
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaBlackUp", names);
    }

    /**
     * Builds a set-like map of the comma-separated names, each mapped to true. An empty store
     * splits into [""], so the map then holds one empty-string key.
     */
    public static Map<String, Boolean> getBlackUp() {
        Map<String, Boolean> blackUp = new HashMap();
        String[] names = Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaBlackUp", "").split(",");
        int length = names.length;
        int i = 0;
        while (i < length) {
            blackUp.put(names[i], Boolean.valueOf(true));
            i++;
        }
        return blackUp;
    }

    public static void setBlackUpVersion(String version) {
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaBlackUpVersion", version);
    }

    public static String getBlackUpVersion() {
        return Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaBlackUpVersion", "-1");
    }

    /**
     * Reads the current list, appends map and rewrites the whole JSON array. Nothing here catches
     * an exception from getAction or the serializer.
     */
    public static void setAction(Map<String, String> map) {
        List action = getAction();
        if (action == null) {
            action = new ArrayList();
        }
        action.add(map);
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaAction", JsonUtil.obj2json(action));
    }

    /**
     * Bulk form of setAction: appends every map in list, in order, to the stored array.
     */
    public static void setAction(List<Map<String, String>> list) {
        List action = getAction();
        if (action == null) {
            action = new ArrayList();
        }
        action.addAll(list);
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaAction", JsonUtil.obj2json(action));
    }

    public static List<Map<String, String>> getAction() {
        // A null or empty stored value means no actions and yields a new empty list.
        String stored = Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaAction", null);
        if (stored != null) {
            if (stored.length() != 0) {
                // The stored value is a JSON array; wrap it in an object so the parser can read it
                return (List) CommonJSONParser.parse("{\"detailList\":" + stored + "}").get("detailList");
            }
        }
        return new ArrayList();
    }

    public static void deleteAction() {
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaAction", null);
    }

    public static void setParam(String param) {
        try {
            // Null or empty params are ignored and nothing is written.
            if (param != null) {
                if (!param.equals("")) {
                    String stored = getParam();
                    if (!(stored == null || stored.equals(""))) {
                        // Entries are separated by the group separator character
                        param = stored + "\u001d" + param;
                    }
                    Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaParam", param);
                    return;
                }
            }
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Returns "" when nothing is stored, and null only when reading throws.
     */
    public static String getParam() {
        try {
            return Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaParam", "");
        } catch (Exception e) {
            Tools.e(e);
            return null;
        }
    }

    public static void deleteParam() {
        // Clears by storing "" rather than null; setParam treats both as an empty store.
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaParam", "");
    }

    /**
     * Increments the counter for name, starting at 1. Example: stored {"open":2} becomes
     * {"open":3}. A stored value that does not parse as an int throws, and the map is not saved.
     */
    public static void setEc(String name) {
        try {
            Map ecMap = getEcMap();
            if (ecMap.get(name) != null) {
                ecMap.put(name, Integer.parseInt(ecMap.get(name).toString()) + 1);
            } else {
                ecMap.put(name, Integer.valueOf(1));
            }
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaEc", CommonJSONParser.MapToJson(ecMap));
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Merges counts by adding each incoming value to the stored one. Example: stored {"a":2} with
     * {"a":3,"b":1} becomes {"a":5,"b":1}. Keys that are new keep the incoming object unchanged.
     */
    public static void setEc(Map<String, Object> map) {
        try {
            Map ecMap = getEcMap();
            for (String key : map.keySet()) {
                if (ecMap.get(key) != null) {
                    ecMap.put(key, Integer.valueOf(Integer.parseInt(ecMap.get(key).toString()) + Integer.parseInt(map.get(key).toString())));
                } else {
                    ecMap.put(key, map.get(key));
                }
            }
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaEc", CommonJSONParser.MapToJson(ecMap));
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    public static Map<String, Object> getEcMap() {
        try {
            // Falls back to a new HashMap when parsing yields null or throws, so setEc gets a map
            // to fill.
            Map<String, Object> stored = CommonJSONParser.parse(Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaEc", ""));
            if (stored == null) {
                stored = new HashMap();
            }
            return stored;
        } catch (Exception e) {
            Tools.e(e);
            return new HashMap();
        }
    }

    /**
     * Flattens the counters into key,value pairs joined by "&", in the map's key order. Example:
     * {"a":5,"b":1} gives "a,5&b,1".
     */
    public static String getEc() {
        try {
            Map<String, Object> stored = CommonJSONParser.parse(Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaEc", ""));
            if (stored == null) {
                return null;
            }
            StringBuilder stringBuilder = new StringBuilder();
            int i = 0;
            for (String key : stored.keySet()) {
                stringBuilder.append(key);
                stringBuilder.append(",");
                stringBuilder.append(stored.get(key));
                i++;
                // The counter i leaves out the "&" after the last pair.
                if (i != stored.size()) {
                    stringBuilder.append("&");
                }
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            Tools.e(e);
            return null;
        }
    }

    public static void deleteEc() {
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaEc", "");
    }

    /**
     * Appends time to the entry for name, with "|" as the separator. Example: stored "100" with
     * time 250 becomes "100|250", and a new name starts at "250".
     */
    public static void setEt(String name, long time) {
        try {
            Map etMap = getEtMap();
            if (etMap.get(name) != null) {
                etMap.put(name, etMap.get(name).toString() + "|" + String.valueOf(time));
            } else {
                etMap.put(name, String.valueOf(time));
            }
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaEt", CommonJSONParser.MapToJson(etMap));
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Merges time lists: keys already stored get "|" plus the text of the incoming value, and new
     * keys store the incoming object as-is.
     */
    public static void setEt(Map<String, Object> map) {
        try {
            Map etMap = getEtMap();
            for (String key : map.keySet()) {
                if (etMap.get(key) != null) {
                    etMap.put(key, etMap.get(key).toString() + "|" + map.get(key).toString());
                } else {
                    etMap.put(key, map.get(key));
                }
            }
            Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaEt", CommonJSONParser.MapToJson(etMap));
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    public static Map<String, Object> getEtMap() {
        try {
            // Same fallback as getEcMap: a null or failed parse gives a new empty map for setEt to
            // fill.
            Map<String, Object> stored = CommonJSONParser.parse(Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaEt", ""));
            if (stored == null) {
                stored = new HashMap();
            }
            return stored;
        } catch (Exception e) {
            Tools.e(e);
            return new HashMap();
        }
    }

    /**
     * Flattens like getEc, so pipe-joined lists appear as values, e.g. "open,100|250&close,40".
     */
    public static String getEt() {
        try {
            Map<String, Object> stored = CommonJSONParser.parse(Tools.getSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaEt", ""));
            if (stored == null) {
                return null;
            }
            StringBuilder stringBuilder = new StringBuilder();
            int i = 0;
            for (String key : stored.keySet()) {
                stringBuilder.append(key);
                stringBuilder.append(",");
                stringBuilder.append(stored.get(key));
                i++;
                if (i != stored.size()) {
                    stringBuilder.append("&");
                }
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            Tools.e(e);
            return null;
        }
    }

    public static void deleteEt() {
        // Stores "" like deleteEc; getEtMap then returns an empty map if the parser gives null or
        // throws on it.
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), keyName + "brinotiaEt", "");
    }
}
