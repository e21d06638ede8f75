/*
 * Shows the "other settings" page: switches for push notifications, user experience upload, the
 * clipboard feature and personal recommendation, plus entries for user mode settings and fast
 * phrases. The push switch follows the server: initData reads the device status to set it, and
 * each user change goes through postPushState. Turning push off is first confirmed in
 * PushEnsureDialog. The user experience switch writes its preference only after the user confirms
 * a dialog, and puts itself back when the user backs out, while the clipboard switch writes its
 * preference at once. Most actions also record an analytics event through CountUtil.
 */
package com.qualavel.client.ui.setting;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.norvotro.ui.FastReplyManagerActivity;
import com.brinotia.inputmethod.R;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.ui.bean.DeviceStatusResponse;
import com.qualavel.client.ui.widget.SettingDescView;
import com.qualavel.client.ui.widget.SettingSwitchView;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.push.QjpPushManager;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;
import common.support.widget.AppToggleButton;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.HashMap;
import java.util.Map;

public class OtherSettingActivity extends BaseActivity {

    private SettingSwitchView pushView;
    private SettingSwitchView userExperienceView;
    private SettingSwitchView shearPlateView;
    private SettingDescView userModeSettingView;

    @Override
    public int getContentView() {
        return R.layout.activity_other_setting;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void initViews() {
        setTitleText("其他设置");
        setTitleTextColor(Color.BLACK);
        // A caller can pass the boolean extra "needToast" to show a reminder that the clipboard
        // feature must be on; without the extra the default false shows nothing.
        boolean needToast = getIntent().getBooleanExtra("needToast", false);
        if (needToast) {
            ToastUtils.showSafeToast(BaseApp.getContext(), "请开启剪切板功能才能正常使用哦~");
        }
        ((SettingSwitchView) findViewById(R.id.personal_recommend)).setSaveKey("key_personal_recommend", false);
        pushView = findViewById(R.id.push_setting);
        userExperienceView = findViewById(R.id.user_experience_setting);
        shearPlateView = findViewById(R.id.shear_plate);
        // This is the same key the user experience listener writes with SPUtils, with default
        // false; the clipboard switch uses its own key with default true.
        userExperienceView.setSaveKey("key_enable_user_experience_upload", false);
        shearPlateView.setSaveKey("key_enable_shear_plate", true);
        pushView.setOnCheckedChangeListener(new AppToggleButton.OnCheckedChangeListener() {
            // Shared by the confirm dialog's listener and its dismiss listener; it is true only
            // once the user has confirmed turning push off in the current dialog.
            boolean isSetting = false;

            @Override
            public void onCheckedChanged(AppToggleButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    // Reset for each new dialog, so a confirmation from an earlier dialog cannot
                    // stop this one from restoring the switch.
                    isSetting = false;
                    PushEnsureDialog dialog = new PushEnsureDialog(OtherSettingActivity.this);
                    dialog.setListener(new PushEnsureDialog.OnPushClickListener() {
                        @Override
                        public void onPush() {
                            // Set before the dialog dismisses itself, so the dismiss listener
                            // below sees the confirmation and leaves the switch off.
                            isSetting = true;
                            postPushState("0");
                        }

                        @Override
                        public void cancel() {
                            isSetting = false;
                        }
                    });
                    dialog.show();
                    // Restore the switch if the user did not confirm turning push off
                    dialog.setOnDismissListener(v -> {
                        // Any dismissal other than the confirm button leaves isSetting false, so
                        // the switch goes back on.
                        if (!isSetting) {
                            pushView.setChecked(true);
                        }
                    });
                } else {
                    // Turning the switch on needs no confirmation and posts status "1" at once.
                    postPushState("1");
                }
            }
        });

        userExperienceView.setOnCheckedChangeListener(new AppToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(AppToggleButton buttonView, boolean isChecked) {
                // The click event carries type "1" when the switch was turned on and "0" when it
                // was turned off.
                Map<String, String> map = new HashMap<>();
                map.put("type", isChecked ? "1" : "0");
                CountUtil.doClick(44, 2711, map);
                if (!isChecked) {
                    CountUtil.doShow(44, 2712);
                    // Turning off is only provisional here: the first click listener puts the
                    // switch back on, and only the second writes false to the preference.
                    PublicDialogUtils.getInstance().showTwoButtonAlertDialog("提示",
                            "关闭此开关，可能会影响输入体验。",
                            OtherSettingActivity.this,
                            "取消",
                            "确认关闭", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PublicDialogUtils.getInstance().dismissDialog();
                                    userExperienceView.setChecked(true);
                                    CountUtil.doClick(44, 2714);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PublicDialogUtils.getInstance().dismissDialog();
                                    SPUtils.putBoolean(OtherSettingActivity.this, "key_enable_user_experience_upload", false);
                                    CountUtil.doClick(44, 2713);
                                }
                            });
                } else {
                    // Turning on shows the upload disclosure first; the first listener switches it
                    // back off, and only the second stores true, so true is stored only after the
                    // user agrees.
                    PublicDialogUtils.getInstance().showTwoButtonAlertDialog("用户体验计划",
                            "用户体验计划开启后，将上传你的输入信息， " +
                                    "如文字、符号信息等 ，用于提升使用体验。不开启仍可使用输入法基本功能。是否开启？",
                            OtherSettingActivity.this,
                            "否",
                            "是", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PublicDialogUtils.getInstance().dismissDialog();
                                    userExperienceView.setChecked(false);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PublicDialogUtils.getInstance().dismissDialog();
                                    SPUtils.putBoolean(OtherSettingActivity.this, "key_enable_user_experience_upload", true);
                                }
                            });
                }
            }
        });

        shearPlateView.setOnCheckedChangeListener(new AppToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(AppToggleButton buttonView, boolean isChecked) {
                // Stored at once with no dialog; the event reports type "0" when checked and "1"
                // when unchecked.
                SPUtils.putBoolean(OtherSettingActivity.this, "key_enable_shear_plate", isChecked);
                HashMap<String, String> map = new HashMap<>();
                map.put("type", isChecked ? "0" : "1");
                CountUtil.doClick(44, 3234, map);
            }
        });
        userModeSettingView = findViewById(R.id.user_mode_setting);
        userModeSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through PageUtil, so the page opens only when
                // InputPermissionUtils.checkOpenPermission returns false.
                PageUtil.jumpToActivity(OtherSettingActivity.this, UserModeSettingActivity.class);
                CountUtil.doClick(1, 3305);
            }
        });
    }

    @Override
    public void initData() {
        // Fetches the notification status held on the server to set the push switch's starting
        // state.
        CQRequestTool.getDeviceStatus(this,
                DeviceStatusResponse.class, new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }

                    @Override
                    public void onSuccess(Object response) {
                        // The response can arrive after the activity is destroyed; its views are
                        // then left alone.
                        if (isDestroyed()) {
                            return;
                        }
                        if (response instanceof DeviceStatusResponse) {
                            DeviceStatusResponse statusResponse = (DeviceStatusResponse) response;
                            // Checked only when notificationStatus is exactly 1; a response of any
                            // other type leaves the switch unchecked.
                            pushView.setChecked(statusResponse.data.notificationStatus == 1);
                        } else {
                            pushView.setChecked(false);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, Object response) {
                        if (isDestroyed()) {
                            return;
                        }
                        // A failed request shows push as off.
                        pushView.setChecked(false);
                    }
                });
    }

    /**
     * Sends state ("1" on, "0" off) as the "status" parameter; only after the server accepts it is
     * the local push client turned on or off to match and the change recorded.
     */
    private void postPushState(String state) {
        CQRequestTool.saveNotificationStatus(this, BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("status", state);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                HashMap<String, String> map = new HashMap<>();
                map.put("type", state);
                // TextUtils.equals tolerates null; any state other than "1" turns push off.
                if (TextUtils.equals("1", state)) {
                    QjpPushManager.getInstance().turnOnPush();
                } else {
                    QjpPushManager.getInstance().turnOffPush();
                }
                CountUtil.doClick(BaseApp.getContext(), 44, 2681, map);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object response) {

            }
        });
    }

    /**
     * The title bar shows only a left button, which finishes the activity through
     * titleBarLeftClick.
     */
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

    /**
     * Opens the fast reply manager and records a click; the View parameter lets it serve as a view
     * click handler.
     */
    public void onClickFastPhrase(View view){
        FastReplyManagerActivity.startFastReplyManagerActivity(this);
        CountUtil.doClick(BaseApp.getContext(), 44, 1294);
    }
}
