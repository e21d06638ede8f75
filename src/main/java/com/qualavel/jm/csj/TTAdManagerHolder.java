/*
 * Holds one process-wide instance that initializes the ad SDK once and remembers the app id it
 * used. initAdChannel returns early when StringUtils.withoutCsjChannel() is true. Otherwise it
 * runs TTVfSdk.init with a config from buildConfig on the first call only, and getCsjId then
 * returns that id. getTTAdManager and getCsjVersion go straight to the SDK manager.
 */
package com.qualavel.jm.csj;

import android.content.Context;

import com.bykv.vk.openvk.TTCustomController;
import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfSdk;

import common.support.utils.StringUtils;

/**
 * 单例管理类
 */

public class TTAdManagerHolder {

    /**
     * A static guard: after the first initialization, later calls with any app id are ignored and
     * csjId keeps the first value.
     */
    private static boolean sInit;
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TTAdManagerHolder ttAdManagerHolder;
    /**
     * null until the first initialization runs.
     */
    private String csjId;

    public static TTAdManagerHolder getInstance() {
        if (ttAdManagerHolder == null) {
            synchronized (TTAdManagerHolder.class) {
                if (ttAdManagerHolder == null) {
                    ttAdManagerHolder = new TTAdManagerHolder();
                }
            }
        }
        return ttAdManagerHolder;
    }

    private TTAdManagerHolder() {
    }

    /*
    获取广告实例
     */
    public TTVfManager getTTAdManager(){
        return TTVfSdk.getVfManager();
    }
    /*
    初始化SDK
     */
    public void initAdChannel(Context context, String appId) {
        initAdChannel(context, appId, null);
    }
    public void initAdChannel(Context context, String appId, TTCustomController ttCustomController) {

        if (StringUtils.withoutCsjChannel()) return;
        if (!sInit) {
            this.csjId = appId;
            TTVfSdk.init(context, buildConfig(appId, ttCustomController));
            sInit = true;
        }
    }

    /**
     * customController is null when reached through the two-argument initAdChannel.
     */
    private static TTVfConfig buildConfig(String appId, TTCustomController customController) {
        return new TTVfConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName("见萌输入法")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(false)
                .allowShowNotify(true)
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程
                .customController(customController)
                .build();
    }

    /**
     * 获取Sdk版本
     */
    public String getCsjVersion() {
        return TTVfSdk.getVfManager().getSDKVersion();
    }

    public String getCsjId() {
        return csjId;
    }
}
