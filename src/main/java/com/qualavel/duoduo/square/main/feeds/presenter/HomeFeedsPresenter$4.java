package com.qualavel.duoduo.square.main.feeds.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.ICliBundle;
import com.elvenor.advlib.core.IMultiAdObject;
import com.qualavel.jm.ad.config.AdConfigBean;

import java.util.List;

/**
 * Matches each loaded ad to a configured ad source by the ad's app package name.
 */
public class HomeFeedsPresenter$4 implements AdRequestParam.ADLoadListener {
    final HomeFeedsPresenter presenter;
            final List val$adSourceList;

    public HomeFeedsPresenter$4(HomeFeedsPresenter presenter, List adSourceList){
        this.presenter = presenter;
        val$adSourceList = adSourceList;

    }
    @Override
    public void onADLoaded(IMultiAdObject multiAdObject) {
        // Only ads whose bundle carries appInfo can be matched; all other ads are dropped without
        // notice.
        ICliBundle cliBundle = multiAdObject.convert2ICliBundle();
        if (cliBundle != null) {
            Bundle appInfo = cliBundle.tbundle.getBundle("appInfo");
            if (appInfo != null) {
                String packageName = appInfo.getString("apppackage");
                if (val$adSourceList != null && val$adSourceList.size() > 0) {
                    // hand the ad to the view with the first ad source matching its package
                    for (Object item : val$adSourceList) {
                        // TextUtils.equals treats two nulls as equal. So a source with a null
                        // adSource matches an ad that has no package name.
                        if (TextUtils.equals(((AdConfigBean.AdConfigList.AdSourceDTO) item).adSource, packageName)
                                && presenter.getView() != null) {
                            presenter.getView().showAdObject(multiAdObject, ((AdConfigBean.AdConfigList.AdSourceDTO) item).adSource);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAdFailed(String s) {

    }
}
