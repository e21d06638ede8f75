/*
 * A presenter bound to IWebView. requestAd and loadPatchAd have empty bodies and do nothing.
 */
package com.brinotia.jb.combusiness.web;

import common.support.base.BasePresenter;

public class WebPresenter extends BasePresenter<IWebView> {


    public void requestAd(String adType, String adPosition) {
    }

    public void loadPatchAd(String url) {
    }
}
