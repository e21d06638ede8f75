package com.qualavel.jm.community.activity;

import android.content.Intent;

import com.qualavel.jm.community.bean.CommunityTopiPostsBean;
import com.qualavel.jm.community.util.ReportUtils;

import common.support.widget.dialog.LoginResultListener;

/**
 * Login callback that opens the comment screen for a post. A failed login does nothing.
 */
class CommunityTopicDetailActivity$6 implements LoginResultListener {
    final CommunityTopicDetailActivity outerActivity;
    final CommunityTopiPostsBean bean;
    final int realPosition;

    CommunityTopicDetailActivity$6(CommunityTopicDetailActivity outerActivity, CommunityTopiPostsBean bean, int realPosition)
    {
        this.outerActivity = outerActivity;
        this.bean = bean;
        this.realPosition = realPosition;
    }

    public void onLoginFail()
    {
    }

    public void onLoginSuccess()
    {
        // Passes the post, its row position, the topic id, entry source 1 and the detail screen's
        // own from value. report3440 then records it with type "1".
        Intent intent = new Intent(this.outerActivity, CommunityCommentActivity.class);
        intent.putExtra("intent_community_comment", this.bean);
        intent.putExtra("intent_community_comment_position", this.realPosition);
        intent.putExtra("subject_id", this.outerActivity.subjectId);
        intent.putExtra("intent_community_comment_from", 1);
        intent.putExtra("from", this.outerActivity.from);
        this.outerActivity.startActivity(intent);
        ReportUtils.report3440(String.valueOf(this.outerActivity.subjectId), String.valueOf(this.bean.id), "1");
    }
}
