/*
 * Marker view type for the web screen, adding nothing to IBaseView.
 */
package com.brinotia.jb.combusiness.web;

import common.support.base.IBaseView;

public interface IWebView extends IBaseView {
}
