/*
 * View for a ranked skin list; it receives the loaded skins or a failure signal.
 */
package com.brinotia.jp.expression_skin.presenter;

import common.support.base.IBaseView;
import common.support.model.skin.CusSkinModule;

import java.util.List;

public interface IRankListView extends IBaseView {

    void loadSuccess(List<CusSkinModule> list);

    void loadFailed();

}
