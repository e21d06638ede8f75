/*
 * Callbacks the success presenter uses to report whether the uploaded portrait passed the server
 * check.
 */
package com.brinotia.jb.makeexpression.portrait.view;

import common.support.base.IBaseView;

public interface IMakePortraitSuccessView extends IBaseView {

    void uploadSuccess(String path);

    void uploadFiled(int code, String message);

}
