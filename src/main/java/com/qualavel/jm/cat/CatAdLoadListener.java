package com.qualavel.jm.cat;

import com.dorvanor.sdk.BDAdvanceNativeRenderItem;

/**
 * 猫广告加载成功回调；无广告时不回调
 */
public interface CatAdLoadListener {
    void onAdLoad(BDAdvanceNativeRenderItem item);
}
