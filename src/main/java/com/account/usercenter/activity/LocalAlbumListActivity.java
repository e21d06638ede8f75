/*
 * Hosts MyProductFragment under a standard title bar that has a back button and a "create" text
 * button. Back closes the screen, and "create" opens UserCreateAlbumActivity.
 */
package com.account.usercenter.activity;

import android.content.Intent;
import android.graphics.Color;

import com.account.R;
import com.account.usercenter.fragment.MyProductFragment;

import common.support.base.BaseActivity;

public class LocalAlbumListActivity extends BaseActivity{

    @Override
    public int getContentView() {
        return R.layout.activty_local_album_list;
    }

    @Override
    public void initViews() {
        setRightText("创建", Color.parseColor("#000000"),15);
        setTitleText("表情合集");
    }

    @Override
    public void initData() {
        MyProductFragment fragment = new MyProductFragment();
        // The fragment is added only when the container is empty. After the activity is recreated,
        // the restored fragment is kept rather than stacked with a second one, and
        // commitAllowingStateLoss does not fail if the state has already been saved.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,fragment).commitAllowingStateLoss();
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
        return true;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {
        startActivity(new Intent(this,UserCreateAlbumActivity.class));
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }
}
