/*
 * Holds one process-wide cache for keyboard ad words: the last material, a from-cache flag,
 * per-key show and click counters kept in memory, and the last request time saved through SPUtils.
 * should() returns true when the config switch is on and the material is missing or older than the
 * configured threshold. getReportMap turns a material into report parameters. The counters keep
 * growing until clearLimitMap empties them.
 */
package com.qualavel.client.pinyin.pic;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.helper.InputServiceHelper;

import common.support.base.BaseApp;
import common.support.model.response.JddAdKeyboardWordData;
import common.support.utils.AppUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;

import java.util.HashMap;

/**
 * @description: 本地广告缓存数据帮助类
 */
public final class LocalAdHelper {

    private static final String KEY_LOCAL_AD_TIME = "KEY_LOCAL_AD_TIME_V1";

    /**
     * Holder class: the JVM initializes it, and so creates the instance, on the first
     * getInstance() call, with class-initialization locking guarding creation.
     */
    static class Inner {
        private static LocalAdHelper instance = new LocalAdHelper();

        private Inner() {
        }
    }

    //缓存上次请求键盘测量广告词的数据实体
    private JddAdKeyboardWordData mAdWordMaterial;
    private HashMap<String, Integer> mPackageShowLimitMap = new HashMap<>();
    private HashMap<String, Integer> mPackageClickLimitMap = new HashMap<>();
    private boolean mFromCache;

    private LocalAdHelper() {
    }

    public static LocalAdHelper getInstance() {
        return Inner.instance;
    }

    //是否需要启用虚拟数据缓存
    public final boolean should() {
        // With the switch off the result is false whatever the cache holds.
        if (!ConfigUtils.keyboardAdVirtualSwitch()) {
            return false;
        }

        if (getAdWordMaterial() == null) {
            return true;
        }

        // The config value is taken as seconds. Example: a value of 30 gives 30000 ms, so a
        // request saved 45 s ago returns true and one saved 10 s ago returns false.
        int cacheThreshold = ConfigUtils.keyboardAdVirtualCache() * 1000;
        long requestTime = getRequestTime();
        // A time of 0 means no request time was saved, since getRequestTime defaults to 0.
        if (requestTime <= 0) {
            return true;
        }
        return System.currentTimeMillis() - requestTime > cacheThreshold;
    }

    /**
     * Call after a request so that should() measures the cache age from it.
     */
    public final void saveRequestTime() {
        SPUtils.putLong(BaseApp.getContext(), KEY_LOCAL_AD_TIME, System.currentTimeMillis());
    }

    public final long getRequestTime() {
        return SPUtils.getLong(BaseApp.getContext(), KEY_LOCAL_AD_TIME, 0);
    }

    public final void setAdWordMaterial(JddAdKeyboardWordData adWordMaterial) {
        this.mAdWordMaterial = adWordMaterial;
    }

    public final JddAdKeyboardWordData getAdWordMaterial() {
        return mAdWordMaterial;
    }

    public final void setFromCache(boolean fromCache) {
        this.mFromCache = fromCache;
    }

    public final boolean isFromCache() {
        return mFromCache;
    }

    public final void putShowLimit(String key) {
        if (mPackageShowLimitMap == null) {
            mPackageShowLimitMap = new HashMap<>();
        }
        // Example: three calls with the same key leave 3; the first call stores 1 and returns
        // early.
        Integer impression = mPackageShowLimitMap.get(key);
        if (impression == null) {
            impression = 1;
            mPackageShowLimitMap.put(key, impression);
            return;
        }
        impression = impression + 1;
        mPackageShowLimitMap.put(key, impression);
    }

    public final int getShowLimit(String key) {
        // An unknown key or an empty map reads as 0.
        if (mPackageShowLimitMap == null || mPackageShowLimitMap.isEmpty()) {
            return 0;
        }

        Integer impression = mPackageShowLimitMap.get(key);
        return impression == null ? 0 : impression;
    }

    public final void putClickLimit(String key) {
        if (mPackageClickLimitMap == null) {
            mPackageClickLimitMap = new HashMap<>();
        }
        Integer impression = mPackageClickLimitMap.get(key);
        if (impression == null) {
            impression = 1;
            mPackageClickLimitMap.put(key, impression);
            return;
        }
        impression = impression + 1;
        mPackageClickLimitMap.put(key, impression);
    }

    public final int getClickLimit(String key) {
        if (mPackageClickLimitMap == null || mPackageClickLimitMap.isEmpty()) {
            return 0;
        }

        Integer impression = mPackageClickLimitMap.get(key);
        return impression == null ? 0 : impression;
    }

    /**
     * Resets both counters for every key; the cached material and the request time are kept.
     */
    public final void clearLimitMap() {
        if (mPackageShowLimitMap != null) {
            mPackageShowLimitMap.clear();
        }
        if (mPackageClickLimitMap != null) {
            mPackageClickLimitMap.clear();
        }
    }

    /**
     * Returns null only for a null material. Otherwise content and keyword are added when
     * non-empty, and type only when the context is the PinyinIME service; an exception stops
     * filling and returns the entries added so far.
     */
    public final HashMap<String, String> getReportMap(Context context, JddAdKeyboardWordData adWordMaterial) {
        if (adWordMaterial == null) {
            return null;
        }

        HashMap<String, String> adData = new HashMap<>();
        try {
            String appPackage = adWordMaterial.appPackage;
            if (!TextUtils.isEmpty(appPackage)) {
                adData.put("content", appPackage);
            }

            if (!TextUtils.isEmpty(adWordMaterial.inputText)) {
                adData.put("keyword", adWordMaterial.inputText);
            }

            if (context instanceof PinyinIME) {
                //获取当前输入框信息
                EditorInfo currentInputEditorInfo = ((PinyinIME) context).getCurrentInputEditorInfo();
                boolean inWeiXinChat = InputServiceHelper.isInWeiXinChat(currentInputEditorInfo);

                // The mini-program case needs both a WeChat chat field and a non-empty
                // materialAppid; failing either, type depends on whether appPackage is installed.
                if (inWeiXinChat && !TextUtils.isEmpty(adWordMaterial.materialAppid)) {
                    //微信小程序广告
                    adData.put("type", "1");
                } else {
                    if (AppUtils.isInstalledApk(context, appPackage)) {
                        //已经安装
                        adData.put("type", "2");
                    } else {
                        //未安装
                        adData.put("type", "3");
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return adData;
    }
}
