package com.qualavel.duoduo.feeds.presenter;

import android.content.Context;

import com.fennetec.feed.bean.SearchFeedBean;
import com.fennetec.modle.bean.EmotionBean;

import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

/**
 * Callback for removing the favor from a comment's emotion.
 */
public class FeedDialogPresenter$6 implements NetUtils.OnPostNetDataListener {
    final FeedDialogPresenter presenter;
    final int val$commentId;
    final EmotionBean val$emotionBean;
    final SearchFeedBean val$feedBean;
    final int val$index;
    final Context context;

    public FeedDialogPresenter$6(FeedDialogPresenter presenter, int val$commentId, EmotionBean val$emotionBean, SearchFeedBean val$feedBean, int val$index, Context context) {
        this.presenter = presenter;
        this.val$commentId = val$commentId;
        this.val$emotionBean = val$emotionBean;
        this.val$feedBean = val$feedBean;
        this.val$index = val$index;
        this.context = context;
    }

    @Override
    public HashMap<String, Object> onParams(HashMap map) {
        {
            // commentId is sent as an int. imgId and imgType are sent as the bean returns them,
            // without parsing.
            map.put("commentId", val$commentId);
            map.put("imgId", val$emotionBean.getImgId());
            map.put("imgType", val$emotionBean.getImgType());
            return map;
        }
    }

    @Override
    public void onSuccess(Object o) {
        {
            if (presenter.getView() == null) {
                return;
            }
            // extPostInfo.isFavor uses 0 and 1. It is set only for community posts that carry
            // extPostInfo.
            if (val$feedBean.isCommunityPost()) {
                if (val$feedBean.extPostInfo != null) {
                    val$feedBean.extPostInfo.isFavor = 0;
                }
            }
            val$emotionBean.setIsFavor(false);
            // Redraws through showDownloadResult, not showSearchResult as in the image favor path.
            presenter.getView().showDownloadResult(val$feedBean);
        }
    }

    @Override
    public void onFail(int i, String s, Object o) {
        {
            // The failure toast is dropped when the view is detached.
            if (presenter.getView() == null) {
                return;
            }
            ToastUtils.showToast(context, s);
        }
    }
}
