package com.qualavel.duoduo.square.main.feeds.presenter;

import android.os.Bundle;

import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.IMultiAdObject;

/**
 * Load listener for requestNativeAd. It forwards a loaded ad together with the package name from
 * its app info.
 */
public class HomeFeedsPresenter$3 implements AdRequestParam.ADLoadListener {
    final HomeFeedsPresenter presenter;

    public HomeFeedsPresenter$3(HomeFeedsPresenter hf) {
        this.presenter = hf;
    }

    @Override
    public void onAdFailed(String errMsg) {
    }

    @Override
    public void onADLoaded(IMultiAdObject ad) {
        // Without a converted bundle or an "appInfo" entry, the ad is dropped before reaching the
        // view.
        ICliBundle iCliBundle = ad.convert2ICliBundle();
        if (iCliBundle == null) {
            return;
        }
        Bundle bundle = iCliBundle.tbundle;
        Bundle appInfo = bundle.getBundle("appInfo");
        if (appInfo == null) {
            return;
        }
        // Can be null when the key is absent. The ad is still forwarded.
        String appPkg = appInfo.getString("apppackage");
        if (this.presenter.getView() != null) {
            // 返回给view层
            this.presenter.getView().showAdObject(ad, appPkg);
        }
    }
}
