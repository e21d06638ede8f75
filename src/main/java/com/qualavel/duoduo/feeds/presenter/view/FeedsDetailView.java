/*
 * View contract that the presenter's listeners call back into. CommentLikeListener uses
 * updateCommentLike, the favour listeners use the single-emotion updateEmotion, and
 * EmotionListListener uses the list overload.
 */
package com.qualavel.duoduo.feeds.presenter.view;

import com.fennetec.feed.bean.SearchFeedBean;
import com.fennetec.modle.bean.EmotionBean;
import com.elvenor.advlib.core.IMultiAdObject;

import common.support.base.IBaseView;

import java.util.List;

public interface FeedsDetailView extends IBaseView {
    /**
     * This overload takes a whole list plus a type, while the single-bean updateEmotion below
     * takes one bean plus its row position.
     */
    void updateEmotion(List<EmotionBean> list, int type);
    void showRelatedFeeds(List<SearchFeedBean> list);
    void showActionResult(boolean isSuccess, int clickType, String message);
    void updateEmotion(EmotionBean emotion, int position);
    void updateCountText(String text, int clickType);
    void updateFavorState(boolean isCancel, int clickType);
    void updateCommentLike(boolean isActive, int position);
    void updateFollowState(boolean isFollow, int clickType);
    void showMessage(String msg);
    void updateRatio(float ratio, int position);
    void removeItem(int position);
    void showRetry();
    void showAd(IMultiAdObject adObject, int viewType);
    void showEmptyState(boolean isEmpty);
    void setCommentCount(int commentCount);
    void updateDialogState(int index);
    void hideDialog();
}
