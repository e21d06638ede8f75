package com.qualavel.client.pinyin;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.guide.BasicUserModeGuideActivity;
import com.qualavel.client.pinyin.guide.UserModeGuideActivity;
import com.qualavel.client.ui.guid.InputGuidService;
import com.qualavel.client.ui.guid.InputGuideJumper;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.route.ARouterManager;
import common.support.utils.BasePermissionUtils;
import common.support.utils.DateUtils;
import common.support.utils.SPUtils;
import common.support.utils.UserModeUtils;

/**
 * 输入法授权引导页. Step one enables the keyboard in the system's input-method settings, step two
 * makes it the default through the system's picker. While the user is in the settings, the setting
 * observer and InputGuidService bring this page back once the keyboard is enabled (one jump, see
 * InputGuideJumper). When both steps hold, the start goes on as from the start page: the user-mode
 * guide while no mode is chosen, the basic-mode page in basic mode, else the preference list (on
 * the first day) or the main page.
 */
public class InputMethodGuideActivity extends BaseActivity {

    private TextView enableView;
    private TextView defaultView;
    private SettingValueChangeContentObserver settingObserver;

    @Override
    public int getContentView() {
        return R.layout.activity_input_method_guide;
    }

    @Override
    public void initViews() {
        enableView = (TextView) findViewById(R.id.btn_enable_ime);
        defaultView = (TextView) findViewById(R.id.btn_default_ime);
        enableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInputMethodSettings();
            }
        });
        defaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showInputMethodPicker();
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    private void openInputMethodSettings() {
        InputGuideJumper.setNeedHandleInputMethodEnabled(true);
        if (settingObserver == null) {
            settingObserver = new SettingValueChangeContentObserver();
            getContentResolver().registerContentObserver(
                    android.provider.Settings.Secure.getUriFor(android.provider.Settings.Secure.ENABLED_INPUT_METHODS),
                    false, settingObserver);
        }
        startService(new Intent(this, InputGuidService.class));
        Intent intent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkSteps();
    }

    /**
     * The picker is a system dialog over this page: closing it gives the focus back without a
     * resume.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !isFinishing()) {
            checkSteps();
        }
    }

    private void checkSteps() {
        boolean isOn = BasePermissionUtils.checkInList(this);
        boolean isDefault = BasePermissionUtils.checkIsDefault(this);
        enableView.setEnabled(!isOn);
        enableView.setText(isOn ? R.string.ime_guide_enabled : R.string.ime_guide_enable);
        defaultView.setEnabled(isOn && !isDefault);
        if (isOn && isDefault) {
            goOn();
        }
    }

    private void goOn() {
        Context context = getApplicationContext();
        if (UserModeUtils.isUserModeUnset(context)) {
            startActivity(new Intent(this, UserModeGuideActivity.class));
        } else if (UserModeUtils.isBasicUserMode(context)) {
            startActivity(new Intent(this, BasicUserModeGuideActivity.class));
        } else if (SPUtils.getBoolean(BaseApp.getContext(), "KEY_PREFERENCE_HAS_NOT_SETTING", true) && DateUtils.isToday()) {
            ARouterManager.gotoPreferenceList(this);
        } else {
            Intent intent = new Intent();
            intent.setClassName(this, "com.qualavel.duoduo.ui.MainActivity");
            intent.putExtra("is_start_form_input_guide", true);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        if (settingObserver != null) {
            getContentResolver().unregisterContentObserver(settingObserver);
            settingObserver = null;
        }
        super.onDestroy();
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
