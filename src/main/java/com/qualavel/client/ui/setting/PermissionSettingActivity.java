/*
 * Shows the permission settings page: a switch stored under "key_enable_app_list" and items that
 * open system permission screens. onClickItem sends the push permission item to the notification
 * settings and every other clicked view to SettingPermissionUtil.
 */
package com.qualavel.client.ui.setting;

import android.graphics.Color;
import android.view.View;

import com.brinotia.inputmethod.R;
import com.qualavel.client.ui.widget.SettingSwitchView;

import common.support.base.BaseActivity;
import common.support.utils.SettingPermissionUtil;

/**
 * 权限设置页
 */
public class PermissionSettingActivity extends BaseActivity {

    private SettingSwitchView appListSwitchView;

    @Override
    public int getContentView() {
        return R.layout.activity_permission_setting;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void initViews() {
        setTitleText("权限设置");
        setTitleTextColor(Color.BLACK);

        appListSwitchView = findViewById(R.id.app_list_permission);
        // The second argument is the default for this key: true here, where the recommendation
        // switch on the other settings page uses false.
        appListSwitchView.setSaveKey("key_enable_app_list", true);
    }

    @Override
    public void initData() {

    }

    public void onClickItem(View view) {
        // Only R.id.push_permission is matched by id; any other view wired to this handler falls
        // through to the general permission flow.
        if (view.getId() == R.id.push_permission) {
            SettingPermissionUtil.gotoNotification(this);
        } else {
            new SettingPermissionUtil(this).start();
        }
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
    public void titleBarRightClick() {

    }

    @Override
    public boolean needFullScreen() {
        return false;
    }
}
