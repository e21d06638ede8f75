/*
 * Callbacks through which LoversSkinListPresenter returns the results of its lovers-keyboard
 * requests to the screen: the bind status, the skin list or its failure, cancel results, and the
 * keyboard choice.
 */
package com.brinotia.jp.expression_skin.lovers.persenter;

import com.qualavel.client.pinyin.lovers.resp.bean.LoversStatusBean;
import com.qualavel.client.pinyin.lovers.resp.bean.UseLoversStatusBean;

import common.support.base.IBaseView;
import common.support.model.skin.CusSkinModule;

import java.util.List;

public interface ILoversSkinView extends IBaseView {

    void loadLoversStatusSuccess(LoversStatusBean bean);

    void loadSkinListSuccess(List<CusSkinModule> beans);

    void loadSkinListFail();

    void cancelSuccess();

    void cancelFail(String msg);

    /**
     * The presenter passes the response data here without a null check, so bean may be null.
     */
    void userLoversKeyboardSuccess(UseLoversStatusBean bean);

}
