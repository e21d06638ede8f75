/*
 * Receives the portrait material page, or null, and the lock state of a checked material id.
 */
package com.brinotia.jb.makeexpression.presenter;

import com.brinotia.jb.makeexpression.model.bean.PortraitMaterialBean;

import common.support.base.IBaseView;

public interface IPortraitHomeView extends IBaseView {

    void showMaterialData(PortraitMaterialBean bean);

    void needUnlock(int materialId, boolean needUnlock);
}
