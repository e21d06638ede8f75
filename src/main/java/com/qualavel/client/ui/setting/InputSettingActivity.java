/*
 * Builds the input settings screen: a list of switch rows, plus three description rows that open
 * further setting screens. initViews finds every row and attaches the navigation clicks. initData
 * then gives each plain switch a preference key and event-tracking numbers through
 * SettingSwitchView. The expression switch is handled by hand so that turning it on can first ask
 * for consent. The status texts of the fuzzy, cloud and ShuangPin rows are read from Settings both
 * in initData and in every onResume, so changes made in the opened screens show on return.
 */
package com.qualavel.client.ui.setting;

import android.os.Bundle;
import android.view.View;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Settings;
import com.qualavel.client.ui.widget.SettingDescView;
import com.qualavel.client.ui.widget.SettingSwitchView;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.widget.AppToggleButton;
import common.support.widget.dialog.PublicDialogUtils;

public class InputSettingActivity extends BaseActivity {

    /**
     * Unlike the other switches, this one gets no save key; its state is written to Settings under
     * "setting_expression" by the listener in initData.
     */
    private SettingSwitchView enableExpressionView; //是否开启联想表情
    private SettingSwitchView enableThinkView; // 是否开启联想候选词
    private SettingSwitchView spaceChooseThinkView; // 空格首选联想
    private SettingSwitchView errorCorrectView; //纠错
    /**
     * The three SettingDescView rows show a status text and open another screen on tap instead of
     * toggling.
     */
    private SettingDescView fuzzySettingView; // 模糊音设置
    private SettingDescView cloudInputSettingView; //云输入设置
    private SettingSwitchView mSlideInputView; //滑动输入
    private SettingDescView mShuangPinView; //双拼
    private SettingSwitchView enableSlideUpView; //是否开启上滑输入
    private SettingSwitchView enableMoveCursorView; //是否开启左右移动光标
    private SettingSwitchView enableSlideLeftDeleteView; //是否开启左滑删除
    private SettingSwitchView enableWbCodeToastView; //是否开启五笔编码提示
    private SettingSwitchView enableWbPinyinMixView; //是否开启五笔和拼音混合
    private SettingSwitchView enableWb4CodeCommit; //4码上屏
    private SettingSwitchView autoSpaceView; // 自动空格
    private SettingSwitchView initialUpperCaseView; // 初始大写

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
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_input_setting;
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
        setTitleText("输入设置");
        // The colour is given as ARGB, so 0xff000000 is opaque black.
        setTitleTextColor(0xff000000);
        enableExpressionView = (SettingSwitchView) findViewById(R.id.enable_expression);

        //fuzzySettingView 模糊音设置
        fuzzySettingView = (SettingDescView) findViewById(R.id.fuzzy_setting);
        fuzzySettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle passes the title to ThirdInSettingActivity under
                // "KEY_INPUTSWITCHTITLE"; the cloud and ShuangPin rows open their screens with no
                // extras.
                Bundle bundle = new Bundle();
                bundle.putString("KEY_INPUTSWITCHTITLE", "模糊音设置");
                PageUtil.jumpToActivity(InputSettingActivity.this, ThirdInSettingActivity.class, bundle);
                CountUtil.doClick(BaseApp.getContext(), 44, 385);
            }
        });
        cloudInputSettingView = (SettingDescView) findViewById(R.id.cloud_input_setting);
        cloudInputSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cloud and ShuangPin screens are started with the application context from
                // BaseApp, not with this activity.
                PageUtil.jumpToActivity(BaseApp.getContext(), CloudInputSettingActivity.class);
                CountUtil.doClick(8, 2879);
            }
        });
        enableThinkView = (SettingSwitchView) findViewById(R.id.enable_think);
        spaceChooseThinkView = (SettingSwitchView) findViewById(R.id.space_choose_think);
        errorCorrectView = (SettingSwitchView) findViewById(R.id.error_correct);

        mSlideInputView = (SettingSwitchView) findViewById(R.id.slide_input);
        mShuangPinView = (SettingDescView) findViewById(R.id.shuangpin_setting);
        mShuangPinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtil.jumpToActivity(BaseApp.getContext(), ShuangPinSettingActivity.class);
            }
        });
        enableSlideUpView = (SettingSwitchView) findViewById(R.id.enable_slide_up);
        enableMoveCursorView = (SettingSwitchView) findViewById(R.id.enable_move_cursor);
        enableSlideLeftDeleteView = (SettingSwitchView) findViewById(R.id.enable_slide_left_delete);
        enableWbCodeToastView = (SettingSwitchView) findViewById(R.id.enable_wb_code_toast);
        enableWbPinyinMixView = (SettingSwitchView) findViewById(R.id.enable_wb_pinyin_mix);
        enableWb4CodeCommit = (SettingSwitchView) findViewById(R.id.enable_wb_4code_commit);
        autoSpaceView = (SettingSwitchView) findViewById(R.id.auto_space);
        initialUpperCaseView = (SettingSwitchView) findViewById(R.id.initial_upper_case);
        CountUtil.doShow(8, 2878);
    }

    @Override
    public void initData() {
        initFuzzyStatus();
        initCloudInputStatus();
        initShuangPinStatus();

        // Plain switches get their persistence through setSaveKey rather than a listener here.
        // Each key is paired with its own boolean, for example true for KEY_SETTING_SWITCH_THINKS
        // and false for KEY_SETTING_SWITCH_SPACE_THINKS.
        enableThinkView.setSaveKey("KEY_SETTING_SWITCH_THINKS", true);
        spaceChooseThinkView.setSaveKey("KEY_SETTING_SWITCH_SPACE_THINKS", false);
        errorCorrectView.setSaveKey("KEY_SETTING_SWITCH_ERRORCORRECT", true);

        // setNeedEventTrack gives each switch a numeric pair for event tracking, and every switch
        // here gets a different pair.
        enableThinkView.setNeedEventTrack(true, 45, 389);
        spaceChooseThinkView.setNeedEventTrack(true, 45, 390);
        errorCorrectView.setNeedEventTrack(true, 45, 391);

        // The switch starts from the stored value. The listener is attached only after setChecked,
        // so this initial state never passes through the consent dialog.
        enableExpressionView.setChecked(Settings.getSetting("setting_expression"));
        enableExpressionView.setOnCheckedChangeListener(new AppToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(AppToggleButton button, final boolean isChecked) {
                // Turning the switch on only shows a two-button dialog. Nothing is saved until the
                // user picks "是", which stores true; "否" closes the dialog and sets the switch
                // back to off.
                if (isChecked) {
                    PublicDialogUtils.getInstance().showTwoButtonAlertDialog("表情联想", "表情联想功能开启后，将上传你的输入信息，"
                            + " 如文字、符号信息等 ，用于提升发送表情的使用体验。不开启仍可使用输入法基本功能。是否开启？", InputSettingActivity.this, "否",
                            "是", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PublicDialogUtils.getInstance().dismissDialog();
                                    // Setting the switch back keeps it in line with the stored
                                    // value, which was never set to true on this path.
                                    enableExpressionView.setChecked(false);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PublicDialogUtils.getInstance().dismissDialog();
                                    // isChecked is final so both dialog callbacks can capture it;
                                    // on this path it is always true.
                                    Settings.setting("setting_expression", isChecked);
                                }
                            });
                } else {
                    // Turning the switch off needs no confirmation and is stored at once.
                    Settings.setting("setting_expression", isChecked);
                }
            }
        });
        autoSpaceView.setSaveKey("KEY_SETTING_SWITCH_AUTO_SPACE", false);
        autoSpaceView.setNeedEventTrack(true, 19, 3144);

        initialUpperCaseView.setSaveKey("KEY_SETTING_SWITCH_INITIAL_UPPER_CASE", false);
        initialUpperCaseView.setNeedEventTrack(true, 19, 3143);
        mSlideInputView.setSaveKey("KEY_SETTING_SWITCH_SLIDE_INPUT", false);
        enableSlideUpView.setSaveKey("KEY_SETTING_SWITCH_SLIDING_UP_INPUT", true);
        enableMoveCursorView.setSaveKey("KEY_SETTING_SWITCH_MOVE_CURSOR", true);
        enableSlideLeftDeleteView.setSaveKey("KEY_SETTING_SWITCH_SLIDING_DELETE", true);
        mSlideInputView.setNeedEventTrack(true, 9, 3294);
        enableSlideUpView.setNeedEventTrack(true, 44, 380);
        enableMoveCursorView.setNeedEventTrack(true, 11, 2076);
        enableSlideLeftDeleteView.setNeedEventTrack(true, 11, 2077);
        enableWbCodeToastView.setSaveKey("KEY_SETTING_SWITCH_WB_CODE_TOAST", true);
        enableWbPinyinMixView.setSaveKey("KEY_SETTING_SWITCH_WB_AND_PINYIN", true);
        enableWb4CodeCommit.setSaveKey("KEY_SETTING_SWITCH_WB_4CODE_COMMIT", false);
        enableWbCodeToastView.setNeedEventTrack(true, 8, 2556);
        enableWbPinyinMixView.setNeedEventTrack(true, 8, 2557);
    }

    /**
     * Fuzzy status is a boolean shown as "已开启" or "已关闭"; the cloud and ShuangPin rows take their
     * text ready-made from Settings.
     */
    private void initFuzzyStatus() {
        boolean status = Settings.getFuzzyStatus();
        fuzzySettingView.setStatusText(status ? "已开启" : "已关闭");
    }

    private void initCloudInputStatus() {
        String desc = Settings.getCloudInputSettingStr();
        cloudInputSettingView.setStatusText(desc);
    }

    private void initShuangPinStatus() {
        String desc = Settings.getShuangPinSettingStr();
        mShuangPinView.setStatusText(desc);
    }

    /**
     * Refreshes the three status texts, because the screens they open can change those settings
     * and onResume runs again when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        initFuzzyStatus();
        initCloudInputStatus();
        initShuangPinStatus();
    }
}
