/*
 * Callbacks for the expression-making screen: a failed or successful check (an emotion and a free
 * flag) and a loaded emotion.
 */
package com.brinotia.jb.makeexpression.video.presenter.view;

import com.fennetec.modle.bean.EmotionBean;

import common.support.base.IBaseView;

public interface IMakeVideoExpressionView extends IBaseView {

    void checkFailed(int code,String message);

    void checkSuccess(EmotionBean bean, boolean isFree);

    void loadSuccess(EmotionBean emotion);
}
