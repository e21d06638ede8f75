/*
 * Callbacks the presenter uses to report results to the Md center screen. They cover home data
 * loads, task-list refreshes, task completions, ad playback, coupon exchanges and daily-task
 * reward claims, mostly as success/failure pairs. Success callbacks carry the data or bean amount
 * to show, and most failure callbacks carry a message.
 */
package com.galvono.jm.md.presenter.view;

import com.galvono.jm.md.modle.ExChangeCouponBean;
import com.galvono.jm.md.modle.MdCouponBean;
import com.galvono.jm.md.modle.MdHomeBean;
import com.galvono.jm.md.modle.MdTaskBean;

import common.support.base.IBaseView;

public interface IMdCenterView extends IBaseView {
    //加载数据成功
    void loadDataSuccess(MdHomeBean bean);

    void loadDataFail(String msg);

    void refreshTaskSuccess(MdHomeBean bean);

    void refreshTaskFailed(String msg);

    void completeSuccess(int beanAmount);

    void completeFailed(String msg);

    //激励视频播放回调
    void playAdSuccess();

    void exchangeCouponSuccess(ExChangeCouponBean result, int beanAmount);

    void exchangeCouponFailed(int showType, String msg, MdCouponBean couponBean, Object data);

    void drawDailyTaskSuccess(MdTaskBean taskBean, int position);

    void drawDailyTaskFailed(MdTaskBean taskBean);
}
