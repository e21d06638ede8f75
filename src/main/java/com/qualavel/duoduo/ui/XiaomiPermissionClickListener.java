/*
 * Handles the confirm button of the permission prompt: dismisses the dialog, opens the permission
 * settings via OSUtils.gotoMiuiPermission with the runnable's activity, and logs click 7/217 using
 * the application context.
 */
package com.qualavel.duoduo.ui;

import android.app.Dialog;
import android.view.View;

import common.support.utils.CountUtil;
import common.support.utils.OSUtils;

/**
 * 小米权限提示点击事件
 */
class XiaomiPermissionClickListener implements View.OnClickListener {

    private final MainActivity.XiaomiPermissionRunnable runnable;
    final Dialog dialog;

    XiaomiPermissionClickListener(MainActivity.XiaomiPermissionRunnable runnable, Dialog dialog) {
        this.runnable = runnable;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        OSUtils.gotoMiuiPermission(runnable.activity);
        CountUtil.doClick(runnable.activity.getApplicationContext(),
                7,
                217);
    }
}
