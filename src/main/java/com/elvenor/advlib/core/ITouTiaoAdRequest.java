package com.elvenor.advlib.core;

/**
 * Loads of the CSJ network: each ends in its listener, with the ad model or the network's error.
 */
public interface ITouTiaoAdRequest {
    interface AdLoadListener {
        void onError(int errCode, String errMsg);

        void onAdLoad(Object adModel);
    }
}
