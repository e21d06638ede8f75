/*
 * Callbacks MakePortraitPresenter sends to the portrait screen: material package ready or failed,
 * material list loaded, and combined image saved.
 */
package com.brinotia.jb.makeexpression.portrait.view;

import com.brinotia.jb.makeexpression.portrait.bean.MakePortraitBean;

import common.support.base.IBaseView;

import java.util.ArrayList;

public interface IMakePortraitView extends IBaseView {

    void downloadMaterialDataSuccess(String localPath);

    void downloadMaterialDataFailed();

    void loadSuccess(ArrayList<MakePortraitBean> list);

    void saveSuccess(String path);
}
