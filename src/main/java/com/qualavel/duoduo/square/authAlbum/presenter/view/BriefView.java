/*
 * View callback that receives a single count to display.
 */
package com.qualavel.duoduo.square.authAlbum.presenter.view;

import common.support.base.IBaseView;

public interface BriefView extends IBaseView {
    void showCount(int count);
}
