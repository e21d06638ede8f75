/*
 * Shows one community topic: a header with the topic's details and, below it, a paged list of
 * posts that can be sorted, liked, favoured, reported, commented on, shared, previewed and
 * downloaded. Each user action sends a request to the detail presenter along with the post's data
 * index, and the matching callback (doLikesSuccess, favorSuccess, tipOffSuccess, onShareStart)
 * edits that same row in place. pageNum, sortType and commentId are shared by every list request,
 * and loadDetailsListSuccess uses pageNum to decide whether to replace or append rows. EventBus
 * events can reload the list or replace a row. The preview overlay and the download path both rely
 * on mAdvCommunityTopiPostsBean and mAdvPosition being set by the click handler before
 * showAdvDialog or onActivityResult reads them.
 */
package com.qualavel.jm.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.jm.community.R;
import com.qualavel.jm.community.adapter.CommunityTopicPostsAdapter;
import com.qualavel.jm.community.bean.CommunityTopiPostsBean;
import com.qualavel.jm.community.bean.CommunityTopicBean;
import com.qualavel.jm.community.dialog.CommunityDownloadAdvDialog;
import com.qualavel.jm.community.dialog.ReportCommentPop;
import com.qualavel.jm.community.event.RefreshCommentItemEvent;
import com.qualavel.jm.community.presenter.CommunityCommonPresenter;
import com.qualavel.jm.community.presenter.CommunityDetailPresenter;
import com.qualavel.jm.community.presenter.view.ICommunityDetailView;
import com.qualavel.jm.community.util.ReportUtils;
import com.qualavel.jm.community.view.CommunityTopicTopView;
import com.qualavel.jm.community.view.MdCountdownView;
import com.qualavel.jm.community.view.SubjectBubbleView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseMvpActivity;
import common.support.event.CommentSendSuccessEvent;
import common.support.event.CommunityListEvent;
import common.support.event.RefreshContentEvent;
import common.support.event.SubjectBubbleEvent;
import common.support.route.ARouterManager;
import common.support.utils.ABTestUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.PowerfulImageView;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.LoginResultListener;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.dialog.PublicDialogUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 社区话题详情
 */
public class CommunityTopicDetailActivity extends BaseMvpActivity<ICommunityDetailView, CommunityDetailPresenter>
        implements ICommunityDetailView {

    /**
     * Index handed in under "intent_position" (-1 when absent) and sent back unchanged in the
     * RefreshContentEvent posted from initData.
     */
    private int position;

    private SwipeRecyclerView mDataRv;
    private QJPSwipeRefreshLayout mRefreshView;
    private CommunityTopicPostsAdapter communityTopicCommentAdapter;
    private TextView mCenterTitleTv;
    private CommunityTopicTopView mCommunityTopicTopView;
    private View mEmptyView;
    private View mShowExpressionView;
    private PowerfulImageView mGifPiv;
    private SubsamplingScaleImageView mShowExpressionPiv;
    private DefineLoadMoreView loadMoreView;
    private MdCountdownView mMdCountdownView;

    /**
     * 1-based page of the post list. It is reset to 1 by refresh, sort change and the comment-sent
     * event, and incremented by load-more. loadDetailsListSuccess reads it to choose between
     * replacing the rows and appending to them.
     */
    private int pageNum = 1;
    /**
     * Menu index from the header's sort menu, passed as-is with every list request.
     */
    private int sortType = 1;
    /**
     * Target comment id sent with list requests. loadData sets it, and the next list response
     * resets it to 0, so only the first request after a reload carries it.
     */
    private int commentId;

    private CommunityCommonPresenter mCommunityCommonPresenter;
    /**
     * Post most recently chosen for preview or download. showAdvDialog and onActivityResult read
     * this field rather than a parameter, so it must be set before either runs.
     */
    private CommunityTopiPostsBean mAdvCommunityTopiPostsBean;

    /**
     * Data index of that post. download checks it against the adapter size before clearing the
     * row's bindAdv.
     */
    private int mAdvPosition;
    private View mTopTitleView;
    /**
     * Topic id from the "subject_id" extra, -1 when absent. It is package-private, and the nested
     * listener classes read it through their outerActivity reference.
     */
    int subjectId;
    /**
     * Index from the launching list, echoed with the visit count in the CommunityListEvent posted
     * by loadSuccess.
     */
    private int subjectPosition;
    /**
     * Countdown value from the "subject_count_down" extra. A value of 0 hides the countdown view
     * in init.
     */
    private int mCountdonwTime;

    /**
     * Entry source, defaulting to 1. When it is 2 and ABTestUtils.showAppFeeds() is true,
     * onBackPressed routes to the feeds page before closing.
     */
    int from;
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDarkFont(true);
    }

    @Override
    protected CommunityDetailPresenter createPresenter() {
        return new CommunityDetailPresenter();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_commnuity_topic_detail;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void initViews() {
        // Both extras default to 1 and are sent as strings with the screen's show event.
        from = getIntent().getIntExtra("from", 1);
        type = getIntent().getIntExtra("type", 1);
        HashMap<String, String> map = new HashMap<> ();
        map.put("from", from+"");
        map.put("type", type+"");
        CountUtil.doShow(200, 3385, map);
        // Second presenter, created directly rather than through createPresenter. It is used only
        // for the unlock and report calls in download, onShareStart and the preview's share
        // button.
        mCommunityCommonPresenter = new CommunityCommonPresenter();
        subjectId = getIntent().getIntExtra("subject_id", -1);
        subjectPosition = getIntent().getIntExtra("subject_position", -1);
        // These extras must be read before init(), because init decides from mCountdonwTime
        // whether to start the countdown view.
        mCountdonwTime = getIntent().getIntExtra("subject_count_down", 0);
        init();
        // When this topic matches the id the bubble view has stored, a SubjectBubbleEvent(true) is
        // broadcast.
        int subjectBubbleId = SubjectBubbleView.getKeySubjectBubbleId();
        if (subjectId == subjectBubbleId) {
            EventBus.getDefault().post(new SubjectBubbleEvent(true));
        }
    }

    @Override
    public void initData() {
        // loadData(0) requests the topic detail and the first page with no target comment. The
        // loading dialog shown here is closed by loadSuccess or loadFailed.
        showLoadingDialog();
        loadData(0);
        initRv();
        initListener();

        position = getIntent().getIntExtra("intent_position", -1);
        EventBus.getDefault().post(new RefreshContentEvent(5, position));
    }

    private void init() {
        mRefreshView = findViewById(R.id.id_root_view);
        mCenterTitleTv = findViewById(R.id.id_center_title_tv);
        mDataRv = findViewById(R.id.id_data_rv);
        mTopTitleView = findViewById(R.id.id_title_ll);
        mShowExpressionView = findViewById(R.id.id_show_expression_fl);
        mShowExpressionPiv = findViewById(R.id.id_expression_details_piv);
        mGifPiv = findViewById(R.id.id_show_piv);
        mMdCountdownView = findViewById(R.id.id_md_countdown_view);
        // The countdown is shown and started only for a nonzero value. Its finish is handled by
        // the listener set in initListener.
        if (mCountdonwTime == 0) {
            mMdCountdownView.setVisibility(View.GONE);
        } else {
            mMdCountdownView.setVisibility(View.VISIBLE);
            mMdCountdownView.start(mCountdonwTime);
        }

        // The header is added to the list before the adapter exists, so it always takes adapter
        // position 0 and post i sits at adapter position i + 1. That is why the child-click
        // handler subtracts 1.
        mCommunityTopicTopView = new CommunityTopicTopView(this);
        mDataRv.addHeaderView(mCommunityTopicTopView);
        // The empty view lives inside the header, so an empty topic still shows the topic info
        // above the "no posts" state.
        mEmptyView = mCommunityTopicTopView.findViewById(R.id.id_empty_view);
        mEmptyView.setVisibility(View.GONE);
        // The GIF preview is made square, with each side equal to the screen width minus 60 dp.
        // For example, on a 1080 px wide screen where 60 dp is 180 px, each side is 900 px.
        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) mGifPiv.getLayoutParams();
        layoutParam.width = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(60);
        layoutParam.height = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(60);
        mGifPiv.setLayoutParams(layoutParam);

        setBarPadding(mTopTitleView);
        setBarPadding(mCommunityTopicTopView.findViewById(R.id.id_content_top_ll));
    }

    private void initRv() {
        communityTopicCommentAdapter = new CommunityTopicPostsAdapter();
        mDataRv.setAdapter(communityTopicCommentAdapter);
        mDataRv.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        // Adds a 20 dp gap above every child whose layout position is above 0. The header at
        // position 0 gets no gap; each post and the load-more footer do.
        int padding = DisplayUtil.dip2px(20);
        mDataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childAdapterPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (childAdapterPosition > 0) {
                    outRect.top = padding;
                }
            }
        });
    }

    private void initListener() {
        // Pull-to-refresh reloads both the detail and page 1. The spinner is stopped at once
        // instead of waiting for the response.
        mRefreshView.setOnRefreshListener(() -> {
            pageNum = 1;
            loadData(0);
            mRefreshView.setRefreshing(false);
        });

        mCommunityTopicTopView.setMenuClickListener(new CommunityTopicTopView.IMenuClickListener() {
            @Override
            public void onItemClick(int position) {
                // A sort change reloads only page 1 of the list, not the topic detail, using the
                // current commentId.
                sortType = position;
                pageNum = 1;
                loadSubjectComment();
            }
        });

        // The header's back icon goes through onBackPressed, which first closes the overlay and
        // may route to feeds. The floating bar's back button calls finish() directly and skips
        // both.
        mCommunityTopicTopView.findViewById(R.id.id_back_iv).setOnClickListener((view) -> {
            onBackPressed();
        });

        findViewById(R.id.id_left_back_tv).setOnClickListener((view) -> {
            finish();
        });

        mDataRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The floating title bar appears only once the list has scrolled more than 130 px.
                // For example, an offset of 131 shows it and 130 hides it.
                int scrollY = recyclerView.computeVerticalScrollOffset();
                if (scrollY > 130) {
                    mTopTitleView.setVisibility(View.VISIBLE);
                } else {
                    mTopTitleView.setVisibility(View.GONE);
                }
            }
        });

        communityTopicCommentAdapter.setOnItemChildClickListener((adapter, view, spos) -> {
            // the list has a header view, so data index is one less than the adapter position
            int itemPosition = spos - 1;
            // The row is read from the adapter's own list at the header-adjusted index. Callbacks
            // later receive that same index back.
            CommunityTopiPostsBean data = ((List<CommunityTopiPostsBean>) adapter.getData()).get(itemPosition);
            if (data == null) {
                return;
            }
            if (view.getId() == R.id.id_like_tv) {
                LoginGuideDialog.showLoginDialog(this, () -> {
                    if (mPresenter == null) {
                        return;
                    }
                    showLoadingDialog();
                    // The request carries the opposite of the current like state plus
                    // itemPosition, so doLikesSuccess can update the same row.
                    mPresenter.doLikes(this, data.id, subjectId, itemPosition, !data.isLike());
                    Map<String, String> countMap = new HashMap<>();
                    countMap.put("postid", data.id + "");
                    countMap.put("type", "1");
                    // data.isLike() is read here; in this class the item only changes later, in
                    // doLikesSuccess.
                    if (data.isLike()) {
                        CountUtil.doClick(200, 3425, countMap);
                    } else {
                        CountUtil.doClick(200, 3424, countMap);
                    }
                });
            } else if (view.getId() == R.id.id_more_iv) {
                // Returns early when showLoginDialog(this) returns true. Otherwise the report
                // popup opens under the tapped view.
                if (LoginGuideDialog.showLoginDialog(this)) {
                    return;
                }
                ReportCommentPop reportCommentPop = new ReportCommentPop(this);
                reportCommentPop.showAsDropDown(view, 0, 0, 0);
                reportCommentPop.setReportCommentClickListener(() -> {
                    PublicDialogUtils.getInstance().showOneButtonAlertDialogWithClose("是否确认举报该帖子？", "", this, "确定", (v) -> {
                        if (mPresenter == null) {
                            return;
                        }
                        showLoadingDialog();
                        // On success, tipOffSuccess marks the row's isTipOff and shows the toast.
                        mPresenter.tipOff(this, data.id, subjectId, itemPosition);
                        HashMap<String, String> map = new HashMap<> ();
                        map.put("postid", data.id+"");
                        map.put("type", "1");
                        CountUtil.doClick(200, 3397, map);
                        PublicDialogUtils.getInstance().dismissDialog();
                    });
                });
                // This event is sent as soon as the popup opens, while the one inside the confirm
                // button is sent only after the report is confirmed.
                HashMap<String, String> map = new HashMap<> ();
                map.put("postid", data.id+"");
                map.put("type", "1");
                CountUtil.doClick(200, 3396, map);
            } else if (view.getId() == R.id.id_collection_tv) {
                LoginGuideDialog.showLoginDialog(this, 2, () -> {
                    if (mPresenter == null) {
                        return;
                    }
                    showLoadingDialog();
                    // Sends the toggled favour state. The stat event below is chosen from the
                    // state before the toggle, because the row only changes later in favorSuccess.
                    mPresenter.favor(CommunityTopicDetailActivity.this, data.id, subjectId, itemPosition, !data.isFavored());
                    HashMap<String, String> map = new HashMap<> ();
                    map.put("postid", data.id+"");
                    map.put("type", "1");
                    if (data.isFavored()) {
                        CountUtil.doClick(200, 3400, map);
                    } else {
                        CountUtil.doClick(200, 3399, map);
                    }
                });
            } else if (view.getId() == R.id.id_comment_tv) {
                LoginGuideDialog.showLoginDialog(this, () -> {
                    // Opens the editor with itemPosition. A successful send comes back as a
                    // CommentSendSuccessEvent, which reloads the list.
                    CommunityLongTextEditActivity.goActivity(this, CommunityLongTextEditActivity.TYPE_CREATE_COMMENT, subjectId, data.id, CommunityLongTextEditActivity.FROM_TYPE_COMMNUITY_TOPIC_DETAIL, "", itemPosition);
                    HashMap<String, String> map = new HashMap<> ();
                    map.put("topicid", subjectId+"");
                    map.put("postid", data.id+"");
                    map.put("type", "1");
                    CountUtil.doClick(200, 3403, map);
                });
            } else if (view.getId() == R.id.id_share_tv) {
                if (mPresenter == null) {
                    return;
                }
                // Sharing needs the post's image. onShareStart then counts the share at most once
                // per row.
                if (data.image == null) {
                    return;
                }
               mPresenter.share(CommunityTopicDetailActivity.this, data.image.getUrl(), subjectId, data.id, data.image.getImgSuffix(), itemPosition);
                HashMap<String, String> map = new HashMap<> ();
                map.put("topicid", subjectId+"");
                map.put("postid", data.id+"");
                map.put("type", "1");
                CountUtil.doClick(200, 3426, map);
            } else if (view.getId() == R.id.id_comment_piv) {
                // The post and index are stored before the overlay opens, because the overlay's
                // download button calls showAdvDialog, which reads these fields.
                mAdvCommunityTopiPostsBean = data;
                mAdvPosition = itemPosition;
                showExpressionDetails(data.image, data.id, itemPosition);
                mShowExpressionView.setVisibility(View.VISIBLE);
                Map<String, String> map = new HashMap<> ();
                map.put("topicid", String.valueOf(subjectId));
                map.put("postid", String.valueOf(data.id));
                map.put("type", "1");
               CountUtil.doClick(200, 3405, map);
            } else if (view.getId() == R.id.id_download_tv) {
                // Stops when handleStoragePermission returns true. Otherwise the post is stored
                // and the download path is chosen in showAdvDialog.
                if (PermissionTipHelper.handleStoragePermission(this, view)) {
                    return;
                }
                mAdvCommunityTopiPostsBean = data;
                mAdvPosition = itemPosition;
                showAdvDialog(itemPosition);
            }
        });

        findViewById(R.id.id_reply_from_template_tv).setOnClickListener((view) -> {
            LoginGuideDialog.showLoginDialog(this, () -> {
                ARouterManager.gotoCommunityTempLate(this, true, CommunityTopicDetailActivity.this.subjectId);
                HashMap<String, String> map = new HashMap<> ();
                map.put("topicid", subjectId+"");
                map.put("type", "1");
                CountUtil.doClick(200, 3402, map);
            });
        });

        findViewById(R.id.id_reply_from_album_tv).setOnClickListener((view) -> {
            LoginGuideDialog.showLoginDialog(this, () -> {
                // Order is login, then a non-null presenter, then storage permission, and only
                // then picking an image from the album.
                if (CommunityTopicDetailActivity.this.mPresenter == null) {
                    return;
                }
                if (PermissionTipHelper.handleStoragePermission(CommunityTopicDetailActivity.this, view)) {
                    return;
                }
                CommunityTopicDetailActivity.this.mPresenter.pickExpression(CommunityTopicDetailActivity.this, CommunityTopicDetailActivity.this.subjectId);
                HashMap<String, String> map = new HashMap<> ();
                map.put("topicid", subjectId+"");
                map.put("type", "1");
                CountUtil.doClick(200, 3402, map);
            });
        });

        // Returning true consumes every touch that reaches the overlay frame itself, so touches do
        // not fall through to the list beneath it.
        mShowExpressionView.setOnTouchListener((view, event) -> true);
        findViewById(R.id.id_show_piv).setOnClickListener((view) -> {
            mShowExpressionView.setVisibility(View.GONE);
        });
        findViewById(R.id.id_expression_details_piv).setOnClickListener((view) -> {
            mShowExpressionView.setVisibility(View.GONE);
        });
        findViewById(R.id.id_show_expression_fl).setOnClickListener((view) -> {
            mShowExpressionView.setVisibility(View.GONE);
        });
        // The footer doubles as the load-more view. loadMoreFinish(false, true) marks the list as
        // non-empty with more to load, and the listener fetches the next page.
        loadMoreView = new DefineLoadMoreView(this);
        mDataRv.addFooterView(loadMoreView);
        mDataRv.setLoadMoreView(loadMoreView);
        mDataRv.loadMoreFinish(false, true);
        mDataRv.setLoadMoreListener(this::loadMoreComment);

        mMdCountdownView.setCountdownDownListener(new MdCountdownView.ICountdownDownListener() {
            @Override
            public void onFinish() {
                // Guards against the countdown finishing after the activity is destroyed.
                // Otherwise it logs and asks the presenter to complete the daily browse task.
                if (isDestroyed) {
                    return;
                }
                HashMap<String, String> map = new HashMap<> ();
                map.put("topicid", String.valueOf(subjectId));
                CountUtil.doClick(200, 3411, map);
                mPresenter.completeBrowseDailyTask();
            }
        });
    }

    /**
     * Posts with an ad open the ad dialog, and its completion callback downloads with isAdv true
     * whatever flag it passes. Other posts download directly with isAdv false. The post comes from
     * mAdvCommunityTopiPostsBean, and the parameter is used only by the dialog.
     */
    private void showAdvDialog(int itemPosition) {
        if (mAdvCommunityTopiPostsBean.hasAdv()) {
            CommunityDownloadAdvDialog communityDownloadAdvDialog = new CommunityDownloadAdvDialog(this, mAdvCommunityTopiPostsBean.userAvatar, 2, itemPosition);
            communityDownloadAdvDialog.setOnAdvCompletedListener(completed -> {
                download(mAdvCommunityTopiPostsBean.id, mAdvCommunityTopiPostsBean.image, true);
            });
            communityDownloadAdvDialog.show();
        } else {
            download(mAdvCommunityTopiPostsBean.id, mAdvCommunityTopiPostsBean.image, false);
        }
    }

    /**
     * commentId is stored before the requests go out, because loadSubjectComment reads the field
     * rather than a parameter.
     */
    private void loadData(int commentId) {
        if (mPresenter == null) {
            return;
        }
        this.commentId = commentId;
        mPresenter.loadDetail(this, subjectId);
        loadSubjectComment();
    }

    /**
     * The page is incremented before the request and not rolled back if the request fails.
     */
    private void loadMoreComment() {
        pageNum++;
        loadSubjectComment();
    }

    private void loadSubjectComment() {
        if (mPresenter == null) {
            return;
        }
        mPresenter.loadSubjectComment(this, pageNum, sortType, subjectId, commentId);
    }

    /**
     * Nothing happens without a presenter or an image. On the ad path the row's bindAdv is cleared
     * and the row redrawn first; then the unlock and download reports are sent and the GIF URL is
     * downloaded.
     */
    private void download(int postId, EmotionBean emotionBean, boolean isAdv) {
        if (mPresenter == null) {
            return;
        }
        if (emotionBean == null) {
            return;
        }
        if (isAdv) {
            if (mAdvPosition >= 0 && mAdvPosition < communityTopicCommentAdapter.getData().size()) {
                communityTopicCommentAdapter.getData().get(mAdvPosition).bindAdv = 0;
                communityTopicCommentAdapter.notifyItemChanged(mAdvPosition);
            }
        }
        mCommunityCommonPresenter.unlockCommentAdv(this, String.valueOf(postId));
        mCommunityCommonPresenter.reportDownloadComment(String.valueOf(postId));
        mPresenter.download(this, emotionBean.getGifUrl(), emotionBean.getImgSuffix(), subjectId, postId, 1, isAdv);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result for request code 257 comes back OK, the ad-path download runs again on
        // the stored post.
        if (requestCode == 257 && resultCode == Activity.RESULT_OK) {
            download(mAdvCommunityTopiPostsBean.id, mAdvCommunityTopiPostsBean.image, true);
        }
    }

    /**
     * Fills the header and sets the title to "#" plus the topic name, capped at half the screen
     * width (540 px on a 1080 px screen). It then tells the list screen the new visit count for
     * subjectPosition.
     */
    @Override
    public void loadSuccess(CommunityTopicBean communityTopicBean) {
        dismissLoadingDialog();
        if (isDestroyed) {
            return;
        }
        mCommunityTopicTopView.setData(communityTopicBean);
        dismissLoadingDialog();
        mCenterTitleTv.setText(MessageFormat.format("#{0}", communityTopicBean.name));
        mCenterTitleTv.setMaxWidth(DisplayUtil.screenWidthPx / 2);
        EventBus.getDefault().post(new CommunityListEvent(subjectPosition, communityTopicBean.visit));
    }

    /**
     * Shows the server message. A 404 closes the screen.
     */
    @Override
    public void loadFailed(int code, String des) {
        dismissLoadingDialog();
        if (isDestroyed) {
            return;
        }
        ToastUtils.showToast(this, des);
        if (code == 404) {
            finish();
        }
    }

    /**
     * After any response, commentId is cleared so the target comment is requested only once.
     */
    @Override
    public void loadDetailsListSuccess(List<CommunityTopiPostsBean> communityTopiPostsBeans) {
        if (isDestroyed) {
            return;
        }
        if (commentId != 0) {
            commentId = 0;
        }
        // An empty page 1 shows the header's empty view. An empty later page instead shows the
        // footer message. Both cases stop further load-more.
        if (communityTopiPostsBeans == null || communityTopiPostsBeans.size() == 0) {
            if (pageNum != 1) {
                mEmptyView.setVisibility(View.GONE);
                loadMoreView.setShowMessage(true);
            } else {
                loadMoreView.setShowMessage(false);
                mEmptyView.setVisibility(View.VISIBLE);
            }
            mDataRv.loadMoreFinish(false, false);
            return;
        }
        mEmptyView.setVisibility(View.GONE);
        // Page 1 replaces the rows and scrolls to the top. Later pages append. Load-more stays
        // enabled in both cases.
        if (pageNum == 1) {
            communityTopicCommentAdapter.setNewData(communityTopiPostsBeans);
            mDataRv.scrollToPosition(0);
        } else {
            communityTopicCommentAdapter.addData(communityTopiPostsBeans);
        }
        mDataRv.loadMoreFinish(false, true);
    }

    @Override
    public void doLikesSuccess(int position, boolean isLike) {
        dismissLoadingDialog();
        if (isDestroyed) {
            return;
        }
        // position is a data index, so values outside 0..size-1 are ignored.
        if (position < 0 || position >= communityTopicCommentAdapter.getData().size()) {
            return;
        }
        communityTopicCommentAdapter.getData().get(position).isLike = isLike ? 1 : 0;
        // The count never drops below 0. For example, unliking at 0 likes stays 0, and liking at 5
        // likes gives 6.
        if (communityTopicCommentAdapter.getData().get(position).likes == 0 && !isLike) {
            communityTopicCommentAdapter.getData().get(position).likes = 0;
        } else {
            communityTopicCommentAdapter.getData().get(position).likes = isLike
                    ? communityTopicCommentAdapter.getData().get(position).likes + 1
                    : communityTopicCommentAdapter.getData().get(position).likes - 1;
        }
        communityTopicCommentAdapter.notifyItemChanged(position);
    }

    @Override
    public void tipOffSuccess(int position) {
        dismissLoadingDialog();
        if (isDestroyed) {
            return;
        }
        if (position < 0 || position >= communityTopicCommentAdapter.getData().size()) {
            return;
        }
        ToastUtils.showToast(this, "举报成功");
        communityTopicCommentAdapter.getData().get(position).isTipOff = 1;
        communityTopicCommentAdapter.notifyItemChanged(position);
    }

    @Override
    public void favorSuccess(int position, boolean isFavor) {
        dismissLoadingDialog();
        if (isDestroyed) {
            return;
        }
        if (position < 0 || position >= communityTopicCommentAdapter.getData().size()) {
            return;
        }
        communityTopicCommentAdapter.getData().get(position).image.setIsFavor(isFavor);
        // Same clamp as likes. For example, removing a favour at 0 stays 0, while adding one at 2
        // gives 3.
        if (communityTopicCommentAdapter.getData().get(position).favors == 0 && !isFavor) {
            communityTopicCommentAdapter.getData().get(position).favors = 0;
        } else {
            communityTopicCommentAdapter.getData().get(position).favors = isFavor
                    ? communityTopicCommentAdapter.getData().get(position).favors + 1
                    : communityTopicCommentAdapter.getData().get(position).favors - 1;
        }
        communityTopicCommentAdapter.notifyItemChanged(position);
    }

    @Override
    public void onShareStart(int position) {
        if (isDestroyed) {
            return;
        }
        if (position < 0 || position >= communityTopicCommentAdapter.getData().size()) {
            return;
        }
        CommunityTopiPostsBean item = communityTopicCommentAdapter.getData().get(position);
        // Only the first share of a row counts. For example, shares 3 becomes 4 and the report is
        // sent; later shares of that row change nothing.
        if (item.isShared()) {
            return;
        }
        item.isShared = 1;
        item.shares++;
        communityTopicCommentAdapter.notifyItemChanged(position);
        mCommunityCommonPresenter.reportShareComment(String.valueOf(item.id));
    }

    /**
     * Generic failure: only the loading dialog is closed.
     */
    @Override
    public void onFail() {
        dismissLoadingDialog();
    }

    private void showExpressionDetails(EmotionBean emotionBean, int id, int position) {
        if (emotionBean == null) {
            return;
        }
        // A GIF is shown in the square view. Any other image is first fetched to a file, and the
        // zoomable view stays hidden until that file is ready.
        if (emotionBean.isGif()) {
            mGifPiv.setVisibility(View.VISIBLE);
            mShowExpressionPiv.setVisibility(View.GONE);
            mGifPiv.displayWithDefaultHolder(emotionBean.getUrl(), 1);
        } else {
            mGifPiv.setVisibility(View.GONE);
            mShowExpressionPiv.setVisibility(View.GONE);
            mShowExpressionPiv.setQuickScaleEnabled(true);
            mShowExpressionPiv.setMaxScale(15);
            mShowExpressionPiv.setZoomEnabled(true);
            Glide.with(this).asFile().load(emotionBean.getUrl()).into(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    // Decodes only the bounds to get the image size without loading its pixels
                    // into memory.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(resource.getAbsolutePath(), options);
                    int width = options.outWidth;
                    int height = options.outHeight;
                    int scaleX = DisplayUtil.screenWidthPx;
                    int scaleY = DisplayUtil.screenWidthPx;
                    options.inJustDecodeBounds = false;
                    if (width >= height) {
                        mShowExpressionPiv.setMinimumScaleType(3);
                        mShowExpressionPiv.setImage(ImageSource.uri(Uri.fromFile(resource)));
                        mShowExpressionPiv.setDoubleTapZoomStyle(3);
                    } else {
                        // very tall images use scale type 2, others 3
                        mShowExpressionPiv.setMinimumScaleType(height >= width * 2 ? 2 : 3);
                        mShowExpressionPiv.setImage(ImageSource.uri(Uri.fromFile(resource)),
                                new ImageViewState(0.5f, new PointF(0, 0), 0));
                    }
                    mShowExpressionPiv.setVisibility(View.VISIBLE);
                }
            });

        }
        // The overlay's buttons are rebound on every preview, so they act on the post last shown.
        // Download checks for a presenter and storage permission, then goes through showAdvDialog.
        findViewById(R.id.id_share_download_tv).setOnClickListener((view) -> {
            if (mPresenter == null) {
                return;
            }
            if (PermissionTipHelper.handleStoragePermission(CommunityTopicDetailActivity.this, view)) {
                return;
            }
            showAdvDialog(position);
        });
        findViewById(R.id.id_share_shared_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPresenter == null) {
                    return;
                }
                // Unlike the list's share button, this one reports the share here directly and
                // logs type "2".
                mCommunityCommonPresenter.reportShareComment(String.valueOf(id));
                mPresenter.share(CommunityTopicDetailActivity.this, emotionBean.getUrl(),
                        subjectId, id, emotionBean.getImgSuffix(), position);
                HashMap<String, String> map = new HashMap<> ();
                map.put("topicid", subjectId+"");
                map.put("postid", id+"");
                map.put("type", "2");
                CountUtil.doClick(200, 3426, map);
            }
        });
    }

    /**
     * After a comment is sent, page 1 and the detail reload with event.commentId. That id goes out
     * with the next list request and is then cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadMoreEvent(CommentSendSuccessEvent event) {
        if (isDestroyed) {
            return;
        }
        if (event == null) {
            return;
        }
        pageNum = 1;
        loadData(event.commentId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateItem(RefreshCommentItemEvent event) {
        if (event == null || communityTopicCommentAdapter == null) {
            return;
        }
        // event.position is a data index. The whole row is replaced with the event's bean only
        // when the slot is in range and both beans are non-null.
        if (event.position < 0 || event.position >= communityTopicCommentAdapter.getData().size()) {
            return;
        }
        if (communityTopicCommentAdapter.getData().get(event.position) == null) {
            return;
        }
        if (event.communityTopiPostsBean == null) {
            return;
        }
        communityTopicCommentAdapter.getData().set(event.position, event.communityTopiPostsBean);
        communityTopicCommentAdapter.notifyItemChanged(event.position);
    }

    @Override
    public void onDestroy() {
        // The header and countdown are flagged before super.onDestroy(), so they can ignore late
        // callbacks.
        if (mCommunityTopicTopView != null) {
            mCommunityTopicTopView.setDestroyed(true);
        }
        if (mMdCountdownView != null) {
            mMdCountdownView.setDestroy(true);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open preview overlay and does nothing else.
        if (mShowExpressionView != null && mShowExpressionView.getVisibility() == View.VISIBLE) {
            mShowExpressionView.setVisibility(View.GONE);
            return;
        }
        if (ABTestUtils.showAppFeeds() && from == 2) {
            ARouterManager.gotoMainSelectFeeds();
        }
        super.onBackPressed();
    }

    /**
     * Login callback for a like. It keeps the activity, the post and its data index. On success it
     * shows loading, calls doLikes with the current like state, and logs the topic and post.
     */
    static class LikeLoginListener implements LoginResultListener {
        final CommunityTopicDetailActivity outerActivity;
        final CommunityTopiPostsBean bean;
        final int realPosition;

        LikeLoginListener(CommunityTopicDetailActivity outerActivity, CommunityTopiPostsBean bean, int realPosition)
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
            this.outerActivity.showLoadingDialog();
            if (this.outerActivity.mPresenter == null) {
                return;
            }
            // The arguments are passed in a different order from the doLikes call in initListener.
            this.outerActivity.mPresenter.doLikes(this.outerActivity, this.bean.isLike(), this.bean.id, this.outerActivity.subjectId, this.realPosition);
            HashMap<String, String> param = new HashMap<>();
            param.put("topicid", String.valueOf(this.outerActivity.subjectId));
            param.put("postid", String.valueOf(this.bean.id));
            param.put("type", "1");
            CountUtil.doClick(200, 3386, param);
        }
    }

    /**
     * Login callback for a favour. It calls doFavor with the post's image, then logs the topic,
     * post and picture id only when that image is non-null.
     */
    static class FavorLoginListener implements LoginResultListener {
        final CommunityTopicDetailActivity outerActivity;
        final CommunityTopiPostsBean bean;
        final int realPosition;

        FavorLoginListener(CommunityTopicDetailActivity outerActivity, CommunityTopiPostsBean bean, int realPosition)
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
            if (this.outerActivity.mPresenter == null) {
                return;
            }
            this.outerActivity.showLoadingDialog();
            this.outerActivity.mPresenter.doFavor(this.outerActivity, this.bean.image, this.bean.id, this.realPosition);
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

    /**
     * Login callback for commenting. It opens CommunityCommentActivity with the post, its data
     * index, the topic id, a fixed comment-from value of 1 and the activity's from value, then
     * reports the open.
     */
    static class CommentLoginListener implements LoginResultListener {
        final CommunityTopicDetailActivity outerActivity;
        final CommunityTopiPostsBean bean;
        final int realPosition;

        CommentLoginListener(CommunityTopicDetailActivity outerActivity, CommunityTopiPostsBean bean, int realPosition)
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

    /**
     * Login callback that opens CommunityTemplateActivity for this topic and logs the click.
     */
    static class TemplateLoginListener implements LoginResultListener {
        final CommunityTopicDetailActivity outerActivity;

        TemplateLoginListener(CommunityTopicDetailActivity outerActivity) {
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

    /**
     * Login callback that runs the storage-permission flow for the tapped view and hands the
     * result to TopicDetailAlbumPermissionListener, which wraps this listener.
     */
    static class AlbumLoginListener implements LoginResultListener {
        final CommunityTopicDetailActivity outerActivity;
        final View view;

        AlbumLoginListener(CommunityTopicDetailActivity outerActivity, View view)
        {
            this.outerActivity = outerActivity;
            this.view = view;
        }

        public void onLoginFail()
        {
        }

        public void onLoginSuccess()
        {
            PermissionTipHelper.handleStoragePermission(this.outerActivity, this.view, new TopicDetailAlbumPermissionListener(this));
        }
    }
}
