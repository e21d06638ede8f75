package com.elvenor.advlib.trdparty.unionset.utils;

/**
 * 判断宿主是否打包了各广告联盟的SDK（按类名查找）
 */
public class DspReflectSupportUtils {

    private static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isSupportTouTiao() {
        return hasClass("com.bykv.vk.openvk.TTVfSdk");
    }

    /** 穿山甲服务端竞价同样依赖穿山甲SDK */
    public static boolean isSupportCSJS() {
        return isSupportTouTiao();
    }

    /** 新版华为广告SDK（HMS） */
    public static boolean isIsHWNVSDK() {
        return hasClass("com.huawei.hms.ads.nativead.NativeAdLoader");
    }

    public static boolean isSupportFuNengSdk() {
        return hasClass("com.fn.sdk.api.reward.FnRewardAd");
    }

    public static boolean isSupportGuangHui() {
        return hasClass("com.qttsdk.glxh.sdk.client.NativeAdData");
    }
}
