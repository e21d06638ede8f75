/*
 * Center button tap: hands storage-permission handling to PermissionTipHelper, with
 * MainStoragePermissionListener as callback. It hides the make-expression bubble at once, whatever
 * the permission outcome. The activity and view fields are package-visible so the callback can
 * reuse them.
 */
package com.qualavel.duoduo.ui;

import android.view.View;

import com.qualavel.duoduo.home.tab.CenterTabView;

import common.support.widget.dialog.PermissionTipHelper;

/**
 * 中间主按钮点击事件
 */
class MainStorageClickListener implements View.OnClickListener {

    final MainActivity activity;
    final CenterTabView view;

    MainStorageClickListener(MainActivity activity, CenterTabView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        PermissionTipHelper.handleStoragePermission(this.activity, view, new MainStoragePermissionListener(this));
        activity.makeExpressionBubbleView.setVisibility(View.GONE);
    }

}
