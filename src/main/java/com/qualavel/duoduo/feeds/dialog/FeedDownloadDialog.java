/*
 * Shows a bottom sheet for one feed item with share, download and favorite actions, and receives
 * the presenter's results through the FeedDownloadView callbacks. The constructor attaches this
 * dialog as the presenter's view and connects the three tap areas to the handlers below. Download
 * first checks storage permission, and for community posts with a bound ad it shows the ad dialog
 * before downloading. Favorite toggles through CQRequestTool for community posts and through the
 * presenter's expressionMakeModel otherwise. The feed and position fields are shared by every
 * handler, so they must be set before the user taps.
 */
package com.qualavel.duoduo.feeds.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennetec.feed.bean.SearchFeedBean;
import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.duoduo.R;
import com.qualavel.duoduo.feeds.FeedsDetailActivity;
import com.qualavel.duoduo.feeds.presenter.FeedDialogPresenter;
import com.qualavel.duoduo.feeds.presenter.FeedDialogPresenter.ShareFileTarget;
import com.qualavel.duoduo.feeds.presenter.FeedDialogPresenter.DisfavorListener;
import com.qualavel.duoduo.feeds.presenter.FeedDialogPresenter.FavorListener;
import com.qualavel.duoduo.feeds.presenter.FeedDialogPresenter.CommentDisfavorListener;
import com.qualavel.duoduo.feeds.presenter.FeedDialogPresenter.CommentFavorListener;
import com.qualavel.duoduo.feeds.presenter.view.FeedDownloadView;
import com.qualavel.duoduo.square.main.event.RefreshHomeFeedEvent;
import com.qualavel.jm.community.dialog.CommunityDownloadAdvDialog;
import com.qualavel.jm.community.presenter.CommunityCommonPresenter;

import common.support.base.BaseDialog;
import common.support.event.RefreshFeedCommentReplyEvent;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.PermissionTipHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class FeedDownloadDialog extends BaseDialog implements FeedDownloadView {
    private FeedDialogPresenter presenter;
    private Context context;
    /**
     * Item every handler acts on. The download and favorite handlers use it without a null check.
     */
    public SearchFeedBean feed;
    /**
     * List index passed to the ad dialog and to RefreshFeedCommentReplyEvent.
     */
    public int position;
    /**
     * Once true, every presenter callback returns early, so a late result cannot dismiss the
     * dialog or touch its views.
     */
    public boolean destroyed;
    private ImageView collectionLogo;
    private TextView favorText;
    private CommunityCommonPresenter communityPresenter;
    private OnFavorSuccess favorSuccessListener;

    public FeedDownloadDialog(Context context) {
        super(context);
        this.context = context;
        presenter = new FeedDialogPresenter();
        // Registers this dialog so the presenter can call onDownloadStart, showDownloadResult and
        // the other view methods.
        presenter.attachView(this);
        communityPresenter = new CommunityCommonPresenter();

        View view = LayoutInflater.from(context).inflate(R.layout.feed_download_dialog, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);

        // The two a overloads differ by arity: three arguments handle download and two handle
        // favorite.
        view.findViewById(R.id.id_share_ll).setOnClickListener(v -> b(context, v));
        view.findViewById(R.id.id_download_ll).setOnClickListener(v -> a(context, view, v));
        view.findViewById(R.id.id_collection_ll).setOnClickListener(v -> a(context, v));

        collectionLogo = (ImageView) view.findViewById(R.id.id_collection_logo_iv);
        favorText = (TextView) view.findViewById(R.id.id_favor_tv);
    }

    /**
     * Stores the target item and index, then syncs the favorite icon and label to that item's
     * current state.
     */
    private void show(SearchFeedBean feed, int position) {
        this.feed = feed;
        this.position = position;
        refreshCollectionState(feed);
    }

    /**
     * Builds fresh presenters and a new content view with the same listeners as the constructor,
     * replacing the earlier view and its references.
     */
    private void init(Context context) {
        presenter = new FeedDialogPresenter();
        presenter.attachView(this);
        communityPresenter = new CommunityCommonPresenter();

        View view = LayoutInflater.from(context).inflate(R.layout.feed_download_dialog, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);

        view.findViewById(R.id.id_share_ll).setOnClickListener(v -> b(context, v));
        view.findViewById(R.id.id_download_ll).setOnClickListener(v -> a(context, view, v));
        view.findViewById(R.id.id_collection_ll).setOnClickListener(v -> a(context, v));

        collectionLogo = (ImageView) view.findViewById(R.id.id_collection_logo_iv);
        favorText = (TextView) view.findViewById(R.id.id_favor_tv);
    }

    /**
     * Share handler. It returns without a presenter or feed, and the cast below requires the
     * dialog's context to be an Activity.
     */
    private void b(Context context, View v) {
        if (presenter == null) {
            return;
        }

        if (feed == null) {
            return;
        }

        Activity activity = (Activity) context;
        EmotionBean currentEmotionBean = feed.getCurrentEmotionBean();
        // Sharing needs the current emotion image. Without one, nothing is shared, but the click
        // statistics below are still recorded.
        if (currentEmotionBean != null) {
            // Fetch the image as a file, then share it
            Glide.with(activity).asFile().load(currentEmotionBean.getUrl())
                    .into(new ShareFileTarget(presenter, activity, feed, currentEmotionBean));
        }
        if (feed.isCommunityPost()) {
            HashMap<String, String> parms = new HashMap<>();
            // Appending an empty string converts the numeric ids to strings for the parameter map.
            parms.put("topicid", feed.socialSubjectId + "");
            parms.put("postid", feed.bizId + "");
            parms.put("type", "4");
            CountUtil.doClick(200, 3426, parms);
        } else if (feed.isExpression()) {
            HashMap<String, String> parms = new HashMap<>();
            parms.put("id", feed.bizId + "");
            CountUtil.doClick(1, 3578, parms);
        }
    }

    /**
     * Download handler. handleStoragePermission returning true means permission is not yet
     * available, so nothing is downloaded on this tap.
     */
    private void a(Context context, View popView, View downloadView) {
        if (PermissionTipHelper.handleStoragePermission(context, popView)) {
            return;
        }

        if (presenter == null) {
            return;
        }

        // Keeps the item in a local variable so the ad callback downloads the item that was shown,
        // even if the field changes while the ad plays.
        SearchFeedBean searchFeedBean = feed;
        if (feed.hasAdv() && feed.isCommunityPost()) {
            // Community posts with a bound ad must complete the ad first. c then downloads with
            // isCommunity true, which also unlocks the comment.
            CommunityDownloadAdvDialog dialog = new CommunityDownloadAdvDialog(this.context, feed.authorAvatar, feed.bindAdv, position);
            dialog.setOnAdvCompletedListener(position -> {
                c(searchFeedBean, position);
            });
            dialog.show();
        } else {
            download(feed.bizId,false, feed);
        }
    }


    /**
     * Favorite handler. It does nothing while the user is not logged in, because showLoginDialog
     * returns true after showing its prompt.
     */
    private void a(Context context, View anchorView) {
        if (presenter == null) {
            return;
        }

        if (LoginGuideDialog.showLoginDialog(context, 2)) {
            return;
        }

        // For community posts the current isFavor flag picks the request, so a favorited item is
        // unfavorited and the reverse. Results arrive through the listener classes.
        if (feed.isCommunityPost()) {
            EmotionBean emotionBean = feed.getCurrentEmotionBean();
            if (emotionBean != null) {
                if (emotionBean.isFavor()) {
                    CQRequestTool.commentDisfavor(context, BaseResponse.class,
                            new CommentDisfavorListener(presenter, feed.bizId, emotionBean, feed, position, context));
                } else {
                    CQRequestTool.commentFavor(context, BaseResponse.class,
                            new CommentFavorListener(presenter, feed.bizId, emotionBean, feed, position, context));
                }
            }
        } else {
            EmotionBean emotionBean = feed.getCurrentEmotionBean();
            // Expressions need both the presenter's expressionMakeModel and a current emotion
            // bean. Otherwise the tap is ignored.
            if (presenter.expressionMakeModel == null || emotionBean == null) {
                return;
            }

            if (emotionBean.isFavor()) {
                if (feed != null && feed.isExpression()) {
                    // Unfavorite click statistic, recorded only for expression items before the
                    // request.
                    HashMap<String, String> parms = new HashMap<>();
                    parms.put("id", feed.bizId + "");
                    CountUtil.doClick(1, 3580, parms);
                }
                presenter.expressionMakeModel.disfavor(context, new DisfavorListener(presenter, emotionBean, feed, context));
            } else {
                if (feed != null && feed.isExpression()) {
                    // Favorite click statistic, using the neighboring event id to the unfavorite
                    // one.
                    HashMap<String, String> parms = new HashMap<>();
                    parms.put("id", feed.bizId + "");
                    CountUtil.doClick(1, 3579, parms);
                }
                presenter.expressionMakeModel.favor(context, new FavorListener(presenter, emotionBean, feed, context));
            }
        }
    }

    /**
     * Same ad-or-direct choice as the download tap, but for a given item and without the
     * permission check.
     */
    private void b(SearchFeedBean searchFeedBean, int position) {
        if (searchFeedBean.hasAdv() && searchFeedBean.isCommunityPost()) {
            CommunityDownloadAdvDialog dialog = new CommunityDownloadAdvDialog(context, searchFeedBean.authorAvatar, searchFeedBean.bindAdv, position);
            dialog.setOnAdvCompletedListener(i -> c(searchFeedBean, i));
            dialog.show();
        } else {
            download(searchFeedBean.bizId,false, searchFeedBean);
        }
    }

    /**
     * Called after the ad completes. It downloads in community mode, then clears the detail
     * activity's selected ad so it is not shown again for this item.
     */
    private void c(SearchFeedBean searchFeedBean, int position) {
        download(searchFeedBean.bizId, true, searchFeedBean);

        if (context instanceof FeedsDetailActivity) {
            ((FeedsDetailActivity) context).clearSelectedBindAdv();
        }
    }

    /**
     * resId is the item's bizId, used both to unlock the comment and to report the download.
     */
    public final void download(int resId,boolean isCommunity, SearchFeedBean feed) {
        if (presenter == null || feed == null) {
            return;
        }

        if (isCommunity) {
            presenter.unlockComment(context,String.valueOf(resId));
        }

        // Only plain community posts, not expressions or albums, refresh comment replies and
        // report the download. The event uses the position field, not a parameter.
        if (!feed.isExpression() && !feed.isExpressionAlbum()&& feed.isCommunityPost()) {
            EventBus.getDefault().post(new RefreshFeedCommentReplyEvent(position, true));
            communityPresenter.reportDownloadComment(String.valueOf(resId));
        }

        // Runs for every item after the checks above. The presenter then reports back through
        // onDownloadStart, onDownloadFinish or showDownloadResult.
        presenter.downloadExpression(context, feed,isCommunity);
    }

    @Override
    public void show() {
        super.show();

        // Window styling is reapplied on each show: transparent background, anchored to the
        // bottom, full width and 151 dp tall.
        Window window = getWindow();
        if (window == null) {
            return;
        }

        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = DisplayUtil.dip2px(151);
        window.setAttributes(layoutParams);
    }

    /**
     * Closes the sheet as soon as the download begins, unless the dialog is already marked
     * destroyed.
     */
    @Override
    public final void onDownloadStart() {
        if (destroyed) {
            return;
        }

        dismiss();
    }

    /**
     * Also dismisses on finish, covering the case where onDownloadStart did not close the sheet.
     */
    @Override
    public final void onDownloadFinish() {
        if (destroyed) {
            return;
        }

        dismiss();
    }

    /**
     * Updates the favorite state shown here and posts RefreshHomeFeedEvent so the home feed
     * reflects the same item.
     */
    @Override
    public final void showSearchResult(SearchFeedBean searchFeedBean) {
        if (destroyed) {
            return;
        }
        refreshCollectionState(searchFeedBean);
        EventBus.getDefault().post(new RefreshHomeFeedEvent(searchFeedBean));
    }

    @Override
    public final void showDownloadResult(SearchFeedBean searchFeedBean) {
        if (destroyed) {
            return;
        }

        refreshCollectionState(searchFeedBean);
        EventBus.getDefault().post(new RefreshHomeFeedEvent(searchFeedBean));
    }

    /**
     * Syncs the emotion bean's favor flag from the item, then picks the icon and label. For
     * example, an expression with used true shows the on icon and the favorited label.
     */
    public final void refreshCollectionState(SearchFeedBean searchFeedBean) {
        if (searchFeedBean == null) {
            return;
        }

        EmotionBean emotionBean = searchFeedBean.getCurrentEmotionBean();
        if (emotionBean == null) {
            return;
        }

        // Community posts take extPostInfo.isFavor and expressions take used. Any other item keeps
        // the bean's own flag.
        if (searchFeedBean.isCommunityPost() && searchFeedBean.extPostInfo != null) {
            emotionBean.setIsFavor(searchFeedBean.extPostInfo.isFavor);
        } else if (searchFeedBean.isExpression()) {
            emotionBean.setIsFavor(searchFeedBean.used);
        }

        if (!emotionBean.isFavor()) {
            collectionLogo.setImageResource(R.drawable.ic_feeds_collection_off_gray);
            favorText.setText("收藏");
        } else {
            collectionLogo.setImageResource(R.drawable.ic_feeds_collection_on_gray);
            favorText.setText("已收藏");
        }
    }

    /**
     * Sets the flag checked at the start of each presenter callback.
     */
    private void markDestroyed() {
        destroyed = true;
    }

    private void setFavorSuccessListener(OnFavorSuccess listener) {
        this.favorSuccessListener = listener;
    }

    /**
     * Callback type stored by setFavorSuccessListener.
     */
    public interface OnFavorSuccess {
        void onSuccess();
    }
}
