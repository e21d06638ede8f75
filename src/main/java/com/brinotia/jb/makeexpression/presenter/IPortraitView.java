/*
 * Receives the results of PortraitPresenter: the loaded lists, where null means empty or failed,
 * and the outcome of each move and delete.
 */
package com.brinotia.jb.makeexpression.presenter;

import com.fennetec.modle.bean.EmotionBean;

import common.support.base.IBaseView;
import common.support.model.PortraitList;

import java.util.List;

public interface IPortraitView extends IBaseView {
    void showMyExpressionData(List<EmotionBean> beans);
    void showPortraitData(List<PortraitList> beans);
    void moveSuccess(int position);
    void moveFail();
    void deleteSuccess();
    void deleteFail();
}
