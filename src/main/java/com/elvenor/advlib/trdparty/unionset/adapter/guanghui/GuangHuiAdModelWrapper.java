package com.elvenor.advlib.trdparty.unionset.adapter.guanghui;

import android.util.Pair;

import com.elvenor.advlib.core.IDspAppInfoWrapper;
import com.qttsdk.glxh.sdk.client.AdController;
import com.qttsdk.glxh.sdk.client.NativeAdData;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类用于封装广汇（聚合）sdk返回的广告：信息流为 NativeAdData，开屏为 AdController。
 * sdk 只给出标题、视频时长与点击地址（扩展字段 ext.CLICK_URL），其余字段为空
 */
public class GuangHuiAdModelWrapper implements IDspAppInfoWrapper {
    private final Object mAdModel;

    public GuangHuiAdModelWrapper(Object mAdModel) {
        this.mAdModel = mAdModel;
    }

    /** 应用类广告的详情页，sdk 未给出 */
    public String getWidgetUrl() {
        return "";
    }

    @Override
    public boolean isFilterSDK() {
        return false;
    }

    @Override
    public boolean isNative() {
        return mAdModel instanceof NativeAdData;
    }

    @Override
    public boolean isSplash() {
        return mAdModel instanceof AdController;
    }

    @Override
    public int getPrice() {
        return 0;
    }

    @Override
    public int getEcpmLevel() {
        return 0;
    }

    @Override
    public String getTitle() {
        return mAdModel instanceof NativeAdData ? ((NativeAdData) mAdModel).getTitle() : "";
    }

    @Override
    public String getDes() {
        return "";
    }

    @Override
    public List<String> getImageList() {
        return new ArrayList<>();
    }

    /** 有视频时长为视频（4），否则为图片（1） */
    @Override
    public int convertMaterialType() {
        if (mAdModel instanceof NativeAdData) {
            return ((NativeAdData) mAdModel).getVideoDuration() > 0 ? 4 : 1;
        }
        return 0;
    }

    @Override
    public String getDspRequestID() {
        return "";
    }

    @Override
    public String generateAdID() {
        return String.valueOf(getTitle()).hashCode() + "";
    }

    @Override
    public Pair<Integer, Integer> getPicSize() {
        return new Pair<>(0, 0);
    }

    /** 1 为落地页广告；sdk 未给出是否为下载类（2） */
    @Override
    public int getInteractionType() {
        return 1;
    }

    @Override
    public String getAdLogoUrl() {
        return "";
    }

    @Override
    public String getLandPageUrl() {
        if (mAdModel instanceof NativeAdData && ((NativeAdData) mAdModel).getAdExtras() != null) {
            return ((NativeAdData) mAdModel).getAdExtras().getStringExtra("ext.CLICK_URL", "");
        }
        return "";
    }

    @Override
    public String getVideoUrl() {
        return "";
    }

    @Override
    public String getVideoCoverImage() {
        return "";
    }

    @Override
    public String getAppIconUrl() {
        return "";
    }

    @Override
    public String getAppName() {
        return "";
    }

    @Override
    public String getAppPackageName() {
        return "";
    }

    @Override
    public String getDeepLink() {
        return "";
    }

    @Override
    public int getPutType() {
        return 0;
    }

    @Override
    public String getDownloadUrl() {
        return "";
    }

    @Override
    public String getAuthorName() {
        return "";
    }

    @Override
    public String getMarketLink() {
        return "";
    }

    @Override
    public void bindDownloadListener(AppDownloadListener listener) {
    }

    @Override
    public Object getAdModel() {
        return mAdModel;
    }
}
