package com.qualavel.jm.community.activity;

import com.qualavel.jm.community.bean.CommunityTopiPostsBean;
import com.qualavel.jm.community.presenter.CommunityDetailPresenter;

import common.support.utils.CountUtil;
import common.support.widget.dialog.LoginResultListener;

import java.util.HashMap;

/**
 * Login callback for favouriting a post's image. A failed login does nothing.
 */
class CommunityTopicDetailActivity$5 implements LoginResultListener {
    final CommunityTopicDetailActivity outerActivity;
    final CommunityTopiPostsBean bean;
    final int realPosition;

    CommunityTopicDetailActivity$5(CommunityTopicDetailActivity outerActivity, CommunityTopiPostsBean bean, int realPosition)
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
        // The presenter is checked before the loading dialog is shown, so the dialog is never left
        // up without a request.
        if (this.outerActivity.mPresenter == null) {
            return;
        }
        this.outerActivity.showLoadingDialog();
        ((CommunityDetailPresenter)this.outerActivity.mPresenter).doFavor(this.outerActivity, this.bean.image, this.bean.id, this.realPosition);
        // doFavor is called even when image is null. Only the click report needs the image for its
        // picture id, so the report is skipped then.
        if (this.bean.image == null) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("topicid", String.valueOf(this.outerActivity.subjectId));
        param.put("postid", String.valueOf(this.bean.id));
        param.put("picid", String.valueOf(this.bean.image.getImgId()));
        param.put("type", "1");
        CountUtil.doClick(200, 3387, param);
    }
}
