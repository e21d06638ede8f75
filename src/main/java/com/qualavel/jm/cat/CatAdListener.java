package com.qualavel.jm.cat;

import com.dorvanor.sdk.BDAdvanceNativeRenderItem;

/**
 * 猫广告（自渲染信息流）展示与点击回调
 */
public interface CatAdListener {
    void onAdClick();

    void onAdShow(BDAdvanceNativeRenderItem item);
}
