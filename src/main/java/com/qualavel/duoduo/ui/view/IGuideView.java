/*
 * Contract through which a guide screen shows a numbered step, an ad or the guide.
 */
package com.qualavel.duoduo.ui.view;

import common.support.base.IBaseView;
import common.support.model.guide.AdBean;

public interface IGuideView extends IBaseView {

    void showStep(int step);

    void showAd(AdBean adBean);

    void showGuide();
}
