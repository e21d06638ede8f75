package com.qualavel.client.pinyin.guide;

import android.content.Intent;
import android.view.View;

import com.brinotia.inputmethod.R;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.route.ARouterManager;
import common.support.utils.DateUtils;
import common.support.utils.SPUtils;
import common.support.utils.UserModeUtils;

/**
 * 基础打字模式提示页. In basic mode only the keyboard's plain typing works and the app's pages are
 * closed to the user. Opening the complete mode stores it and goes on as the user-mode guide's
 * confirm does; otherwise the page just closes.
 */
public class BasicUserModeGuideActivity extends BaseActivity {

    @Override
    public int getContentView() {
        return R.layout.activity_basic_user_mode_guide;
    }

    @Override
    public void initViews() {
        setStatusBarDarkFont(true);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModeUtils.setCompleteUserMode(getApplicationContext());
                boolean mHasNotSetting = SPUtils.getBoolean(BaseApp.getContext(),
                        "KEY_PREFERENCE_HAS_NOT_SETTING", true);
                if (mHasNotSetting && DateUtils.isToday()) {
                    ARouterManager.gotoPreferenceList(BasicUserModeGuideActivity.this);
                } else {
                    Intent intent = new Intent();
                    intent.setClassName(BasicUserModeGuideActivity.this, "com.qualavel.duoduo.ui.MainActivity");
                    intent.putExtra("is_start_form_input_guide", true);
                    startActivity(intent);
                }
                finish();
            }
        });
        findViewById(R.id.btn_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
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
    public void titleBarLeftClick() {
    }

    @Override
    public void titleBarRightClick() {
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }
}
