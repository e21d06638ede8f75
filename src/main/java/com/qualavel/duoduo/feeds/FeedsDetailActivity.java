/*
 * Shows feed items one full screen at a time in a vertical RecyclerView snapped by
 * PagerSnapHelper. The list starts from items passed in the launching Intent and grows page by
 * page through feed requests whose listeners are built from FeedsDetailPresenter. On each page
 * change the item is recorded and reported, a skin download on the page left behind is cancelled,
 * and album images or a native ad for the new item are fetched lazily; insertAdItems splices ad
 * placeholder rows in every adMidCount items. Child-view clicks dispatch on the item's bizType to
 * share, favor, like, comment, download, skin and unlock flows, and remember the clicked row in
 * selectedPosition and selectedBean so onActivityResult and later callbacks finish the action on
 * that row. Most FeedsDetailView callbacks index the adapter data by absolute position, return
 * early once isDestroyed is set, and several post RefreshHomeFeedEvent on EventBus after a change.
 */
package com.qualavel.duoduo.feeds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.feed.bean.ExtPostInfoBean;
import com.fennetec.feed.bean.SearchFeedBean;
import com.fennetec.feed.bean.resp.SearchFeedResp;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.EmotionResponse;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.core.IMultiAdRequest;
import com.brinotia.jp.expression_skin.help.SkinMonitorHelper;
import com.brinotia.jp.expression_skin.nui.dialog.MdInsufficientDialog;
import com.brinotia.jp.expression_skin.nui.dialog.MdUnlockSkinDialog;
import com.qualavel.duoduo.R;
import com.qualavel.duoduo.feeds.adapter.FeedDetailAdapter;
import com.qualavel.duoduo.feeds.dialog.FeedAlbumCommentDialog;
import com.qualavel.duoduo.feeds.dialog.FeedDownloadDialog;
import com.qualavel.duoduo.feeds.dialog.FeedPostCommentDialog;
import com.qualavel.duoduo.feeds.dialog.FeedPostFunDialog;
import com.qualavel.duoduo.feeds.presenter.FeedsDetailPresenter;
import com.qualavel.duoduo.feeds.presenter.EmotionDisfavorListener;
import com.qualavel.duoduo.feeds.presenter.EmotionFavorListener;
import com.qualavel.duoduo.feeds.presenter.view.FeedsDetailView;
import com.qualavel.duoduo.feeds.widget.RecyclerViewPageChangeListenerHelper;
import com.qualavel.duoduo.square.authAlbum.AuthAlbumHelper;
import com.qualavel.duoduo.square.authAlbum.dialog.AuthAlbumGuideDialog;
import com.qualavel.duoduo.square.main.event.RefreshHomeFeedEvent;
import com.qualavel.jm.ad.businiess.presenter.AdvModelImpl;
import com.qualavel.jm.ad.businiess.presenter.IAdvModel;
import com.qualavel.jm.ad.config.AdConfigBean;
import com.qualavel.jm.ad.config.AdConfigUtil;
import com.qualavel.jm.ad.cpc.CpcManager;
import com.qualavel.jm.community.dialog.CommunityDownloadAdvDialog;
import com.qualavel.jm.community.util.ReportUtils;

import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.base.BasePresenter;
import common.support.event.RefreshFeedCommentReplyEvent;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.route.ARouterManager;
import common.support.skin.util.SkinDownLoader;
import common.support.utils.ABTestUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.LoginResultListener;
import common.support.widget.dialog.PermissionTipHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mPresenter is cast to FeedsDetailPresenter in many methods, so createPresenter must keep
 * returning that type; its inner listener classes are created with presenter.new, so each listener
 * instance belongs to that presenter.
 */
public class FeedsDetailActivity extends BaseMvpActivity implements FeedsDetailView {
    public static final int REQUEST_FEED_DETAIL = 1;

    /**
     * Largest nonzero bizId among the pages shown so far, with its bizType kept in lastBizType;
     * recordLastBiz only ever raises it, and onBackPressed sends it in feeds detail mode while it
     * is nonzero.
     */
    int lastBizId;
    int lastBizType;
    /**
     * Items handed over in the launching Intent; setCommentCount may splice ad placeholders into
     * this same list before giving it to the adapter.
     */
    private List<SearchFeedBean> feedsData;
    /**
     * Index of the item to open on, read only outside feeds detail mode; in that mode it stays 0,
     * so the list starts at the top.
     */
    private int position;
    /**
     * Page number for feed requests; loadMoreFeeds raises it before each request, and
     * showRelatedFeeds treats page 1 in feeds detail mode as the first loaded batch.
     */
    private int page;
    /**
     * Origin item for feeds detail mode, read from the Intent with -1 as the default; sent with
     * each store feed request and with the record sent on back press.
     */
    private int bizId;
    private int bizType;
    /**
     * A/B flag read once in initViews; it selects which Intent extras are read, which feed request
     * is sent and whether setCommentCount inserts ads.
     */
    private boolean isFeedsDetailMode;

    FeedDetailAdapter adapter;

    private ImageView closeButton;
    private RecyclerView recyclerView;
    View tipsView;
    /**
     * Dialogs are created lazily on first use and then reused; onDestroy and dismissDialogs null
     * them only when they are showing.
     */
    private FeedPostCommentDialog commentDialog;
    private FeedAlbumCommentDialog albumCommentDialog;
    private FeedDownloadDialog downloadDialog;
    private FeedPostFunDialog funDialog;
    /**
     * Number of content items between ad placeholders, from ConfigUtils; zero or less turns ad
     * insertion off in insertAdItems.
     */
    private int adMidCount;
    /**
     * expressionAdvModel serves the album ad unlock in onAdClick, skinAdvModel the skin lock
     * clicks and loadSkinAdv.
     */
    private IAdvModel expressionAdvModel;
    private IAdvModel skinAdvModel;
    /**
     * Page the user is on, set by page changes and setCommentCount; showRelatedFeeds scrolls to
     * the item after it and pausePlayer compares against it.
     */
    int scrollPosition;
    /**
     * True when the last community post action was the download button, false after the use
     * button; onActivityResult reads it to choose between finishing a download and the other
     * unlock paths.
     */
    private boolean isDownloadAction;

    @Override
    public void initViews() {
        // The flags are read before readIntentExtras because the mode decides which extras are
        // read, and bindViews must run before setupRecyclerView, which uses recyclerView.
        adMidCount = ConfigUtils.getDeepFeedAdMidCount();
        isFeedsDetailMode = ABTestUtils.showFeedsDetail();
        expressionAdvModel = new AdvModelImpl(this, 4);
        skinAdvModel = new AdvModelImpl(this, 1);
        readIntentExtras();
        setStatusBarDarkFont(false);
        bindViews();
        setupRecyclerView();
    }

    private void readIntentExtras() {
        feedsData = getIntent().getParcelableArrayListExtra("FEEDS_DATA");
        if (isFeedsDetailMode) {
            // In feeds detail mode position and any page extra are ignored; page starts at 0, so
            // the first loadMoreFeeds asks for page 1.
            bizId = getIntent().getIntExtra("FEEDS_DATA_BIZ_ID", -1);
            bizType = getIntent().getIntExtra("FEEDS_DATA_BIZ_TYPE", -1);
            page = 0;
        } else {
            position = getIntent().getIntExtra("FEEDS_POSITION", 0);
            page = getIntent().getIntExtra("FEEDS_PAGE", 0);
        }
    }

    private void bindViews() {
        closeButton = findViewById(R.id.id_close_page_iv);
        recyclerView = findViewById(R.id.id_data_rv);
        tipsView = findViewById(R.id.id_tips_view);
    }

    /**
     * The SP flag defaults to true, so the tip shows on the first visit only, and the flag is
     * stored false right away.
     */
    private void showFirstInTips() {
        if (SPUtils.getBoolean(BaseApp.getContext(), "KEY_FIRST_IN_FEED_V1", true)) {
            tipsView.setVisibility(View.VISIBLE);
            SPUtils.putBoolean(BaseApp.getContext(), "KEY_FIRST_IN_FEED_V1", false);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView() {
        // Vertical list whose PagerSnapHelper snaps one item per screen, so an item index is also
        // a page index.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // With no item animator, the frequent notifyItemChanged calls redraw a row in place.
        recyclerView.setItemAnimator(null);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerViewPageChangeListenerHelper(pagerSnapHelper,
                new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int pos) {
                        // A later page than the last one: the list moved down, leaving the page above.
                        onScrollPositionChanged(pos, pos > scrollPosition);
                    }

                    @Override
                    public void onScrollStart() {
                    }

                    @Override
                    public void onScrollEnd() {
                    }
                }));
        adapter = new FeedDetailAdapter();
        recyclerView.setAdapter(adapter);
        // When the presenter's view is this activity, its setCommentCount fills the adapter from
        // feedsData; the count read from SP becomes the carried newCount for ad insertion. Nothing
        // is shown when the presenter has no view attached.
        FeedsDetailPresenter presenter = (FeedsDetailPresenter) mPresenter;
        int count = SPUtils.getInt(BaseApp.getContext(), "KEY_NEW_FEED_CONTENT_COUNT_V1", 0);
        if (presenter.getView() != null) {
            presenter.getView().setCommentCount(count);
        }
    }

    /**
     * Same listener setup as the first lines of initData.
     */
    private void bindListeners() {
        closeButton.setOnClickListener(view -> onBackPressed());
        findViewById(R.id.id_sure_tv).setOnClickListener(view -> tipsView.setVisibility(View.GONE));
        adapter.setOnLoadMoreListener(this::loadMoreFeeds, recyclerView);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    /**
     * page is raised before the request is built, and the presenter listener carries the new
     * number.
     */
    private void loadMoreFeeds() {
        page++;
        if (mPresenter == null) {
            return;
        }
        FeedsDetailPresenter presenter = (FeedsDetailPresenter) mPresenter;
        if (isFeedsDetailMode) {
            CQRequestTool.storeAppFeed(this, SearchFeedResp.class,
                    presenter.new StoreAppFeedsListener(bizId, bizType, page));
        } else {
            CQRequestTool.hotAppSearchList(this, SearchFeedResp.class,
                    presenter.new SearchListener(page));
        }
    }

    /**
     * isDownUp is true when the new index is larger than the previous scrollPosition; the skin
     * download cancelled is on the neighbour the user moved away from. Example: moving from page 3
     * to 4 cancels page 3, moving from 4 back to 3 cancels page 4.
     */
    private void onScrollPositionChanged(int position, boolean isDownUp) {
        // scrollPosition is updated first, so later callbacks such as pausePlayer and
        // showRelatedFeeds see the new page.
        scrollPosition = position;
        recordLastBiz(position);
        reportItemShow(position);
        if (isDownUp) {
            cancelItemDownload(position - 1);
        } else {
            cancelItemDownload(position + 1);
        }
        loadAlbumImages(position);
        markItemRead(position);
        loadFeedAd(position);
    }

    /**
     * A settled page (FeedsDetailPageChangeListener): stops the album auto-play of the page left behind,
     * which scrollPosition still names.
     */
    final void pausePlayer(int position) {
        // Bounds are checked on scrollPosition rather than position because the row changed is the
        // old one; nothing happens when the two are equal.
        if (scrollPosition != position && scrollPosition >= 0 && scrollPosition < adapter.getData().size()
                && adapter.getData().get(scrollPosition).albumAutoPlay) {
            adapter.getData().get(scrollPosition).albumAutoPlay = false;
            adapter.notifyItemChanged(scrollPosition);
        }
    }

    /**
     * Lighter page hook than onScrollPositionChanged: only the last biz record and the ad load
     * run, with no report, read mark or download cancel.
     */
    final void onItemSelected(int position) {
        recordLastBiz(position);
        loadFeedAd(position);
    }

    /**
     * Gets the page that was left: only its skin download is cancelled.
     */
    final void startScroll(int previousPosition) {
        cancelItemDownload(previousPosition);
    }

    /**
     * Items with bizId 0 are skipped. Example: seeing ids 12, 30 and 25 in that order leaves
     * lastBizId at 30, with the type of that item.
     */
    private void recordLastBiz(int position) {
        if (adapter == null) {
            return;
        }
        if (position >= 0 && position < adapter.getData().size()) {
            SearchFeedBean feedBean = adapter.getData().get(position);
            if (feedBean.bizId != 0 && lastBizId < feedBean.bizId) {
                lastBizId = feedBean.bizId;
                lastBizType = feedBean.bizType;
            }
        }
    }

    /**
     * Each page shown sends one click count and one show count, with the item's bizType as from
     * and its bizId as id.
     */
    final void reportItemShow(int position) {
        if (adapter == null) {
            return;
        }
        if (position >= 0 && position < adapter.getData().size()) {
            SearchFeedBean feedBean = adapter.getData().get(position);
            Map<String, String> feedMap = new HashMap<>();
            feedMap.put("from", "" + feedBean.bizType);
            feedMap.put("id", "" + feedBean.bizId);
            CountUtil.doClick(1, 3565, feedMap);
            CountUtil.doShow(1, 3566, feedMap);
        }
    }

    /**
     * Only a skin item that is mid-download is touched; the SkinDownLoader singleton's download is
     * removed and the row's isDownloading flag cleared.
     */
    private void cancelItemDownload(int position) {
        if (adapter == null) {
            return;
        }
        if (position >= 0 && position < adapter.getData().size()) {
            SearchFeedBean feedBean = adapter.getData().get(position);
            if (feedBean.bizType == SearchFeedBean.TYPE_SKIN && feedBean.isDownloading) {
                SkinDownLoader.getInstance().removeDownload();
                feedBean.isDownloading = false;
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Topic items fetch their album images once: the request goes out only while albumImages is
     * null, and the position travels with the listener so the reply can be matched to this row.
     */
    final void loadAlbumImages(int position) {
        if (adapter == null || mPresenter == null) {
            return;
        }
        if (position >= 0 && position < adapter.getData().size()) {
            SearchFeedBean feedBean = adapter.getData().get(position);
            if (feedBean.bizType == SearchFeedBean.TYPE_TOPIC && mPresenter != null) {
                if (feedBean.albumImages == null) {
                    FeedsDetailPresenter presenter = (FeedsDetailPresenter) mPresenter;
                    CQRequestTool.getAlbumImgeList(BaseApp.getContext(), EmotionResponse.class,
                            presenter.new AlbumImagesListener(feedBean.bizId, position));
                }
            }
        }
    }

    /**
     * Only ad placeholder rows without a loaded ad object trigger a request. With a cached config
     * for the slot key the request starts at once through updateCountText on the presenter's view;
     * otherwise the config is fetched first with a listener holding the position.
     */
    private void loadFeedAd(int position) {
        if (adapter == null || mPresenter == null) {
            return;
        }
        if (position >= 0 && position < adapter.getData().size()) {
            SearchFeedBean feedBean = adapter.getData().get(position);
            if (feedBean.bizType == SearchFeedBean.TYPE_FEED_ADV) {
                // Runs on every visit to an ad row, even when its ad is already loaded.
                FeedsDetailPresenter.setNewFeedMsgCount();
                if (feedBean.multiAdObject == null) {
                    FeedsDetailPresenter presenter = (FeedsDetailPresenter) mPresenter;
                    AdConfigBean.AdConfigList adConfig = AdConfigUtil.getAdConfigByPosition("act_feeddeep2_1");
                    if (adConfig != null) {
                        if (presenter.getView() != null) {
                            presenter.getView().updateCountText(adConfig.dspPositionCode, position);
                        }
                    } else {
                        AdConfigUtil.fetchAdConfig(this, presenter.new AdConfigFetchListener(position));
                    }
                }
            }
        }
    }

    /**
     * Only non-ad items count as read, and each only once, since isNew is cleared before the count
     * is raised.
     */
    final void markItemRead(int position) {
        if (adapter == null || mPresenter == null) {
            return;
        }
        if (position >= 0 && position < adapter.getData().size()) {
            SearchFeedBean feedBean = adapter.getData().get(position);
            if (feedBean.bizType != SearchFeedBean.TYPE_FEED_ADV) {
                if (feedBean.isNew) {
                    feedBean.isNew = false;
                    FeedsDetailPresenter.increaseNewFeedCount(adMidCount);
                }
            }
        }
    }

    /**
     * Child clicks dispatch on the item's bizType and then on the clicked view id. The row is
     * stored in selectedPosition and selectedBean first, and later callbacks such as
     * onActivityResult and updateDialogState act on it.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (position >= this.adapter.getData().size() || position < 0) {
            return;
        }
        SearchFeedBean feedBean = this.adapter.getData().get(position);
        if (feedBean == null) {
            return;
        }
        selectedPosition = position;
        selectedBean = feedBean;
        switch (feedBean.bizType) {
            case SearchFeedBean.TYPE_EXPRESSION:
                if (view.getId() == R.id.id_share_view) {
                    if (mPresenter == null) {
                        return;
                    }
                    FeedsDetailPresenter presenter = (FeedsDetailPresenter) mPresenter;
                    EmotionBean coverImage = feedBean.coverImage;
                    if (coverImage != null) {
                        // Glide downloads the cover as a file into a presenter target that also
                        // receives the cover bean; the share count below is sent even when there
                        // is no cover.
                        Glide.with((Activity) this).asFile().load(coverImage.getUrl())
                                .into(presenter.new ShareFileTarget(this, coverImage));
                    }
                    Map<String, String> source = new HashMap<>();
                    source.put("id", "" + feedBean.bizId);
                    CountUtil.doClick(1, 3578, source);
                } else if (view.getId() == R.id.id_collection_tv) {
                    toggleFavor(feedBean, position);
                }
                break;
            case SearchFeedBean.TYPE_SKIN:
                if (view.getId() == R.id.id_speed_tv) {
                    onSpeedClick(view, feedBean, position);
                } else if (view.getId() == R.id.id_locked_ad_tv || view.getId() == R.id.id_lock_tv) {
                    // When the rewarded skin ad closes, onSkinAdvClosed marks the selected row
                    // used.
                    if (skinAdvModel != null && feedBean.extSkinInfo != null) {
                        skinAdvModel.loadSkinAdv(this, feedBean.extSkinInfo.advType, this::onSkinAdvClosed);
                    }
                } else if (view.getId() == R.id.id_md_lock_tv) {
                    showUnlockSkinDialog(feedBean);
                }
                break;
            case SearchFeedBean.TYPE_TOPIC:
                if (view.getId() == R.id.id_download_feed_view) {
                    showDownloadDialog(feedBean, position);
                } else if (view.getId() == R.id.id_comment_feed_view) {
                    showAlbumComment(feedBean, position);
                } else if (view.getId() == R.id.id_ad_tv) {
                    onAdClick(feedBean, position);
                }
                break;
            case SearchFeedBean.TYPE_COMMUNITY_POST:
                if (view.getId() == R.id.id_thumbs_up_feed_view) {
                    toggleLike(feedBean, position);
                } else if (view.getId() == R.id.id_comment_feed_view) {
                    showPostComment(feedBean, position);
                } else if (view.getId() == R.id.id_download_feed_view) {
                    // Set before the dialog opens so that onActivityResult takes the download
                    // branch for this post.
                    isDownloadAction = true;
                    showDownloadDialog(feedBean, position);
                } else if (view.getId() == R.id.id_use_tv) {
                    // A true result from the permission helper ends the click with no further
                    // action.
                    if (PermissionTipHelper.handleStoragePermission(this, view)) {
                        return;
                    }
                    isDownloadAction = false;
                    // Posts bound to an ad open the ad dialog first, and its completion opens the
                    // same dialog as the plain path.
                    if (feedBean.hasAdv()) {
                        CommunityDownloadAdvDialog commentAdvDialog = new CommunityDownloadAdvDialog(this,
                                feedBean.authorAvatar, feedBean.bindAdv, position);
                        commentAdvDialog.setOnAdvCompletedListener(index -> onAdvUnlocked(feedBean, index));
                        commentAdvDialog.show();
                    } else {
                        showFunDialog(feedBean.coverImage.getGifUrl());
                    }
                    CountUtil.doClick(1, 3569);
                }
                break;
            default:
                break;
        }
    }

    /**
     * clearSelectedBindAdv works on selectedPosition, which the click that opened the ad dialog
     * has set.
     */
    private void onAdvUnlocked(SearchFeedBean feedBean, int index) {
        showFunDialog(feedBean.coverImage.getGifUrl());
        clearSelectedBindAdv();
    }

    /**
     * Row of the last child click, -1 before any click; selectedBean holds the same item object.
     */
    private int selectedPosition = -1;
    public SearchFeedBean selectedBean;

    /**
     * Same request as loadMoreFeeds, but for the current page and without raising it.
     */
    private void requestFeeds() {
        if (mPresenter == null) {
            return;
        }
        FeedsDetailPresenter presenter = (FeedsDetailPresenter) mPresenter;
        if (isFeedsDetailMode) {
            CQRequestTool.storeAppFeed(this, SearchFeedResp.class,
                    presenter.new StoreAppFeedsListener(bizId, bizType, page));
        } else {
            CQRequestTool.hotAppSearchList(this, SearchFeedResp.class,
                    presenter.new SearchListener(page));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 257 the branch is chosen first by isDownloadAction and then by the item
        // kind; whichever runs, bindAdv is then cleared on the selected bean and the bean is
        // posted on EventBus.
        if (requestCode == 257 && resultCode == Activity.RESULT_OK) {
            SearchFeedBean feedBean = selectedBean;
            if (feedBean != null) {
                if (isDownloadAction) {
                    if (downloadDialog != null) {
                        downloadDialog.download(feedBean.bizId, true, selectedBean);
                        clearSelectedBindAdv();
                    }
                } else if (feedBean.isExpressionAlbum()) {
                    // The album branch zeroes bindAdv on the bean and on the row before favoriting
                    // it.
                    selectedBean.bindAdv = 0;
                    clearSelectedBindAdv();
                    favoriteAuthAlbum(selectedBean, selectedPosition);
                } else if (feedBean.isCommunityPost()) {
                    if (mPresenter != null) {
                        FeedsDetailPresenter presenter = (FeedsDetailPresenter) mPresenter;
                        CQRequestTool.unlockCommentAdv(this, BaseResponse.class,
                                presenter.new UnlockCommentAdvListener(selectedBean.bizId));
                        clearSelectedBindAdv();
                    }
                } else if (feedBean.isSkin()) {
                    // A skin is saved and marked used before onSpeedClick applies it; closeButton
                    // is passed as the view the permission helper receives.
                    markSelectedUsed(false);
                    onSpeedClick(closeButton, selectedBean, selectedPosition);
                }
                selectedBean.bindAdv = 0;
                EventBus.getDefault().post(new RefreshHomeFeedEvent(selectedBean));
            }
        } else if (requestCode == 4097 && resultCode == Activity.RESULT_OK) {
            // Request code 4097 reads the output Uri from the returned Intent and opens the custom
            // skin route with its path.
            Uri resultUri = data.getParcelableExtra("android.arch.core.OutputUri");
            if (resultUri != null && !TextUtils.isEmpty(resultUri.getPath())) {
                // Navigation happens only when the returned Uri has a path.
                ARouter.getInstance().build("/skin/cus").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .withString("skin_path", resultUri.getPath()).withInt("local_make_from", 6)
                        .withInt("INTENT_SKIN_MODE", 2).withInt("skin_from", 3).navigation();
            }
        }
    }

    /**
     * The save goes through the presenter only when one is attached and a bean is selected; the
     * row update needs only a valid selectedPosition.
     */
    private void markSelectedUsed(boolean isCommunity) {
        if (adapter == null) {
            return;
        }
        if (mPresenter != null && selectedBean != null) {
            ((FeedsDetailPresenter) mPresenter).saveSkin(selectedBean, isCommunity);
        }
        if (selectedPosition >= 0 && selectedPosition < adapter.getData().size()) {
            adapter.getData().get(selectedPosition).bindAdv = 0;
            adapter.getData().get(selectedPosition).used = true;
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    public final void clearSelectedBindAdv() {
        if (adapter == null) {
            return;
        }
        if (selectedPosition >= 0 && selectedPosition < adapter.getData().size()) {
            adapter.getData().get(selectedPosition).bindAdv = 0;
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public final void setCommentCount(int count) {
        if (isDestroyed) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (feedsData != null && feedsData.size() > 0) {
            int absPosition = position;
            if (!isFeedsDetailMode) {
                // Example with adMidCount 5, count 2 and position 4, when the list is long enough:
                // items 0 to 3 stay as they are, the first ad lands 3 items into the rest at
                // absolute index 7, and the next follows five items later.
                insertAdItems(feedsData, count, absPosition);
            }
            adapter.setNewData(feedsData);
            loadAlbumImages(position);
            markItemRead(position);
            reportItemShow(position);
        }
        // Only a positive position scrolls; scrollPosition is set to match so the first page
        // change compares against it.
        if (position > 0) {
            scrollPosition = position;
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public final void showRelatedFeeds(List<SearchFeedBean> data) {
        if (isDestroyed) {
            return;
        }
        adapter.loadMoreComplete();
        if (data == null || data.size() == 0) {
            adapter.loadMoreEnd();
        } else {
            List<SearchFeedBean> feedBeans = new ArrayList<>();
            for (SearchFeedBean bean : data) {
                // Only items whose feedDetails() is true are kept from the batch.
                if (bean.feedDetails()) {
                    feedBeans.add(bean);
                }
            }
            // del becomes the count of rows after the last ad row, or the whole size when there is
            // none. Example: 10 rows with the last ad at index 6 give del = 10 - 1 - 6 = 3, so
            // with adMidCount 5 the next ad goes in at index 2 of the new batch.
            int del = adapter.getData().size();
            int adPos = -1;
            for (int i = adapter.getData().size() - 1; i >= 0; i--) {
                if (adapter.getData().get(i).bizType == SearchFeedBean.TYPE_FEED_ADV) {
                    adPos = i;
                    break;
                }
            }
            if (adPos != -1) {
                del = del - 1 - adPos;
            }
            // In feeds detail mode the first loaded page uses the stored new content count
            // instead, as setCommentCount in that mode inserted no ads.
            if (isFeedsDetailMode && page == 1) {
                int count = SPUtils.getInt(BaseApp.getContext(), "KEY_NEW_FEED_CONTENT_COUNT_V1", 0);
                insertAdItems(feedBeans, count, 0);
            } else {
                insertAdItems(feedBeans, del, 0);
            }
            adapter.addData(feedBeans);
            // After the batch is added, the list moves on to the item after the current page,
            // posted 50 ms later; nothing moves when that index is still out of range.
            int target = scrollPosition + 1;
            if (target >= 0 && target < adapter.getData().size()) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(target);
                    }
                }, 50);
            }
        }
    }

    /**
     * Splits data at firstPos, keeps the head in place, inserts ad placeholder beans into the tail
     * and appends it back. newCount is how many items have passed since the last ad; with newCount
     * above 0 the first ad sits at adMidCount - newCount, so the spacing carries on from earlier
     * rows.
     */
    private void insertAdItems(List<SearchFeedBean> data, int newCount, int firstPos) {
        if (adMidCount <= 0) {
            return;
        }
        // With no carried count, a list shorter than one gap gets no ads.
        if (newCount == 0 && data.size() < adMidCount) {
            return;
        }
        int i = 0;
        int adCount;
        int adHeader = 0;
        List<SearchFeedBean> temp = new ArrayList<>();
        // The tail from firstPos is collected from the end and reversed back, so its order is
        // kept; with firstPos 0 or less the whole list is moved.
        if (firstPos > 0) {
            for (int j = data.size() - 1; j >= firstPos; j--) {
                temp.add(data.get(j));
                data.remove(j);
            }
            Collections.reverse(temp);
        } else {
            temp.addAll(data);
            data.clear();
        }
        // A header ad only goes in when adMidCount - newCount is a valid index. Example:
        // adMidCount 5, newCount 2 and 10 items put an ad at index 3, giving 11 items.
        if (newCount > 0 && adMidCount - newCount >= 0 && adMidCount - newCount < temp.size()) {
            adHeader++;
            SearchFeedBean fade = new SearchFeedBean();
            fade.bizType = SearchFeedBean.TYPE_FEED_ADV;
            temp.add(adMidCount - newCount, fade);
        }
        if (adHeader != 0) {
            // adCount counts the items after the header ad: 11 - 1 - 3 = 7 in that example.
            adCount = temp.size() - 1 - (adMidCount - newCount);
        } else {
            adCount = temp.size();
        }
        // adCount2 is at least 1 here, since adCount is at least adMidCount. Example: 12 items
        // with newCount 0 give 12 / 5 = 2 ads.
        if (adCount > 0 && adCount >= adMidCount) {
            int adCount2 = adCount / adMidCount;
            if (adCount2 <= 0) {
                return;
            }
            // each insert index is derived from the previous one
            int index = 0;
            while (i < adCount2) {
                i++;
                SearchFeedBean fade = new SearchFeedBean();
                fade.bizType = SearchFeedBean.TYPE_FEED_ADV;
                if (i == 1 && newCount > 0) {
                    // First ad after a header: 5 - 2 + 1 + 5 = 9 in the example, leaving five
                    // items between the ads at 3 and 9.
                    index = adMidCount - newCount + 1 + adMidCount;
                } else {
                    // Otherwise the step is adMidCount + i - 1. With 12 items and newCount 0 the
                    // ads go in at 5 and then at 5 + 5 + 1 = 11, five items apart, because the
                    // first insert shifted the rest by one.
                    index = index + adMidCount + i - 1;
                }
                // Indices past the end are dropped, so a short tail gets fewer ads than adCount2.
                if (index < temp.size() && index >= 0) {
                    temp.add(index, fade);
                }
            }
        }
        data.addAll(temp);
    }

    /**
     * Same rewarded skin ad as the lock click path; when it closes, the selected row is marked
     * used.
     */
    private void loadSkinAdv(SearchFeedBean feedBean) {
        if (skinAdvModel != null && feedBean.extSkinInfo != null) {
            skinAdvModel.loadSkinAdv(this, feedBean.extSkinInfo.advType, this::onSkinAdvClosed);
        }
    }

    private void onSkinAdvClosed() {
        markSelectedUsed(false);
    }

    /**
     * Unlocking needs a phone code login; without it the login route opens with a source tag and
     * no dialog appears.
     */
    private void showUnlockSkinDialog(SearchFeedBean feedBean) {
        if (feedBean == null) {
            return;
        }
        if (!UserUtils.isPhoneCodeLogin()) {
            ARouterManager.gotoLogin(this, 1, "skin_detail_from");
            return;
        }
        MdUnlockSkinDialog dialog = new MdUnlockSkinDialog(this, feedBean.bindBean);
        dialog.show();
        dialog.setOnSureClickListener(() -> unlockSkin(feedBean));
    }

    private void unlockSkin(SearchFeedBean feedBean) {
        // A loading dialog is shown first; hideDialog, showEmptyState(false) and
        // showActionResult(false) dismiss it.
        showLoadingDialog();
        ((FeedsDetailPresenter) mPresenter).unlockSkin(feedBean.bindBean, feedBean.name, false);
    }

    /**
     * Applies the skin through the presenter with its row position. The click monitor report runs
     * only when the item has extSkinInfo, and flags whether an ad or a bindBean is attached.
     */
    private void onSpeedClick(View view, SearchFeedBean feedBean, int position) {
        if (PermissionTipHelper.handleStoragePermission(this, view)) {
            return;
        }
        if (mPresenter == null) {
            return;
        }
        ((FeedsDetailPresenter) mPresenter).applySearchSkin(this, feedBean, position);
        if (feedBean.extSkinInfo != null) {
            SkinMonitorHelper.clickStart(14, feedBean.bizId, feedBean.extSkinInfo.dynamic, feedBean.hasAdv() || feedBean.bindBean > 0, feedBean.recallType);
        }
    }

    /**
     * An album that is not yet used and has an ad gets a rewarded ad before favoriting; others are
     * favorited at once. The exposure report sends 1 or 0 for hasAdv.
     */
    private void onAdClick(SearchFeedBean feedBean, int position) {
        if (LoginGuideDialog.showLoginDialog(this)) {
            return;
        }
        if (!feedBean.used && feedBean.hasAdv()) {
            if (expressionAdvModel != null) {
                expressionAdvModel.loadSkinAdv(this, feedBean.bindAdv, () -> onAdAlbumUnlocked(feedBean, position));
            }
        } else {
            favoriteAuthAlbum(feedBean, position);
        }
        AuthAlbumHelper.clickAlbumExposure(feedBean.bizId, feedBean.hasAdv() ? 1 : 0, 14, feedBean.recallType);
    }

    private void onAdAlbumUnlocked(SearchFeedBean feedBean, int position) {
        favoriteAuthAlbum(feedBean, position);
    }

    /**
     * The work waits for login success: an unused album is favorited on the server with a listener
     * carrying bizId and position, while a used one is opened through the presenter's static
     * helper.
     */
    private void favoriteAuthAlbum(SearchFeedBean feedBean, int position) {
        if (feedBean == null) {
            return;
        }
        LoginGuideDialog.showLoginDialog(this, new LoginResultListener() {
            @Override
            public void onLoginSuccess() {
                if (!feedBean.used) {
                    CQRequestTool.favoriteAuthAlbum(BaseApp.getContext(), BaseResponse.class,
                            ((FeedsDetailPresenter) mPresenter).new FavoriteAuthListener(feedBean.bizId, position));
                } else {
                    FeedsDetailPresenter.openWeChatAlbum(FeedsDetailActivity.this, feedBean.bizId);
                }
            }

            @Override
            public void onLoginFail() {
            }
        });
    }

    /**
     * One download dialog is reused: it is dismissed if showing, given the new feed and position,
     * refreshed and shown again. Album auto-play on the row stops while it is open.
     */
    private void showDownloadDialog(SearchFeedBean feedBean, int position) {
        if (downloadDialog == null) {
            downloadDialog = new FeedDownloadDialog(this);
        }
        if (downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        downloadDialog.feed = feedBean;
        downloadDialog.position = position;
        downloadDialog.refreshCollectionState(feedBean);
        downloadDialog.show();
        if (feedBean.isExpressionAlbum() && feedBean.albumAutoPlay) {
            feedBean.albumAutoPlay = false;
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * The comment dialog is reused and reset to page 1 for the chosen post, with the subject id as
     * source and bizId as feed id, before it loads and shows.
     */
    private void showPostComment(SearchFeedBean feedBean, int position) {
        if (commentDialog == null) {
            commentDialog = new FeedPostCommentDialog(this);
        }
        if (commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
        commentDialog.position = position;

        String source = feedBean.socialSubjectId + "";
        String feedId = feedBean.bizId + "";
        commentDialog.replyName = feedBean.name;
        commentDialog.feedId = feedId;
        commentDialog.source = source;
        commentDialog.page = 1;
        commentDialog.loadComments();
        ReportUtils.report3441(source, feedId);
        commentDialog.show();
        ReportUtils.report3440(feedBean.socialSubjectId + "", feedBean.bizId + "", 4 + "");
    }

    /**
     * The reused dialog loads comments for the album's bizId and keeps the row index as
     * feedPosition.
     */
    private void showAlbumComment(SearchFeedBean feedBean, int position) {
        if (albumCommentDialog == null) {
            albumCommentDialog = new FeedAlbumCommentDialog(this);
        }
        if (albumCommentDialog.isShowing()) {
            albumCommentDialog.dismiss();
        }
        albumCommentDialog.feedPosition = position;
        albumCommentDialog.loadComments(feedBean.bizId);
        albumCommentDialog.show();

        Map<String, String> source = new HashMap<>();
        source.put("content", "" + feedBean.bizId);
        CountUtil.doClick(1, 3574, source);
    }

    /**
     * The reused dialog gets the image path before it is shown, and a show count goes out each
     * time.
     */
    private void showFunDialog(String emotionPath) {
        if (funDialog == null) {
            funDialog = new FeedPostFunDialog(this);
        }
        funDialog.imagePath = emotionPath;
        if (!funDialog.isShowing()) {
            funDialog.dismiss();
        }
        funDialog.show();
        CountUtil.doShow(1, 3570);
    }

    /**
     * Needs login, a cover and the presenter's expressionMakeModel. The cover's current favor
     * state picks disfavor or favor, each with its own click count, and the listener gets the row
     * position.
     */
    private void toggleFavor(SearchFeedBean feedBean, int position) {
        if (LoginGuideDialog.showLoginDialog(this, 2)) {
            return;
        }
        FeedsDetailPresenter presenter = (FeedsDetailPresenter) mPresenter;
        EmotionBean coverImage = feedBean.coverImage;
        if (presenter.expressionMakeModel == null || coverImage == null) {
            return;
        }
        if (coverImage.isFavor()) {
            if (feedBean != null && feedBean.isExpression()) {
                Map<String, String> source = new HashMap<>();
                source.put("id", "" + feedBean.bizId);
                CountUtil.doClick(1, 3580, source);
            }
            presenter.expressionMakeModel.disfavor(this, new EmotionDisfavorListener(presenter, coverImage, position, this));
            return;
        }
        if (feedBean != null && feedBean.isExpression()) {
            Map<String, String> source = new HashMap<>();
            source.put("id", "" + feedBean.bizId);
            CountUtil.doClick(1, 3579, source);
        }
        presenter.expressionMakeModel.favor(this, new EmotionFavorListener(presenter, coverImage, position, this));
    }

    /**
     * Each dialog is dropped only if it is showing; a hidden one is kept for reuse.
     */
    private void dismissDialogs() {
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
            commentDialog = null;
        }
        if (albumCommentDialog != null && albumCommentDialog.isShowing()) {
            albumCommentDialog.dismiss();
            albumCommentDialog = null;
        }
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
        if (funDialog != null && funDialog.isShowing()) {
            funDialog.dismiss();
            funDialog = null;
        }
    }

    /**
     * The request sends the current like state along with subjectId; the like count with type 4 is
     * sent even when extPostInfo is missing.
     */
    private void toggleLike(SearchFeedBean feedBean, int position) {
        if (LoginGuideDialog.showLoginDialog(this)) {
            return;
        }
        if (feedBean == null) {
            return;
        }
        FeedsDetailPresenter presenter = (FeedsDetailPresenter) mPresenter;
        if (feedBean != null && feedBean.extPostInfo != null) {
            boolean like = feedBean.extPostInfo.isLike();
            int subjectId = feedBean.extPostInfo.subjectId;
            CQRequestTool.likesSubject(this, BaseResponse.class,
                    presenter.new LikeSubjectListener(feedBean.bizId, subjectId, like, position, this), like);
        }
        Map<String, String> source = new HashMap<>();
        source.put("topicid", feedBean.socialSubjectId + "");
        source.put("postid", "" + feedBean.bizId);
        source.put("type", "4");
        CountUtil.doClick(200, 3386, source);
    }

    @Override
    public final void showMessage(String msg) {
        if (isDestroyed) {
            return;
        }
        adapter.loadMoreComplete();
        ToastUtils.showSafeToast(this, msg);
    }

    /**
     * Images are stored only on topic rows, but any valid row is redrawn.
     */
    @Override
    public final void updateEmotion(List<EmotionBean> emotions, int absPosition) {
        if (isDestroyed) {
            return;
        }
        if (emotions == null || emotions.size() == 0) {
            return;
        }
        if (absPosition >= 0 && absPosition < adapter.getData().size()) {
            SearchFeedBean feedBean = adapter.getData().get(absPosition);
            if (feedBean.bizType == SearchFeedBean.TYPE_TOPIC) {
                feedBean.albumImages = emotions;
            }
            adapter.notifyItemChanged(absPosition);
        }
    }

    /**
     * The comment unlock by rewarded ad was accepted: the selected post's use dialog opens, as
     * after the ad dialog.
     */
    @Override
    public final void updateDialogState(int index) {
        // selectedBean must have been set by an earlier child click, or nothing opens.
        if (isDestroyed || selectedBean == null) {
            return;
        }
        showFunDialog(selectedBean.coverImage.getGifUrl());
    }

    @Override
    public final void hideDialog() {
        dismissLoadingDialog();
    }

    @Override
    public final void showRetry() {
        if (isDestroyed) {
            return;
        }
    }

    /**
     * Toasts the liked or unliked text, stores isLike as 1 or 0 and moves likes by one, holding at
     * 0: likes 3 and a like give 4, likes 0 and an unlike stay 0.
     */
    @Override
    public final void updateCommentLike(boolean isLike, int absPosition) {
        if (isDestroyed) {
            return;
        }
        if (absPosition < adapter.getData().size() && absPosition >= 0) {
            ExtPostInfoBean postInfoBean = adapter.getData().get(absPosition).extPostInfo;
            if (postInfoBean == null) {
                return;
            }
            if (isLike) {
                ToastUtils.showSafeToast(this, "已点赞");
            } else {
                ToastUtils.showSafeToast(this, "已取消赞");
            }
            postInfoBean.isLike = isLike ? 1 : 0;
            int likeCount = postInfoBean.likes;
            if (likeCount == 0 && !isLike) {
                likeCount = 0;
            } else {
                likeCount = isLike ? likeCount + 1 : likeCount - 1;
            }
            postInfoBean.likes = likeCount;
            adapter.notifyItemChanged(absPosition);
            SearchFeedBean feedBean = adapter.getData().get(absPosition);
            EventBus.getDefault().post(new RefreshHomeFeedEvent(feedBean));
        }
    }

    /**
     * flash true means the album was enabled: the row is marked used and reported, the guide
     * dialog shows and a success toast follows; false only toasts a failure text.
     */
    @Override
    public final void updateFavorState(boolean flash, int absPosition) {
        if (isDestroyed) {
            return;
        }
        if (flash) {
            if (absPosition >= 0 && absPosition < adapter.getData().size()) {
                SearchFeedBean feedBean = adapter.getData().get(absPosition);
                feedBean.used = true;
                adapter.notifyItemChanged(absPosition);
                AuthAlbumHelper.clickAlbumFrom(feedBean.bizId, feedBean.hasAdv() ? 1 : 0, 14);
            }
            AuthAlbumGuideDialog.showGuide(this);
            ToastUtils.showSafeToast(this, "启用成功");
        } else {
            ToastUtils.showSafeToast(this, "启用失败，请稍后重试");
        }
    }

    /**
     * Progress fractions outside (0, 1] are ignored, such as 0 or 1.2; 0.4 marks the row
     * downloading with that fraction.
     */
    @Override
    public final void updateRatio(float ratio, int absPosition) {
        if (isDestroyed) {
            return;
        }
        if (ratio <= 0 || ratio > 1) {
            return;
        }
        if (absPosition < adapter.getData().size() && absPosition >= 0) {
            adapter.getData().get(absPosition).isDownloading = true;
            adapter.getData().get(absPosition).fraction = ratio;
            adapter.notifyItemChanged(absPosition);
        }
    }

    /**
     * Ends a download: progress resets to 0 and used takes the given value.
     */
    @Override
    public final void updateFollowState(boolean used, int absPosition) {
        if (isDestroyed) {
            return;
        }
        if (absPosition < adapter.getData().size() && absPosition >= 0) {
            adapter.getData().get(absPosition).isDownloading = false;
            adapter.getData().get(absPosition).fraction = 0;
            adapter.getData().get(absPosition).used = used;
            adapter.notifyItemChanged(absPosition);
        }
    }

    /**
     * Only false acts: the loading dialog closes, the selected row is saved and marked used with
     * the community flag set, and the skin is applied.
     */
    @Override
    public final void showEmptyState(boolean success) {
        if (isDestroyed) {
            return;
        }
        if (!success) {
            dismissLoadingDialog();
            markSelectedUsed(true);
            onSpeedClick(closeButton, selectedBean, selectedPosition);
        }
    }

    /**
     * Failures only: result code 70002 opens the insufficient dialog, any other code shows msg.
     */
    @Override
    public final void showActionResult(boolean success, int resultCode, String msg) {
        if (isDestroyed) {
            return;
        }
        if (!success) {
            dismissLoadingDialog();
            if (resultCode == 70002) {
                MdInsufficientDialog dialog = new MdInsufficientDialog(this);
                dialog.show();
            } else {
                ToastUtils.showToast(this, msg);
            }
        }
    }

    /**
     * Requests a native ad for the slot id: channel 6 is set on the CpcManager singleton, the
     * banner size is the screen size and the listener keeps the row. No request goes out when the
     * factory gives null, and any exception is printed, leaving the row without an ad.
     */
    @Override
    public final void updateCountText(String id, int absPosition) {
        if (isDestroyed) {
            return;
        }
        FeedsDetailPresenter presenter = (FeedsDetailPresenter) mPresenter;
        try {
            CpcManager cpcManager = CpcManager.getInstance();
            cpcManager.setAdChannel(6);
            IMultiAdRequest request = cpcManager.getFactory(BaseApp.getContext()).createNativeMultiAdRequest();
            Bundle bundle = new Bundle();
            AdRequestParam param = new AdRequestParam.Builder().adslotID(id).adType(3)
                    .bannerSize(DisplayUtil.screenWidthPx, DisplayUtil.screenhightPx)
                    .adLoadListener(presenter.new AdLoadListener(absPosition)).extraBundle(bundle).build();
            if (request != null) {
                request.invokeADV(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaching the ad object also keeps loadFeedAd from asking again for this row.
     */
    @Override
    public final void showAd(IMultiAdObject object, int absPosition) {
        if (isDestroyed) {
            return;
        }
        if (absPosition < adapter.getData().size() && absPosition >= 0) {
            adapter.getData().get(absPosition).multiAdObject = object;
            adapter.notifyItemChanged(absPosition);
        }
    }

    /**
     * The row is not taken out of the list; its loadingAdvStatus is set to 1, it is redrawn and a
     * show count is sent.
     */
    @Override
    public final void removeItem(int absPosition) {
        if (isDestroyed) {
            return;
        }
        if (absPosition < adapter.getData().size() && absPosition >= 0) {
            CountUtil.doShow(1, 3583);
            adapter.getData().get(absPosition).loadingAdvStatus = 1;
            adapter.notifyItemChanged(absPosition);
        }
    }

    /**
     * Copies the favor flag from the result onto the row's cover, then redraws the row and
     * broadcasts it.
     */
    @Override
    public final void updateEmotion(EmotionBean collection, int absPosition) {
        if (isDestroyed) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (absPosition < 0 || absPosition >= adapter.getData().size()) {
            return;
        }
        SearchFeedBean feedBean = adapter.getData().get(absPosition);
        if (collection == null || feedBean == null) {
            return;
        }
        feedBean.coverImage.setIsFavor(collection.isFavor());
        adapter.notifyItemChanged(absPosition);
        EventBus.getDefault().post(new RefreshHomeFeedEvent(feedBean));
    }

    /**
     * Runs on the main thread for events keyed by row: posts add a download or commentPlusCount
     * comments, albums add to commentCount, skins count one use. Example: 10 comments and
     * commentPlusCount 2 give 12.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFeedCommentItem(RefreshFeedCommentReplyEvent event) {
        if (isDestroyed) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (event.position < 0 || event.position >= adapter.getData().size()) {
            return;
        }
        SearchFeedBean feedBean = adapter.getData().get(event.position);
        if (feedBean == null) {
            return;
        }
        if (feedBean.isCommunityPost()) {
            if (feedBean.extPostInfo == null) {
                return;
            }
            if (event.isDownload) {
                feedBean.extPostInfo.downloads++;
            } else {
                feedBean.extPostInfo.comments += event.commentPlusCount;
            }
            adapter.notifyItemChanged(event.position);
            EventBus.getDefault().post(new RefreshHomeFeedEvent(feedBean));
        } else if (feedBean.isExpressionAlbum()) {
            if (feedBean.extAlbumInfo == null) {
                return;
            }
            feedBean.extAlbumInfo.commentCount += event.commentPlusCount;
            adapter.notifyItemChanged(event.position);
            EventBus.getDefault().post(new RefreshHomeFeedEvent(feedBean));
        } else if (feedBean.isSkin()) {
            feedBean.useCount++;
            adapter.notifyItemChanged(event.position);
            EventBus.getDefault().post(new RefreshHomeFeedEvent(feedBean));
        }
    }

    /**
     * In feeds detail mode, once an item has been recorded, the furthest bizId seen and the origin
     * bizId and bizType are sent before the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (mPresenter != null && adapter != null) {
            if (lastBizId != 0 && isFeedsDetailMode) {
                FeedsDetailPresenter presenter = (FeedsDetailPresenter) mPresenter;
                Context context = BaseApp.getContext();
                CQRequestTool.recordAppHotSearch(context, BaseResponse.class,
                        presenter.new RecordHotSearchListener(lastBizId, lastBizType, bizType, bizId));
            }
        }
        super.onBackPressed();
    }

    /**
     * The comment and download dialogs are flagged detached or destroyed even when hidden, and the
     * comment dialog's presenter is detached, while only showing dialogs are dismissed and
     * dropped.
     */
    @Override
    public void onDestroy() {
        if (commentDialog != null) {
            commentDialog.detached = true;
            if (commentDialog.presenter != null) {
                commentDialog.presenter.detachView();
            }
        }
        if (downloadDialog != null) {
            downloadDialog.destroyed = true;
        }
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
            commentDialog = null;
        }
        if (albumCommentDialog != null && albumCommentDialog.isShowing()) {
            albumCommentDialog.dismiss();
            albumCommentDialog = null;
        }
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
        if (funDialog != null && funDialog.isShowing()) {
            funDialog.dismiss();
            funDialog = null;
        }
        if (mPresenter != null) {
            FeedsDetailPresenter presenter = (FeedsDetailPresenter) mPresenter;
            // Unbinding uses the application context, and the connection and service fields are
            // cleared afterwards; any exception from unbindService is swallowed.
            if (presenter.bindService) {
                // 执行过bindService（）方法必须执行unbindService（）方法，否则会导致内存泄露
                try {
                    BaseApp.getContext().unbindService(presenter.connection);
                    presenter.connection = null;
                    presenter.pinyinService = null;
                } catch (Exception e) {
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Needs adapter, closeButton and tipsView from initViews. The first-visit tip shows once,
     * since the SP flag is stored false at once.
     */
    @Override
    public void initData() {
        closeButton.setOnClickListener(view -> onBackPressed());
        findViewById(R.id.id_sure_tv).setOnClickListener(view -> tipsView.setVisibility(View.GONE));
        adapter.setOnLoadMoreListener(this::loadMoreFeeds, recyclerView);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        if (SPUtils.getBoolean(BaseApp.getContext(), "KEY_FIRST_IN_FEED_V1", true)) {
            tipsView.setVisibility(View.VISIBLE);
            SPUtils.putBoolean(BaseApp.getContext(), "KEY_FIRST_IN_FEED_V1", false);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new FeedsDetailPresenter();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_feeds_detail;
    }

    @Override
    public boolean needFullScreen() {
        return true;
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
    public boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void titleBarLeftClick() {
    }

    @Override
    public void titleBarRightClick() {
    }
}
