/*
 * Package-private full-screen activity wired to AdPresenter; its setup and click methods are all
 * empty and it returns 0 as its content view id.
 */
package com.qualavel.jm.ad.ui;

import com.qualavel.jm.ad.presenter.AdPresenter;
import com.qualavel.jm.ad.presenter.IAdView;

import common.support.base.BaseMvpActivity;

class SplashAdActivity extends BaseMvpActivity<IAdView, AdPresenter> {
    @Override
    protected AdPresenter createPresenter() {
        return new AdPresenter();
    }

    @Override
    public int getContentView() {
        return 0;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        // Unlike the other ad activities here, this one asks for full screen.
        return true;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }

}
