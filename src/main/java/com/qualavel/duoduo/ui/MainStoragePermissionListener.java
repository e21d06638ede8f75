/*
 * Runs after storage permission is granted: opens the make-expression entrance dialog on the click
 * listener's activity and view with source 16, and logs click 16/3493; no other permission outcome
 * is handled here.
 */
package com.qualavel.duoduo.ui;

import com.brinotia.jb.makeexpression.ui.dialog.MakeExpressionEntranceDialog;

import common.support.utils.CountUtil;
import common.support.widget.dialog.PermissionTipHelper;

/**
 * 申请存储权限回调
 */
class MainStoragePermissionListener implements PermissionTipHelper.PermissionTipListener {

    private final MainStorageClickListener parent;

    MainStoragePermissionListener(MainStorageClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onPermissionGranted() {
        MakeExpressionEntranceDialog.newInstance(parent.activity, parent.view, 16).show();
        CountUtil.doClick(16, 3493);
    }
}
