package com.jk.lgxs.listener;

/**
 * 小程序返回 App 时带回的 extMsg
 */
public interface WXLaunchCallback {
    void onWXLaunchMiniProgram(String extMsg);
}
