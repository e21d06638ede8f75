/*
 * Speech input settings screen with a title bar, a back button that finishes the activity and no
 * right button. Its one control, a SettingSwitchView, is tied to the automatic punctuation save
 * key in initViews, and the activity itself reads or writes no setting.
 */
package com.qualavel.client.ui.setting;

import android.graphics.Color;

import com.brinotia.inputmethod.R;
import com.qualavel.client.ui.widget.SettingSwitchView;

import common.support.base.BaseActivity;

public class SpeechSettingActivity extends BaseActivity {

    private SettingSwitchView autoPunctuationView;

    @Override
    public int getContentView() {
        return R.layout.activity_speech_setting;
    }

    @Override
    public boolean needFullScreen() {
        return false;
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
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        setTitleText("输入设置");
        setTitleTextColor(Color.BLACK);
        // The view must exist in the layout, since it is used immediately.
        autoPunctuationView = findViewById(R.id.enable_auto_punctuation);
        autoPunctuationView.setSaveKey("KEY_SETTING_SWITCH_SPEECH_AUTO_PUNCTUATION", true);
    }
}
