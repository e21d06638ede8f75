package com.qualavel.duoduo.feeds.presenter;

import com.jk.lgxs.PlatformType;

import common.support.share.ShareManager;
import common.support.utils.CountUtil;

import java.util.HashMap;

/**
 * Reports only the start of a share, and only for community posts. Success, cancel and error are
 * ignored.
 */
class FeedDialogPresenter$1$1 implements ShareManager.ShareListener {
    final FeedDialogPresenter$1 outer;

    FeedDialogPresenter$1$1(FeedDialogPresenter$1 outer) {
        this.outer = outer;
    }

    @Override
    public void onStart(PlatformType platformType) {
        {
            if (outer.bean.isCommunityPost()) {
                HashMap<String, String> c = new HashMap<>();
                c.put("topicid", String.valueOf(outer.bean.socialSubjectId));
                c.put("postid", String.valueOf(outer.bean.bizId));
                c.put("type", "4");
                // Platforms other than these four still send the event, but with no "to" key.
                if (platformType == PlatformType.WEIXIN) {
                    c.put("to", "1");
                } else if (platformType == PlatformType.QQ) {
                    c.put("to", "3");
                } else if (platformType == PlatformType.WEIXIN_CIRCLE) {
                    c.put("to", "2");
                } else if (platformType == PlatformType.QZONE) {
                    c.put("to", "4");
                }
                CountUtil.doClick(200, 3406, c);
            }
        }
    }

    @Override
    public void onShareSuccess(PlatformType platformType) {

    }

    @Override
    public void onCancel(PlatformType platformType) {

    }

    @Override
    public void onError(PlatformType platformType, Throwable throwable) {

    }
}
