package com.qualavel.jm.community.activity;

import com.qualavel.jm.community.bean.CommunityTopiPostsBean;
import com.qualavel.jm.community.presenter.CommunityDetailPresenter;

import common.support.utils.CountUtil;
import common.support.widget.dialog.LoginResultListener;

import java.util.HashMap;

/**
 * Login callback for liking a post. A failed login does nothing.
 */
class CommunityTopicDetailActivity$4 implements LoginResultListener {
    final CommunityTopicDetailActivity outerActivity;
    final CommunityTopiPostsBean bean;
    final int realPosition;

    CommunityTopicDetailActivity$4(CommunityTopicDetailActivity outerActivity, CommunityTopiPostsBean bean, int realPosition)
    {
        this.outerActivity = outerActivity;
        this.bean = bean;
        this.realPosition = realPosition;
    }

    public void onLoginFail()
    {
    }

    /**
     * Passes the post's current isLike value and its row position to doLikes. The click is then
     * reported with the topic and post ids and type 1.
     */
    public void onLoginSuccess()
    {
        this.outerActivity.showLoadingDialog();
        if (this.outerActivity.mPresenter == null) {
            return;
        }
        ((CommunityDetailPresenter)this.outerActivity.mPresenter).doLikes(this.outerActivity, this.bean.isLike(), this.bean.id, this.outerActivity.subjectId, this.realPosition);
        HashMap<String, String> param = new HashMap<>();
        param.put("topicid", String.valueOf(this.outerActivity.subjectId));
        param.put("postid", String.valueOf(this.bean.id));
        param.put("type", "1");
        CountUtil.doClick(200, 3386, param);
    }
}
