package com.qualavel.jm.ad.openad;

/**
 * 开屏广告加载失败（无广告或超时）回调
 */
public interface IOpenAdFailedListener {
    void onAdFailed();
}
