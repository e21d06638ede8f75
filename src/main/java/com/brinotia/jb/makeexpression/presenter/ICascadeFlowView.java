/*
 * Marker view type for CascadeFlowPresenter that adds nothing to IBaseView.
 */
package com.brinotia.jb.makeexpression.presenter;

import common.support.base.IBaseView;

public interface ICascadeFlowView extends IBaseView {
}
