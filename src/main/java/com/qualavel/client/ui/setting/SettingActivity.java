/*
 * Shows the main settings hub, whose entries each open a sub-settings page through PageUtil. On
 * first view it also asks once about joining the user experience plan, and marks the prompt as
 * shown right away whatever the answer. On each resume it reloads Settings and passes the current
 * Chinese input preferences to IMCoreService, but only when this app is the default input method
 * and its native library loaded. It registers with EventBus in initViews and unregisters in
 * onDestroy.
 */
package com.qualavel.client.ui.setting;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.brinotia.inputmethod.R;
import com.lib.pinyincore.IMCoreService;
import com.qualavel.client.pinyin.Settings;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.multiprocess.preference.SharedPreferenceProxy;
import common.support.utils.BasePermissionUtils;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;
import common.support.widget.dialog.PublicDialogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity {

    /**
     * Taken from the "ACTION_FROM" extra in initData; null when the extra is missing.
     */
    private String from;

    @Override
    public int getContentView() {
        return R.layout.layout_setting;
    }

    @Override
    public void titleBarLeftClick() {
        // Records the close event before finishing.
        CountUtil.doClose(BaseApp.getContext(), 44, 654);
        finish();
    }

    @Override
    public void initViews() {
        // The check keeps a second register call from throwing, since EventBus rejects registering
        // the same subscriber twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        UserUtils.refresh();
        CountUtil.doShow(BaseApp.getContext(), 44, 377);

        findViewById(R.id.input_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry goes through PageUtil, so none opens while
                // InputPermissionUtils.checkOpenPermission returns true.
                PageUtil.jumpToActivity(SettingActivity.this, InputSettingActivity.class);
            }
        });
        findViewById(R.id.keyboard_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtil.jumpToActivity(SettingActivity.this, KeyboardSettingActivity.class);
            }
        });
        findViewById(R.id.permission_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtil.jumpToActivity(SettingActivity.this, PermissionSettingActivity.class);
            }
        });
        findViewById(R.id.hw_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtil.jumpToActivity(SettingActivity.this, HWSettingActivity.class);
                CountUtil.doClick(BaseApp.getContext(), 8, 2658);
            }
        });
        findViewById(R.id.dict_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtil.jumpToActivity(SettingActivity.this, DictSetting2Activity.class);
            }
        });

        findViewById(R.id.other_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtil.jumpToActivity(SettingActivity.this, OtherSettingActivity.class);
            }
        });
        findViewById(R.id.speech_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtil.jumpToActivity(SettingActivity.this, SpeechSettingActivity.class);
            }
        });
        // The flag is stored right after the dialog is shown, so the prompt appears at most once
        // even if the user leaves without choosing.
        boolean userExperienceTipShown = SPUtils.getBoolean(this, "USER_EXPERIENCE_TIP_SHOWN", false);
        if(!userExperienceTipShown) {
            PublicDialogUtils.getInstance().showTwoButtonAlertDialog("用户体验计划",
                    "用户体验计划开启后，将上传你的输入信息， " +
                            "如文字、符号信息等 ，用于提升使用体验。不开启仍可使用输入法基本功能。是否开启？",
                    this,
                    "否",
                    "是", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The first listener stores nothing, so the upload preference keeps
                            // whatever value it already had.
                            PublicDialogUtils.getInstance().dismissDialog();
                            CountUtil.doClick(1, 3271);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Written before dismissing, under the same key that the switch on the
                            // other settings page uses.
                            SPUtils.putBoolean(SettingActivity.this, "key_enable_user_experience_upload", true);
                            PublicDialogUtils.getInstance().dismissDialog();
                            CountUtil.doClick(1, 3272);
                        }
                    });

            SPUtils.putBoolean(this, "USER_EXPERIENCE_TIP_SHOWN", true);
            CountUtil.doShow(1, 3288);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so values changed on sub-pages are read again when the user comes
        // back here.
        Settings.getInstance(
                SharedPreferenceProxy.getDefaultSharedPreferences(
                        getApplicationContext())).refresh();
        initChineseInputDatas();
    }

    private void initChineseInputDatas() {
        boolean errorCorrect = (boolean) SPUtils.get(
                BaseApp.getContext(), "KEY_SETTING_SWITCH_ERRORCORRECT",
                true);
        boolean fuzzySyllables = (boolean) SPUtils.get(
                BaseApp.getContext(), "KEY_SETTING_SWITCH_FUZZY_SYLLABLES",
                false);
        int volumeKey = (int) SPUtils.get(
                BaseApp.getContext(), "KEY_SETTING_FRZZY_SYLLABLES_DATA", 0);
        // The fuzzy syllable value counts only when fuzzy syllables are on: with the switch off
        // kindCorrect is 0 whatever is stored; with it on and 5 stored, it is 5.
        int kindCorrect = !fuzzySyllables ? 0 : volumeKey;
        // Read on each resume, so a change of default input method made while away is noticed.
        boolean defaultInput = BasePermissionUtils.checkIsDefault(BaseApp.getContext());
        boolean isWBPinyin = (boolean) SPUtils.get(
                BaseApp.getContext(), "KEY_SETTING_SWITCH_WB_CODE_TOAST",
                true);
        boolean switchWbAndpingyin = (boolean) SPUtils.get(
                BaseApp.getContext(), "KEY_SETTING_SWITCH_WB_AND_PINYIN",
                true);
        boolean wbCode = (boolean) SPUtils.get(
                BaseApp.getContext(), "KEY_SETTING_SWITCH_WB_4CODE_COMMIT",
                false);
        /* emoji联想 */
        boolean hwEmoji = (boolean) SPUtils.get(
                BaseApp.getContext(), "KEY_HW_EMOJI",
                true);
        /* 通讯录联想 */
        boolean contactAssociate = (boolean) SPUtils.get(
                BaseApp.getContext(), "KEY_SETTING_CONTACT_ASSOCIATE",
                true);
        // 判断下so文件是否load成功
        if (defaultInput && BaseApp.isInitSoSuccess) {
            // Nothing is sent unless both checks hold; the preferences above are read either way.
            IMCoreService.a(errorCorrect, kindCorrect, switchWbAndpingyin, isWBPinyin, wbCode, hwEmoji, contactAssociate);
        }
    }

    @Override
    public void initData() {
        setTitleText("键盘管理");
        setTitleTextColor(Color.BLACK);
        getIntentData();
    }

    private void getIntentData() {
        from = getIntent().getStringExtra("ACTION_FROM");
    }

    @Override
    public void onPause() {
        if (!TextUtils.isEmpty(from)) {
            from.equals("keyboard");
        }
        super.onPause();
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

    @Override
    public void onDestroy() {
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event){

    }

}
