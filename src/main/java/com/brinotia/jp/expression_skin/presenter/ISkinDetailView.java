/*
 * Callbacks for the skin detail screen: keyboard type, the lover-keyboard skin list, skin status,
 * unlock results and lover-keyboard use. SkinDetailPresenter calls every one of them.
 */
package com.brinotia.jp.expression_skin.presenter;

import com.qualavel.client.pinyin.lovers.resp.bean.UseLoversStatusBean;

import common.support.base.IBaseView;
import common.support.model.skin.CusSkinModule;

import java.util.List;

public interface ISkinDetailView extends IBaseView {

    /**
     * 是否是情侣皮肤
     * @param isLover
     * @param cusSkinModule
     */
    void loadKeyboardTypeSuccess(boolean isLover, CusSkinModule cusSkinModule);

    void loadLoversKeyBoardSuccess(List<CusSkinModule> list);

    /**
     * 检查皮肤状态成功
     */
    void checkSKinSuccess(int status);

    /**
     * isRollBack echoes the flag given to updateMdAcct, so the view can tell a debit from a
     * rollback.
     */
    void mdUnlockSuccess(boolean isRollBack);

    void mdUnlockFailed(boolean isRollBack, int code, String msg);

    void userLoversKeyboardSuccess(UseLoversStatusBean bean);
}
