/*
 * Keeps ad-click counters for the skin screen and the "my" screen in shared preferences, each
 * under its own string key. The save methods read the stored int and write it back plus one, and
 * the get methods return the stored value plus one. getCurrentAdCount picks one of these getters
 * from an ad code. The counts reset only through clearCount, so they are per day only when
 * clearCount runs before them.
 */
package com.qualavel.jm.ad.util;

import android.text.TextUtils;

import common.support.base.BaseApp;
import common.support.utils.DateUtils;
import common.support.utils.SPUtils;

public final class AdCountUtil {


    //----------键盘皮肤看广告相关-----------

    /**
     *  保存表情专辑广告点击次数（暂不统计）
     */
    public static void saveAuthAlbumCount() {
    }

    /**
     * 保存键盘皮肤广告点击次数
     */
    public static void saveSkinADCount(){
        // A missing key reads as 0, so the first click stores 1.
        int count = SPUtils.getInt(BaseApp.getContext(),"KEY_SKIN_AD_COUNT",0);
        SPUtils.put(BaseApp.getContext(),"KEY_SKIN_AD_COUNT",Integer.valueOf(count + 1));
    }

    /**
     * 保存常用语广告点击次数
     */
    public static void savePhraseCount(){
        int count = SPUtils.getInt(BaseApp.getContext(),"KEY_PHRASE_AD_COUNT",0);
        SPUtils.put(BaseApp.getContext(),"KEY_PHRASE_AD_COUNT",Integer.valueOf(count + 1));
    }

    /**
     * 获取皮肤广告点击次数
     */
    public static int getSkinAdCount() {
        // Returns one more than the stored count, so two saved clicks give 3.
        return SPUtils.getInt(BaseApp.getContext(), "KEY_SKIN_AD_COUNT", 0) + 1;
    }


    //----------我的界面看广告相关-----------
    /**
     * 保存我的界面广告点击次数
     */
    public static void saveMdADCount(){
        int count = SPUtils.getInt(BaseApp.getContext(),"KEY_MD_AD_COUNT",0);
        SPUtils.putInt(BaseApp.getContext(),"KEY_MD_AD_COUNT",(count + 1));
    }

    /**
     * 获取我的界面广告点击次数
     */
    public static int getMdAdCount(){
        return SPUtils.getInt(BaseApp.getContext(), "KEY_MD_AD_COUNT", 0) + 1;
    }


    //----------皮肤/我的界面看广告相关-----------
    public static int getCurrentAdCount(String adCode) {
        // -1 is returned for any code that matches neither screen, including a null adCode, since
        // TextUtils.equals with one null argument is false.
        int currentCount = -1;
        if (TextUtils.equals("act_jianpanjili_1", adCode)) {
            //皮肤界面广告点击数
            currentCount = AdCountUtil.getSkinAdCount();
        } else if (TextUtils.equals("act_renwumdjl_1", adCode)) {
            //我的界面广告点击数
            currentCount = AdCountUtil.getMdAdCount();
        }
        return currentCount;
    }

    /**
     * 首次或跨天时清零皮肤和我的界面广告点击次数
     */
    public static void clearCount(){
        // Any exception is swallowed, so a failure leaves the counters as they were.
        try {
            String newTime = DateUtils.getStringDateShort();
            String oldTime = SPUtils.getString(BaseApp.getContext(),"KEY_AD_COUNT_TIME","");
            // The date is saved before the comparison, so every call moves the reference day
            // forward whether or not a reset follows.
            SPUtils.putString(BaseApp.getContext(),"KEY_AD_COUNT_TIME",newTime);

            // No stored date means there is no earlier day to compare against, so both counters
            // start at zero.
            if(TextUtils.isEmpty(oldTime)){
                SPUtils.putInt(BaseApp.getContext(),"KEY_SKIN_AD_COUNT",0);
                SPUtils.putInt(BaseApp.getContext(),"KEY_MD_AD_COUNT",0);
            }else {
                // Only a positive difference resets the counters; zero or a negative result leaves
                // them unchanged.
                long days = DateUtils.getDays(newTime,oldTime);
                if(days > 0){
                    SPUtils.putInt(BaseApp.getContext(),"KEY_SKIN_AD_COUNT",0);
                    SPUtils.putInt(BaseApp.getContext(),"KEY_MD_AD_COUNT",0);
                }
            }
        }catch (Exception e){

        }
    }

}
