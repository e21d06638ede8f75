/*
 * Shows a titled settings screen with a left back button that finishes it and no right button. Its
 * content comes from the activity_more_setting layout, and initData does nothing.
 */
package com.account.usercenter.activity;

import android.support.v4.view.ViewPager;

import com.account.R;
import com.account.usercenter.helper.UserCenterMonitorHelper;

import common.support.base.BaseActivity;

public class MoreSettingActivity extends BaseActivity {

    private ViewPager viewPager;

    @Override
    public void initData() {
        
    }

    @Override
    public int getContentView() {
        return R.layout.activity_more_setting;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {
        
    }

    @Override
    public void initViews() {
        // Titles the screen and reports the achievement-entry view to UserCenterMonitorHelper each
        // time the views are set up.
        setTitleText("更多设置项");
        UserCenterMonitorHelper.showAchievementEntry();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
