package com.dorvanor.base.fullvideo;

import android.app.Activity;
import android.content.Context;

/**
 * 全屏视频广告：先加载，加载成功后展示
 */
public interface IFullVideoAd {
    void loadFullVideoAd(Context context, FullVideoAdParam param, FullVideoAdListener adListener);

    void showFullVideoAd(Activity activity);
}
