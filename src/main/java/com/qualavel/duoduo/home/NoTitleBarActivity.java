/*
 * Base activity that tells BaseActivity to hide the title bar and both its buttons and not to go
 * full screen, leaving initData and the title-bar click handlers empty.
 */
package com.qualavel.duoduo.home;

import common.support.base.BaseActivity;

public abstract class NoTitleBarActivity extends BaseActivity {

    @Override
    protected void initData() {

    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {

    }

    @Override
    protected void titleBarRightClick() {

    }
}
