package com.elvenor.advlib.core;

import android.util.Pair;

import java.util.List;

/**
 * 各 dsp 广告的统一封装：素材、价格、落地页与下载应用信息
 */
public interface IDspAppInfoWrapper extends IDspAdModelWrapper {
    boolean isFilterSDK();

    boolean isNative();

    boolean isSplash();

    int getPrice();

    int getEcpmLevel();

    String getTitle();

    String getDes();

    List<String> getImageList();

    int convertMaterialType();

    String getDspRequestID();

    String generateAdID();

    Pair<Integer, Integer> getPicSize();

    int getInteractionType();

    String getAdLogoUrl();

    String getLandPageUrl();

    String getVideoUrl();

    String getVideoCoverImage();

    String getAppIconUrl();

    String getAppName();

    String getAppPackageName();

    String getDeepLink();

    int getPutType();

    String getDownloadUrl();

    String getAuthorName();

    String getMarketLink();

    void bindDownloadListener(AppDownloadListener listener);

    Object getAdModel();

    /**
     * 下载类广告的下载进度回调
     */
    interface AppDownloadListener {
    }
}
