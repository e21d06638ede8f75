/*
 * Callbacks that CashPresenter uses to hand request and ad results to the screen; onHomeData
 * receives null when loading fails.
 */
package com.brinotia.jb.combusiness.cash.presenter.view;

import com.brinotia.jb.combusiness.cash.bean.CashHomeBean;

import common.support.base.IBaseView;

public interface ICashView extends IBaseView {
    void onHomeData(CashHomeBean data);

    void taskComplete();

    void adPlaySuccess();

    void cashSuccess();

    void cashFail(int code, String msg);
}
