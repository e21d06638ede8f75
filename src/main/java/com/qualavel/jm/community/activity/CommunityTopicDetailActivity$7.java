package com.qualavel.jm.community.activity;

import android.content.Intent;

import common.support.utils.CountUtil;
import common.support.widget.dialog.LoginResultListener;

/**
 * Login callback that opens the template screen for the current topic and reports the click. A
 * failed login does nothing.
 */
class CommunityTopicDetailActivity$7 implements LoginResultListener {
    final CommunityTopicDetailActivity outerActivity;

    CommunityTopicDetailActivity$7(CommunityTopicDetailActivity outerActivity) {
        this.outerActivity = outerActivity;
    }

    public void onLoginFail()
    {
    }

    public void onLoginSuccess()
    {
        Intent intent = new Intent(this.outerActivity, CommunityTemplateActivity.class);
        intent.putExtra("subject_id", this.outerActivity.subjectId);
        this.outerActivity.startActivity(intent);
        CountUtil.doClick(200, 3390);
    }
}
