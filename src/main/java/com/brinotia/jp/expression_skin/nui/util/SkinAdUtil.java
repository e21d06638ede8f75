/*
 * Requests a single ad for a placement code and folds the ad SDK's three outcomes into a
 * two-method callback. The first entity of a non-empty result goes to onSuccess. An empty or null
 * list, a failure and a timeout all go to onFailed. A null callback is allowed, and every outcome
 * is then dropped.
 */
package com.brinotia.jp.expression_skin.nui.util;

import com.qualavel.jm.ad.bean.AdChannelBean;
import com.qualavel.jm.ad.bean.BaseAdEntity;
import com.qualavel.jm.ad.callback.AdCallBack;
import com.qualavel.jm.ad.request.AdRequestImpl;

import common.support.base.BaseApp;

import java.util.List;

public class SkinAdUtil {
    public static void requestAd(String dspCode, OnAdLoadSuccessCallback callback) {
        // The channel is fixed at "6"; only the placement code changes from call to call.
        AdChannelBean adChannelBean = new AdChannelBean("6");
        adChannelBean.setDspPositionCode(dspCode);
        new AdRequestImpl(BaseApp.getContext(), adChannelBean).requestAd(new AdCallBack() {
            @Override
            public void reqSuccess(List<BaseAdEntity> baseAdEntities) {
                // Any entities after the first are discarded.
                if (baseAdEntities != null && baseAdEntities.size() > 0) {
                    if (callback != null) {
                        callback.onSuccess(baseAdEntities.get(0));
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void reqFail(int code, String msg) {
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void reqTimeOut() {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    public interface OnAdLoadSuccessCallback {
        void onSuccess(BaseAdEntity baseAdEntity);

        void onFailed();
    }
}
