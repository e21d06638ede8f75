/*
 * Keeps the input engine's dictionary files current and tells the engine to load them.
 * checkDictUpdates starts work on at most one of three remote dictionaries per call, trying hot,
 * then ban, then city. Download callbacks set need-update flags on BaseApp and record progress in
 * KVStorage. reloadDictsIfNeeded later reads those flags, together with persisted KVStorage
 * booleans, to reload each dictionary in the engine, and clears a flag only when its reload
 * succeeds. Each engine init or reload result goes to CountUtil as event 8/425, with a status code
 * naming the step.
 */
package com.qualavel.client.pinyin.helper;

import android.content.Context;
import android.text.TextUtils;

import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCloudClientAgent;
import com.lib.pinyincore.PinyinCore;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.Settings;
import com.qualavel.client.pinyin.imcore.IMCoreInputSdk;
import com.qualavel.client.pinyin.personal.dict.PersonalDict;
import com.qualavel.client.pinyin.personal.dict.PersonalDictResponse;

import common.support.base.BaseApp;
import common.support.kv.KVStorage;
import common.support.model.config.ParameterConfig;
import common.support.model.response.CityDictData;
import common.support.model.response.CityDictResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DownLoadUtils;
import common.support.utils.LDNetUtil;
import common.support.utils.NetworkUtil;
import common.support.utils.SPUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DictHelper {
    /**
     * KVStorage key for the URL of the last hot dictionary whose unzip finished; a config URL
     * equal to it means there is nothing to download.
     */
    public static final String HOT_DICT_KEY = "HOT_DICT";
    /**
     * KVStorage key for the URL of the last ban dictionary whose unzip finished, compared the same
     * way as the hot dictionary key.
     */
    public static final String BAN_DICT_KEY = "BAN_DICT";
    /**
     * KVStorage key for the CityDictData last saved; its update time drives the one-hour window in
     * checkCityDict.
     */
    public static final String CITY_DICT_KEY = "CITY_DICT";
    //地域类目词库下载次数和解压次数的key
    private static final String CITY_DICT_DOWNLOAD_NUM_KEY = "CITY_DICT_DOWNLOADNUM";
    /**
     * Despite the name, this counter is bumped in the city download's onDownloadSuccess callback.
     */
    private static final String CITY_DICT_UNZIP_NUM_KEY = "CITY_DICT_UNZIPNUM";
    private static final long ONE_HOUR_MS = 60 * 60 * 1000;
    /**
     * Minimum gap between personal dictionary fetches in fetchPersonalDict.
     */
    private static final long ONE_DAY_MS = 24 * 60 * 60 * 1000;

    /**
     * Wall-clock millis of the last non-null personal dictionary response. A missing value reads
     * as 0, so the first check always passes the one-day test.
     */
    private static final String PERSONAL_DICT_UPDATE_TIME_KEY = "PERSONAL_DICT_UPDATE_TIME";
    /**
     * Persisted flag read alongside BaseApp.isNeedUpdatePersonalDict; either one being true
     * triggers the personal reload.
     */
    private static final String PERSONAL_DICT_NEED_RELOAD_KEY = "PERSONAL_DICT_NEED_RELOAD";
    /**
     * Persisted flag read alongside BaseApp.isNeedUpdateCellDict; either one being true makes
     * needsCellDictReload return true.
     */
    private static final String CELL_DICT_NEED_RELOAD_KEY = "CELL_DICT_NEED_RELOAD";
    /**
     * Filled lazily by getDictDir. Paths are built as dictDir + fileName, so the value must end
     * with a path separator.
     */
    private static String dictDir;
    private static boolean pendingFlag;

    /**
     * Each check runs only if the previous one started no download. A true from the hot step, for
     * example, leaves the ban and city checks for a later call.
     */
    public static void checkDictUpdates(Context context) {
        boolean flag = false;
        // The config may be null. Both download helpers return false on a null config, so a
        // missing config falls through to the city check.
        ParameterConfig config = ConfigUtils.getConfig();
        //热更词库
        try {
            flag = downloadHotDictIfNeeded(context, config);
            //屏蔽词
            if (!flag) {
                flag = downloadBanDictIfNeeded(context, config);
            }

            //城市词库
            if (!flag) {
                checkCityDict(context);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 获取拼音词库文件存放的文件夹
     *
     * @return 词库目录
     */
    public static String getDictDir() {
        // A null or empty cached value triggers the lookup again, so an empty result is fetched
        // anew on every call.
        if (TextUtils.isEmpty(dictDir)) {
            dictDir = IMCoreService.p();
        }
        return dictDir;
    }

    /**
     * @param status 0:初始化hot
     */
    public static void initInputCore(Context context, int status, JavaCloudClientAgent agent) {
        // Translates the keyboard mode into the core's mode: 1 gives 1, 3 or 6 gives 2, 2 gives 3,
        // and any other value gives 0.
        int mode = 0;
        int keyBoardMode = KeyboardManager.getInstance().getKeyBoardMode(context);
        if (keyBoardMode == 1) {
            mode = 1;
        } else if (keyBoardMode == 3 || keyBoardMode == 6) {
            mode = 2;
        } else if (keyBoardMode == 2) {
            mode = 3;
        }
        boolean autoCorrection = (Boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_ERRORCORRECT", true);
        boolean fuzzySyllabusSwitch = (Boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", false);
        int fuzzySyllabusMode = (Integer) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_FRZZY_SYLLABLES_DATA", 0);
        if (!fuzzySyllabusSwitch) {
            fuzzySyllabusMode = 0;//模糊音开关关闭时，模糊音的模式就无所谓了
        }
        HashMap<String, Object> countMap = new HashMap<String, Object>();
        // While BaseApp.isInitSoSuccess is false, every call retries the full init, whatever the
        // status. Only a successful init sets the flag.
        if (!BaseApp.isInitSoSuccess) {
            long start = System.nanoTime();
            BaseApp.isInitSoSuccess = IMCoreInputSdk.getInstance().init(agent, mode, autoCorrection, fuzzySyllabusMode);//初始化算法core
            // Elapsed time in whole milliseconds; for example, 2,500,000 ns between the two
            // readings gives 2.
            long cost = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            countMap.put("cost", cost);
            // The error details are gathered inside the try, so an exception from these calls
            // still leaves cost and result in the report.
            try {
                if (BaseApp.isInitSoSuccess) {
                    countMap.put("result", 0);
                } else {
                    countMap.put("result", 1);
                }
                countMap.put("content", PinyinCore.CoreGetLastError());
                // %08x pads the int to eight lowercase hex digits; for example, 255 becomes
                // 000000ff.
                countMap.put("content2", String.format("%08x", IMCoreService.a(1)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only a true setting is passed on to IMCoreService.b, and only after the full init.
            boolean force = Settings.getSetting("complexit_confs_change_key");
            if (force) {
                IMCoreService.b(force);
            }

        } else {
            // With an already initialized core, only status 0 runs the hot init. Other statuses
            // send a report that holds only the status.
            if (status == 0) {
                if (IMCoreInputSdk.getInstance().initHot()) {//初始化算法core
                    countMap.put("result", 0);
                } else {
                    countMap.put("result", 1);
                }
                countMap.put("content2", String.format("%08x", IMCoreService.a(0)));
            }
        }
        countMap.put("status", status);

        CountUtil.doCount(BaseApp.getContext(), 8, 425, countMap);
    }

    /**
     * Saved data refreshed within the last hour (for example, 30 minutes ago) only re-downloads
     * when both city files are missing and a URL is known. Data saved 2 hours ago, a future
     * timestamp, or no data at all asks the server instead.
     */
    private static void checkCityDict(Context context) {
        CityDictData data = KVStorage.getDefault().getParcelable(CITY_DICT_KEY, CityDictData.class, null);
        if (data != null) {
            String baseDir = DictHelper.getDictDir();
            File cityDict = new File(baseDir + "city.dat");
            File cityDict2 = new File(baseDir + "city2.dat");
            long currentTime = System.currentTimeMillis();
            if (currentTime > data.getUpdateTime() && currentTime - data.getUpdateTime() <= ONE_HOUR_MS) {
                if (!cityDict.exists() && !cityDict2.exists() && !TextUtils.isEmpty(data.getCikuUrl())) {
                    downloadCityDict(context, data);
                }
            } else {
                refreshCityDict(context, data);
            }
        } else {
            // data is null here, so the request sees no local copy and any reply with a URL is
            // downloaded.
            refreshCityDict(context, data);
        }
    }

    //重新请求网络
    private static void refreshCityDict(Context context, CityDictData localCityDict) {
        requestCityDictUpdate(context, localCityDict);
    }

    private static void requestCityDictUpdate(Context context, CityDictData localCityDict) {
        // When the reply names the same city with a version not newer than the local one, only the
        // local update time is renewed. This keeps checkCityDict from asking again within the
        // hour.
        CQRequestTool.postUpdateCityDict(context, new NetUtils.OnPostNetDataListener<CityDictResponse>() {

            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                String cityName = null;
                if (!TextUtils.isEmpty(cityName)) {
                    params.put("cityName", cityName);
                }
                return params;
            }

            @Override
            public void onSuccess(CityDictResponse dat) {
                // A reply with null data changes nothing, so the next check asks again.
                if (dat.data != null) {
                    CityDictData cityDictData = dat.data;
                    // Example: local version 5 and server version 5 for the same city only
                    // restamps the local copy. Server version 6, or a different city, downloads
                    // the new file.
                    if (localCityDict != null && localCityDict.getCityName().equals(cityDictData.getCityName()) && cityDictData.getCikuVersion() <= localCityDict.getCikuVersion()) {
                        localCityDict.setUpdateTime(System.currentTimeMillis());
                        KVStorage.getDefault().saveParcelable(CITY_DICT_KEY, localCityDict);
                    } else {
                        if (!TextUtils.isEmpty(cityDictData.getCikuUrl())) {
                            downloadCityDict(context, cityDictData);
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String errMsg, CityDictResponse response) {

            }
        });
    }

    private static void downloadCityDict(Context context, CityDictData cityDictData) {
        // Returns without counting anything when there is no connection.
        if (!LDNetUtil.isNetworkConnected(context)) {
            return;
        }
        String basePath = getDictDir();
        File cityDict = new File(basePath + "city.dat");
        // Deleting first means a failed download leaves no city.dat. checkCityDict then downloads
        // again within the hour if city2.dat is also absent.
        if (cityDict.exists()) {
            cityDict.delete();
        }
        new StringBuilder()
                .append("download CityDict from ").append(cityDictData.getCikuUrl())
                .append(" to ").append(cityDict.getAbsolutePath());

        // The flag is false and the target is a file path, unlike the hot and ban downloads, which
        // pass true with a directory and act in unZipSuccess. Here the work happens in
        // onDownloadSuccess.
        boolean downloadFile = DownLoadUtils.downloadFile(context, cityDictData.getCikuUrl(), cityDict.getAbsolutePath(), false, new DownLoadUtils.DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onDownloadSuccess(File file) {
                // Sets the flag that reloadDictsIfNeeded reads for status 5, and stamps the data
                // so checkCityDict stays quiet for an hour.
                BaseApp.isNeedUpdateCityDic = true;
                cityDictData.setUpdateTime(System.currentTimeMillis());
                KVStorage.getDefault().saveParcelable(CITY_DICT_KEY, cityDictData);
                new StringBuilder()
                        .append("地域词库下载成功 ")
                        .append(file.getAbsolutePath());
                // Running total kept in KVStorage and sent as a string; for example, a stored 3 is
                // reported and saved as 4.
                int unzipFile_num = KVStorage.getDefault().getInt(CITY_DICT_UNZIP_NUM_KEY, 0);
                HashMap<String, String> countMap = new HashMap<>();
                unzipFile_num++;
                countMap.put("num", String.valueOf(unzipFile_num));
                CountUtil.doCount(context, 9, 1008, countMap);
                KVStorage.getDefault().saveInt(CITY_DICT_UNZIP_NUM_KEY, unzipFile_num);
            }

            @Override
            public void onFail() {

            }

            @Override
            public void unZipSuccess(String unZipPath) {
            }
        });
        // Counted as event 9/1007 only when downloadFile returns true, separately from the 9/1008
        // count in the success callback.
        if (downloadFile) {
            int download_num = KVStorage.getDefault().getInt(CITY_DICT_DOWNLOAD_NUM_KEY, 0);
            HashMap<String, String> countMap = new HashMap<>();
            download_num++;
            countMap.put("num", String.valueOf(download_num));
            CountUtil.doCount(context, 9, 1007, countMap);
            KVStorage.getDefault().saveInt(CITY_DICT_DOWNLOAD_NUM_KEY, download_num);
        }
    }


    /**
     * 是否下载了热词
     */
    private static boolean downloadHotDictIfNeeded(Context context, ParameterConfig config) {
        String baseDir = getDictDir();
        if (config != null) {
            String hotDictUrl = config.keyboard_hot_url_v3;
            // Returns true as soon as a download starts, not when it ends. The URL is saved only
            // in unZipSuccess, so an unfinished or failed download is started again on the next
            // check.
            if (!TextUtils.isEmpty(hotDictUrl) && !hotDictUrl.equals(KVStorage.getDefault()
                    .getString(HOT_DICT_KEY, ""))) {
                DownLoadUtils.downloadFile(context, hotDictUrl, baseDir, true, new DownLoadUtils.DownloadListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(float progress) {

                    }

                    @Override
                    public void onDownloadSuccess(File file) {

                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void unZipSuccess(String unZipPath) {
                        BaseApp.isNeedUpdateDict = 2;

                        // The flag and the URL are set together only after unpacking, which marks
                        // this URL as done for later checks.
                        KVStorage.getDefault().saveString(HOT_DICT_KEY, hotDictUrl);
                    }
                });
                return true;
            }
        }
        return false;
    }

    private static boolean downloadBanDictIfNeeded(Context context, ParameterConfig config) {
        String baseDir = getDictDir();
        if (config != null) {
            String banDictUrl = config.banDictUrl;
            // Same flow as the hot dictionary, keyed on config.banDictUrl. Here unZipSuccess sets
            // the flag that reloadDictsIfNeeded reads for status 4.
            if (!TextUtils.isEmpty(banDictUrl) && !banDictUrl.equals(KVStorage.getDefault()
                    .getString(BAN_DICT_KEY, ""))) {
                DownLoadUtils.downloadFile(context, banDictUrl, baseDir, true, new DownLoadUtils.DownloadListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(float progress) {

                    }

                    @Override
                    public void onDownloadSuccess(File file) {

                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void unZipSuccess(String unZipPath) {
                        BaseApp.isNeedUpdateBanDic = true;
                        KVStorage.getDefault().saveString(BAN_DICT_KEY, banDictUrl);
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * 重新加载需要更新的词库，并打点上报结果
     */
    public static void reloadDictsIfNeeded() {
        // Each block runs only when its flag is set and clears the flag only on success, so a
        // failed reload is retried on the next call. The status values are 4 for ban, 5 for city,
        // 6 for personal and 7 for the second cell dictionary.
        if (BaseApp.isNeedUpdateBanDic) {
            boolean banResult = IMCoreService.t();
            HashMap<String, Object> countMap = new HashMap<String, Object>();
            if (banResult) {
                BaseApp.isNeedUpdateBanDic = false;
                countMap.put("result", 0);
            } else {
                countMap.put("result", 1);
            }
            countMap.put("content", PinyinCore.CoreGetLastError());
            countMap.put("status", 4);
            CountUtil.doCount(BaseApp.getContext(), 8, 425, countMap);
        }
        if (BaseApp.isNeedUpdateCityDic) {
            boolean cityResult = IMCoreService.u();
            HashMap<String, Object> countMap = new HashMap<String, Object>();
            if (cityResult) {
                BaseApp.isNeedUpdateCityDic = false;
                countMap.put("result", 0);
            } else {
                countMap.put("result", 1);
            }
            countMap.put("content", PinyinCore.CoreGetLastError());
            countMap.put("status", 5);
            // The unary plus has no effect; the value is formatted as eight hex digits, as in
            // initInputCore.
            countMap.put("content2", String.format("%08x", +IMCoreService.a(0)));
            CountUtil.doCount(BaseApp.getContext(), 8, 425, countMap);
        }
        // Either the in-memory flag or the persisted boolean triggers this. Success clears both
        // through setPersonalDictNeedReload.
        if (BaseApp.isNeedUpdatePersonalDict || KVStorage.getDefault().getBoolean(PERSONAL_DICT_NEED_RELOAD_KEY, false)) {
            //重新加载个人词库
            boolean success = PinyinCore.CoreReloadCellDict();
            HashMap<String, Object> countMap = new HashMap<String, Object>();
            if (success) {
                setPersonalDictNeedReload(false);
                BaseApp.isNeedUpdatePersonalDict = false;
                countMap.put("result", 0);
            } else {
                countMap.put("result", 1);
            }
            countMap.put("content", PinyinCore.CoreGetLastError());
            countMap.put("status", 6);
            CountUtil.doCount(BaseApp.getContext(), 8, 425, countMap);
        }
        // Delegates to reloadCell2Dict, which reports status 7.
        if (needsCellDictReload()) {
            reloadCell2Dict();
        }

    }

    //重新加载屏蔽词库
    private static void reportBanDictStatus() {
        // Same steps and report as the ban block in reloadDictsIfNeeded, but run without checking
        // the flag.
        boolean banResult = IMCoreService.t();
        HashMap<String, Object> countMap = new HashMap<String, Object>();
        if (banResult) {
            BaseApp.isNeedUpdateBanDic = false;
            countMap.put("result", 0);
        } else {
            countMap.put("result", 1);
        }
        countMap.put("content", PinyinCore.CoreGetLastError());
        countMap.put("status", 4);
        CountUtil.doCount(BaseApp.getContext(), 8, 425, countMap);
    }

    //重新加载城市词库
    private static void reportCityDictStatus() {
        // Same steps and report as the city block in reloadDictsIfNeeded, but run without checking
        // the flag.
        boolean cityResult = IMCoreService.u();
        HashMap<String, Object> countMap = new HashMap<String, Object>();
        if (cityResult) {
            BaseApp.isNeedUpdateCityDic = false;
            countMap.put("result", 0);
        } else {
            countMap.put("result", 1);
        }
        countMap.put("content", PinyinCore.CoreGetLastError());
        countMap.put("status", 5);
        countMap.put("content2", String.format("%08x", +IMCoreService.a(0)));
        CountUtil.doCount(BaseApp.getContext(), 8, 425, countMap);
    }

    private static void reportCellDictStatus() {
        // Same steps and report as the personal block in reloadDictsIfNeeded, but run without
        // checking either flag.
        boolean success = PinyinCore.CoreReloadCellDict();
        HashMap<String, Object> countMap = new HashMap<String, Object>();
        if (success) {
            setPersonalDictNeedReload(false);
            BaseApp.isNeedUpdatePersonalDict = false;
            countMap.put("result", 0);
        } else {
            countMap.put("result", 1);
        }
        countMap.put("content", PinyinCore.CoreGetLastError());
        countMap.put("status", 6);
        CountUtil.doCount(BaseApp.getContext(), 8, 425, countMap);
    }

    public static void reloadCell2Dict() {
        // Success clears both the in-memory and the persisted flag. Failure leaves them set, so
        // reloadDictsIfNeeded tries again.
        boolean success = PinyinCore.CoreReloadCell2Dict();
        HashMap<String, Object> countMap = new HashMap<String, Object>();
        if (success) {
            setCellDictNeedReload(false);
            countMap.put("result", 0);
        } else {
            countMap.put("result", 1);
        }
        countMap.put("content", PinyinCore.CoreGetLastError());
        countMap.put("status", 7);
        CountUtil.doCount(BaseApp.getContext(), 8, 425, countMap);
    }

    private static boolean isPersonalDictExpired() {
        long lastUpdateTime = KVStorage.getDefault().getLong(PERSONAL_DICT_UPDATE_TIME_KEY, 0);
        long currentTime = System.currentTimeMillis();
        // Math.abs makes a saved time in the future count too. A time 25 hours ahead or behind is
        // expired; 23 hours either way is not.
        return Math.abs(currentTime - lastUpdateTime) >= ONE_DAY_MS;
    }

    private static void savePersonalDictUpdateTime() {
        KVStorage.getDefault().saveLong(PERSONAL_DICT_UPDATE_TIME_KEY, System.currentTimeMillis());
    }

    private static boolean needsPersonalDictReload() {
        return BaseApp.isNeedUpdatePersonalDict || KVStorage.getDefault().getBoolean(PERSONAL_DICT_NEED_RELOAD_KEY, false);
    }

    /**
     * Writes both places, so needsPersonalDictReload and the check in reloadDictsIfNeeded agree.
     */
    private static void setPersonalDictNeedReload(boolean need) {
        BaseApp.isNeedUpdatePersonalDict = need;
        KVStorage.getDefault().saveBoolean(PERSONAL_DICT_NEED_RELOAD_KEY, need);
    }

    public static void fetchPersonalDict(Context context) {
        long lastUpdateTime = KVStorage.getDefault().getLong(PERSONAL_DICT_UPDATE_TIME_KEY, 0);
        long currentTime = System.currentTimeMillis();

        // Runs only on Wi-Fi and only when the saved time is at least a day away, in either
        // direction, from now.
        if (Math.abs(currentTime - lastUpdateTime) >= ONE_DAY_MS && NetworkUtil.isWifi(context)) {
            final List personalDictList = IMCoreService.w();
            CQRequestTool.getPersonalizedDict(context, PersonalDictResponse.class, new NetUtils.OnPostNetDataListener<PersonalDictResponse>() {
                @Override
                public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                    params.put("cikuList", personalDictList);
                    return params;
                }

                @Override
                public void onSuccess(PersonalDictResponse response) {
                    // Any non-null response stamps the time before downloads start. A failed
                    // download is therefore not retried until a day later.
                    if (response != null) {
                        savePersonalDictUpdateTime();
                        // Called with response.data even when it is null or empty, before any
                        // download begins.
                        IMCoreService.a(response.data);
                        if (response.data != null && response.data.size() > 0) {
                            downloadPersonalDicts(context, response.data);
                        }
                    }
                }

                @Override
                public void onFail(int code, String errMsg, PersonalDictResponse response) {
                }
            });
        }
    }

    private static void downloadPersonalDicts(Context context, List<PersonalDict> personalDictList) {
        downloadPersonalDictsFrom(context, personalDictList, 0);
    }

    /**
     * Walks the list from startIndex and starts one download at a time, skipping entries with no
     * URL or any entry reached while off Wi-Fi. The break leaves the rest to the callbacks, which
     * resume at index + 1. Example: with three entries where entry 0 has no URL, entry 1 downloads
     * and its callback resumes at 2. onFail resumes nothing, so a failed download ends the walk.
     */
    private static void downloadPersonalDictsFrom(final Context context, final List<PersonalDict> personalDictList, int startIndex) {
        // The i >= 0 guard means a negative startIndex downloads nothing.
        for (int i = startIndex; i >= 0 && i < personalDictList.size(); i++) {
            final int index = i;
            PersonalDict dict = personalDictList.get(i);
            if (NetworkUtil.isWifi(context) && !TextUtils.isEmpty(dict.cikuUrl)) {
                DownLoadUtils.downloadFile(context, dict.cikuUrl, getDictDir(), true, new DownLoadUtils.DownloadListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(float progress) {

                    }

                    @Override
                    public void onDownloadSuccess(File file) {
                        downloadPersonalDictsFrom(context, personalDictList, index + 1);
                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void unZipSuccess(String unZipPath) {
                        // Each unpacked entry marks the personal dictionary for reload, in memory
                        // and in KVStorage.
                        setPersonalDictNeedReload(true);
                        downloadPersonalDictsFrom(context, personalDictList, index + 1);
                    }
                });
                break;
            }
        }
    }

    public static boolean needsCellDictReload() {
        return BaseApp.isNeedUpdateCellDict || KVStorage.getDefault().getBoolean(CELL_DICT_NEED_RELOAD_KEY, false);
    }

    public static void setCellDictNeedReload(boolean need) {
        BaseApp.isNeedUpdateCellDict = need;
        KVStorage.getDefault().saveBoolean(CELL_DICT_NEED_RELOAD_KEY, need);
    }

    public static void downloadCellDict(Context context, String downloadUrl, DownLoadUtils.DownloadListener listener) {
        // Needs a non-empty URL and Wi-Fi; otherwise the caller's listener gets no callback at
        // all.
        if (TextUtils.isEmpty(downloadUrl) || !NetworkUtil.isWifi(context)) {
            return;
        }
        String baseDir = getDictDir();
        // The file name is the text after the last '/': a URL ending in /b.dat writes dictDir +
        // "b.dat". A URL with no '/' gives lastIndexOf -1 plus 1, which is 0, so the whole URL is
        // used.
        File cellDict = new File(baseDir + downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
        if (cellDict.exists()) {
            cellDict.delete();
        }

        new StringBuilder()
                .append("download CellDict from ").append(downloadUrl)
                .append(" to ").append(cellDict.getAbsolutePath());

        DownLoadUtils.downloadFile(context, downloadUrl, cellDict.getAbsolutePath(), false, listener);
    }

    public static void downloadSyncUserDict(Context context, String downloadUrl, String userDictPath, DownLoadUtils.DownloadListener downloadListener) {
        // Checks only the URL, with no network test, and writes to the caller's path using the
        // caller's listener.
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        new StringBuilder()
                .append("download SyncUserDict from ").append(downloadUrl)
                .append(" to ").append(userDictPath);

        DownLoadUtils.downloadFile(context, downloadUrl, userDictPath, false, downloadListener);
    }

}
