package com.qualavel.jm.community.activity;

import android.view.View;

import common.support.widget.dialog.LoginResultListener;
import common.support.widget.dialog.PermissionTipHelper;

/**
 * After login, storage permission is requested through PermissionTipHelper with the tapped view.
 * The album picker opens only from the granted callback.
 */
class CommunityTopicDetailActivity$8 implements LoginResultListener {
    final CommunityTopicDetailActivity outerActivity;
    final View view;

    CommunityTopicDetailActivity$8(CommunityTopicDetailActivity outerActivity, View view)
    {
        this.outerActivity = outerActivity;
        this.view = view;
    }

    public void onLoginFail()
    {
    }

    public void onLoginSuccess()
    {
        PermissionTipHelper.handleStoragePermission(this.outerActivity, this.view, new CommunityTopicDetailActivity$8$1(this));
    }
}
