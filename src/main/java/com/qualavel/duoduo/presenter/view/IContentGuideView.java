/*
 * Contract for a content-guide screen: render its bean, show and then update a countdown number,
 * and signal that an ad was skipped or finished.
 */
package com.qualavel.duoduo.presenter.view;

import com.qualavel.duoduo.bean.ContentGuideBean;

import common.support.base.IBaseView;

public interface IContentGuideView extends IBaseView {

    void showContentGuide(ContentGuideBean bean);

    void showCountdown(int countdown);

    void updateCountdown(int countdown);

    void onAdSkipped();

    void onAdFinished();

}
