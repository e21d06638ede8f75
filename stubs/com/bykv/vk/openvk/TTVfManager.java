/* Stand-in for the CSJ ad network SDK (com.bykv.vk.openvk), which no registry serves. Ads are not rebuilt: init succeeds and every load reports "no ad". */
package com.bykv.vk.openvk;

import android.content.Context;

public class TTVfManager {

    public TTVfNative createVfNative(Context context) {
        return new TTVfNative() {
            @Override
            public void loadVfList(VfSlot slot, final VfListListener listener) {
                TTVfSdk.post(() -> listener.onError(TTVfSdk.NO_AD, TTVfSdk.NO_AD_MSG));
            }

            @Override
            public void loadSphVs(VfSlot slot, final SphVfListener listener, int timeout) {
                TTVfSdk.post(() -> listener.onError(TTVfSdk.NO_AD, TTVfSdk.NO_AD_MSG));
            }

            @Override
            public void loadRdVideoVr(VfSlot slot, final RdVideoVfListener listener) {
                TTVfSdk.post(() -> listener.onError(TTVfSdk.NO_AD, TTVfSdk.NO_AD_MSG));
            }
        };
    }

    public String getSDKVersion() {
        return "0";
    }

    /** No bidding token: the network takes part in no auction. */
    public String getBiddingToken(VfSlot slot, boolean express, int nativeAdType) {
        return null;
    }
}
