/*
 * Handles the two buttons of the privacy-policy dialog. Declining shows a confirmation prompt.
 * Accepting stores consent, then runs antispam and crash-report initialization and the A/B config
 * fetch. Both paths log event 20/2099, with type "0" for decline and "1" for accept, and dismiss
 * the dialog.
 */
package com.qualavel.duoduo.ui;

import com.qualavel.client.app.BuglyModule;

import common.support.base.BaseApp;
import common.support.launch.OpenPolicyDialog;
import common.support.utils.ABTestUtils;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 隐私政策弹框点击回调
 */
class GuidePolicyClickListener implements OpenPolicyDialog.ClickListener {

    private final GuideActivity activity;
    private final OpenPolicyDialog dialog;

    GuidePolicyClickListener(GuideActivity activity, OpenPolicyDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onDisallowClick() {
        activity.showPrivacyPolicyConfirm();
        Map<String, String> params = new HashMap<>();
        params.put("type", "0");
        CountUtil.doClick(20, 2099, params);
        dialog.dismiss();
    }

    @Override
    public void onAllowClick() {
        // Both the current and the old policy flags are stored before any of the initializations
        // that follow.
        SPUtils.setPolicy(BaseApp.getContext(), true);
        SPUtils.setOldPolicy(BaseApp.getContext(), true);
        //antispam
        BaseApp.getInstance().initAntispam();
        //初始化bug收集
        //BugReport
        BuglyModule.initBugly(activity.getApplicationContext());
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        CountUtil.doClick(20, 2099, params);
        dialog.dismiss();
        ABTestUtils.fetchConfig(BaseApp.getContext());
        // The jump to the main screen is scheduled only when the activity's permission and
        // user-mode check returns true.
        if (activity.checkPermissionsAndUserMode()) {
            activity.delayJumpToMain();
        }
        ABTestUtils.fetchConfig(BaseApp.getContext());
    }
}
