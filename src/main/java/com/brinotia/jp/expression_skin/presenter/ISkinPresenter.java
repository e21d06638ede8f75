/*
 * Actions for a skin click, for using a skin, and for cancelling a dialog.
 */
package com.brinotia.jp.expression_skin.presenter;

import android.content.Context;

import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinBean;

public interface ISkinPresenter {

    void getSkinClick(Context context, SkinBean cusSkinModule, int from);

    void userSkin(Context context, SkinBean skinBean);

    boolean cancleDialog();
}
