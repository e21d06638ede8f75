/*
 * Callbacks for a one-ad request: the loaded entity, or a failure without details.
 */
package com.qualavel.jm.ad.presenter;

import com.qualavel.jm.ad.bean.BaseAdEntity;

import common.support.base.IBaseView;

public interface IAdInnerBaseView extends IBaseView {
    void onGetAdInfo(BaseAdEntity baseAdEntity);

    void onGetAdInfoFail();
}
