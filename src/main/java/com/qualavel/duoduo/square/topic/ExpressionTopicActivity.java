/*
 * Shows one topic's images in a four-column grid with a header, and lets the user pick images to
 * save or share. initViews builds the views and the presenter, and initData reads the topic id and
 * asks for the topic detail. showTopicDetail then fills the header, resets paging to page 1 and
 * requests images, which showImages either installs (page 1) or appends (later pages from the
 * load-more listener). Selection state is shared across the click handler, enterSelectMode,
 * exitSelectMode and the save/share buttons: inSelectMode, defaultSelectMode, selectedCount, each
 * EmotionBean's isSelected flag and adapter.editMode. The loading dialog opens whenever a detail
 * load starts, and showImages, showLoading(false) or showImagesError close it.
 */
package com.qualavel.duoduo.square.topic;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.bean.TopicDetailBean;
import com.brinotia.jb.makeexpression.ui.dialog.FunExpressionCollectionDialog;
import com.brinotia.jb.makeexpression.ui.dialog.ad.AdOperationWidget;
import com.brinotia.jb.makeexpression.upload.AlbumListActivity;
import com.brinotia.jb.makeexpression.util.UploadUtil;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.topic.adapter.TopicListAdapter;
import com.qualavel.duoduo.square.topic.help.TopicBatchHelper;
import com.qualavel.duoduo.square.topic.help.TopicMonitorHelper;
import com.qualavel.duoduo.square.topic.presenter.SubjectContract;
import com.qualavel.duoduo.square.topic.presenter.SubjectPresenter;
import com.qualavel.duoduo.square.topic.widget.TopicHeadWidget;
import com.qualavel.duoduo.square.topic.widget.TopicSwipeRefreshLayout;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.constant.ConstantValues;
import common.support.model.banner.BusinessBean;
import common.support.utils.ActivityStack;
import common.support.utils.BannerUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;
import common.support.widget.PowerfulImageView;
import common.support.widget.ViewOnClickListener;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.LoginResultListener;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题 -> 表情列表
 */
public class ExpressionTopicActivity extends BaseActivity implements SubjectContract.View {

    /**
     * Extra key read by initData; onNewIntent reads the same "topicId" key as a literal.
     */
    public static final String TOPIC_ID = "topicId";

    /**
     * Passed to startActivityForResult in openAlbumList and matched in onActivityResult.
     */
    public static final int REQUEST_CODE_ALBUM = 1;

    private TopicSwipeRefreshLayout swipeLayout;
    private TopicHeadWidget headWidget;

    PowerfulImageView headImage;

    private TextView titleView;
    private TextView titleHideView;
    private TextView descView;
    private ImageView addButton;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TopicListAdapter adapter;

    /**
     * 0 when the intent carries no topic id extra.
     */
    long topicId;
    private int topicFrom;
    private SubjectPresenter presenter;
    public static final int PAGE_SIZE = 40;
    /**
     * One-based page of images: showTopicDetail resets it to 1 and the load-more listener
     * increments it before each request.
     */
    private int page = 1;
    /**
     * Set by onNewIntent and pull-to-refresh, cleared again in showTopicDetail.
     */
    private boolean forceReload = false;
    String topicName = "";
    /**
     * Last detail from the presenter; it may be null, and every reader of it checks for that.
     */
    TopicDetailBean topicDetail;

    View saveContainer;
    View saveButton;
    View shareView;
    private TextView leftButton;
    private TextView rightButton;
    private TextView sendCountView;
    private boolean isSelfChannel = true;

    /**
     * True when selection starts through onAddClick (share path), which preselects up to 9 images
     * and shows the share view. False when it starts through the header's left button (save path),
     * which preselects nothing.
     */
    boolean defaultSelectMode = true;
    /**
     * Guards enterSelectMode against re-entry and makes back and onAddClick act on the current
     * selection instead.
     */
    boolean inSelectMode = false;
    /**
     * Makes the topic banner show at most once per activity instance, even when page 1 is loaded
     * again by refresh or a new intent.
     */
    private boolean bannerShown = false;
    LoadingDialog loadingDialog;

    /**
     * Count of images marked selected. The click handler caps new selections at 18, and
     * exitSelectMode resets it to 0.
     */
    int selectedCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A non-dark status bar font suits the header, which initViews draws under a translucent
        // status bar.
        super.onCreate(savedInstanceState);
        setStatusBarDarkFont(false);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_expression_topic;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (presenter != null) {
                topicId = intent.getLongExtra("topicId", 0);
                topicFrom = intent.getIntExtra("intent_topic_from", -1);
                // Marks this load as a reload; showTopicDetail clears the flag when the detail
                // arrives.
                forceReload = true;
                presenter.loadTopicDetail(topicId, true);
                showLoadingDialog();
            }
        }
    }

    private long startTime;

    @Override
    public void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Start of the visit; finish reports the time elapsed since this point.
        startTime = System.currentTimeMillis();
        presenter = new SubjectPresenter(this);
        swipeLayout = (TopicSwipeRefreshLayout) findViewById(R.id.expression_subject_swipe_layout);
        headWidget = (TopicHeadWidget) findViewById(R.id.topic_head_bg_root);
        // The add button shows only while the header is scrolled fully to the top, and stays
        // hidden otherwise.
        headWidget.setOnScrollTopListener(isTop -> {
            if (isTop) {
                addButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.INVISIBLE);
            }
        });
        headImage = (PowerfulImageView) findViewById(R.id.expression_subject_head_img);
        titleView = (TextView) findViewById(R.id.topic_head_title);
        titleHideView = (TextView) findViewById(R.id.topic_head_title_hide);
        descView = (TextView) findViewById(R.id.topic_head_des);
        sendCountView = (TextView) findViewById(R.id.topic_head_send_count);
        leftButton = (TextView) findViewById(R.id.topic_head_op_left_btn);
        rightButton = (TextView) findViewById(R.id.topic_head_op_right_btn);
        addButton = (ImageView) findViewById(R.id.expression_subject_add_btn);
        // Hidden until the scroll listener first reports that the header is at the top.
        addButton.setVisibility(View.INVISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The window draws under the translucent status bar, so the toolbar is pushed down by the
        // status bar height. The cast requires the toolbar's parent to be a CoordinatorLayout.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) toolbar.getLayoutParams();
        int statusBarHeight = getStatusBarHeight();
        layoutParams.topMargin = statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        // Empty so the action bar shows no title of its own; the header's own title views carry
        // the topic name.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        saveContainer = findViewById(R.id.expression_subject_fragment_save);
        saveButton = findViewById(R.id.expression_subject_fragment_save_view);
        shareView = findViewById(R.id.expression_subject_share_view);
        recyclerView = findViewById(R.id.expression_topic_list_view);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(manager);
        // Each item gets this margin on all four sides, so the gap between two neighbours is twice
        // itemSpace, while the grid's outer edge gets it once.
        int itemSpace = DisplayUtil.dip2px(3.5f);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = itemSpace;
                outRect.right = itemSpace;
                outRect.top = itemSpace;
                outRect.bottom = itemSpace;
            }
        });
        adapter = new TopicListAdapter(R.layout.expression_topic_item);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // In edit mode a tap on any child toggles that image's selection; outside edit
                // mode only a tap on the image view opens the browser.
                if (ExpressionTopicActivity.this.adapter.editMode) {
                    EmotionBean bean = (EmotionBean) adapter.getData().get(position);
                    // The cap of 18 blocks only new selections, so deselecting is still allowed
                    // when 18 are picked.
                    if (!bean.isSelected && selectedCount >= 18) {
                        ToastUtils.showToast(BaseApp.getContext(), "单次选择不超过18张", 1000);
                        return;
                    }
                    bean.isSelected = !bean.isSelected;
                    // The holder exists only for bound rows. Updating its state icon here changes
                    // one row without rebinding the whole list.
                    BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                    if (holder != null) {
                        ImageView stateView = holder.getView(R.id.expression_subject_hot_item_state);
                        if (bean.isSelected) {
                            selectedCount = selectedCount + 1;
                            stateView.setImageResource(R.drawable.expression_subject_hot_item_state_select_icon);
                        } else {
                            selectedCount = selectedCount - 1;
                            stateView.setImageResource(R.drawable.expression_subject_hot_item_state_def_icon);
                        }
                    }
                    // In manual (save) mode the save bar hides at 0 selections and reappears with
                    // the save button once one is picked. In default (share) mode the bar keeps
                    // the state enterSelectMode gave it.
                    if (selectedCount == 0 && !defaultSelectMode) {
                        saveContainer.setVisibility(View.GONE);
                    } else {
                        if (!defaultSelectMode) {
                            saveContainer.setVisibility(View.VISIBLE);
                            saveButton.setVisibility(View.VISIBLE);
                            updateSaveButtons(selectedCount);
                        }
                    }
                } else {
                    if (view.getId() == R.id.expression_subject_hot_item_img) {
                        EmotionBean item = (EmotionBean) adapter.getItem(position);
                        openBrowseActivity(item);
                    }
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                presenter.loadRecommend(topicId, page);
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        // Must run after setAdapter-time setup on the same RecyclerView, whose default animator it
        // casts to SimpleItemAnimator.
        setupItemAnimator();
        // The guide icon opens the collection dialog, which is independent of the topic data.
        findViewById(R.id.id_show_guide_iv).setOnClickListener(this::onGuideClick);
    }

    private void onGuideClick(View view) {
        FunExpressionCollectionDialog dialog = FunExpressionCollectionDialog.Companion.newInstance(this);
        dialog.show();
    }

    private void openBrowseActivity(EmotionBean bean) {
        // Images without a URL open nothing and are not reported.
        if (bean != null && !TextUtils.isEmpty(bean.getUrl())) {
            Intent intent = new Intent(ExpressionTopicActivity.this, ExpressionTopicBrowseActivity.class);
            // Opens the browse screen as a new task, passing this topic as FROM_ID with FROM_TYPE
            // 0.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("FROM_ID", topicId);
            intent.putExtra("FROM_TYPE", 0);
            intent.putExtra(ConstantValues.EMOTION, bean);
            startActivity(intent);
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("type", "0");
            // Content is "imageId,topicId", for example image 55 in topic 12 gives "55,12". The
            // "from" value is "-1" when the intent had no source extra.
            paramMap.put("content", bean.getImgId() + "," + topicId);
            paramMap.put("topic", topicName);
            paramMap.put("from", topicFrom + "");
            paramMap.put("username", bean.getAuthor());
            CountUtil.doClick(24, 2279, paramMap);
        }
    }

    private void setupItemAnimator() {
        // Zero durations, plus no change animations, make the notifyDataSetChanged calls in select
        // mode swap state icons at once instead of cross-fading rows.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private int getStatusBarHeight() {
        // Looks up the platform's own status bar dimension; when it is not found the result is 0
        // and the toolbar keeps no top margin.
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? getResources().getDimensionPixelSize(identifier) : 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up navigation: when this is the only activity on the stack it routes to "/main/index"
        // without finishing this one; otherwise it finishes.
        if (menuItem.getItemId() == android.R.id.home) {
            if (ActivityStack.getInstance().getActivitySize() == 1) {
                ARouter.getInstance().build("/main/index").navigation();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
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
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void initData() {
        topicId = getIntent().getLongExtra(TOPIC_ID, 0);
        topicFrom = getIntent().getIntExtra("intent_topic_from", -1);
        presenter.loadTopicDetail(topicId, true);
        // Pull-to-refresh reloads the detail with trackShow false, so a refresh does not report
        // another topic view; the detail then restarts paging at page 1.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                forceReload = true;
                presenter.loadTopicDetail(topicId, false);
            }
        });
        showLoadingDialog();
    }

    @Override
    public final void showTopicDetail(TopicDetailBean bean, boolean trackShow) {
        // Stored before the null check, so a null result also clears the previous detail. The
        // refresh spinner stops in both cases.
        topicDetail = bean;
        swipeLayout.setRefreshing(false);
        // With no detail, no images are requested, and the loading dialog stays open until
        // showLoading(false) or showImagesError.
        if (bean == null) {
            return;
        }
        isSelfChannel = bean.channelType == 1;
        topicName = bean.name;
        titleView.setText(topicName);
        // The add button acts only from here on, because its listener reads topicDetail.
        addButton.setOnClickListener(addClickListener);
        // The description is shown with a trailing line break added.
        descView.setText(bean.description + "\n");
        titleHideView.setText(topicName);
        // Topics already saved show the send label on the right button; showFavoriteResult sets
        // the same label after a successful save.
        if (bean.isFavor) {
            rightButton.setText("发表情");
        }
        // Fewer than 1000 sends shows the fixed new-topic label instead of a count: 999 shows the
        // label, while 1000 shows the sentence with 1000 in it.
        if (bean.sendTimes < 1000) {
            sendCountView.setText("最新话题");
        } else {
            sendCountView.setText("被发送" + bean.sendTimes + "次");
        }
        // Reads topicDetail, which was set above, to colour the header and load the cover.
        startBackgroundTask();
        // The share menu exists only for topics with share info.
        if (bean.shareInfo != null) {
            setupMenu(bean);
        }
        if (forceReload) {
            forceReload = false;
        }
        // Each detail load restarts at page 1, so showImages replaces the list rather than
        // appending to it.
        page = 1;
        presenter.loadRecommend(topicId, page);
        if(trackShow){
            TopicMonitorHelper.showTopicDetail(topicId, topicName,topicFrom);
        }
    }

    private void setupMenu(TopicDetailBean bean) {
        // Cleared first so that repeated detail loads (refresh or a new intent) do not stack
        // duplicate menu items.
        if (toolbar.getMenu() != null) {
            toolbar.getMenu().clear();
        }
        toolbar.inflateMenu(R.menu.menu_expression_topic);
        // Only the share item reacts, by entering share selection through onAddClick. Returning
        // false leaves the click unconsumed.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.expression_menu_topic_share) {
                onAddClick();
            }
            return false;
        });
        // 6s之后显示分享蒙层
        if (ShareGuidePopupWindow.shouldShowGuide()) {
            // Posted on the toolbar to run 6000 ms later, only when
            // ShareGuidePopupWindow.shouldShowGuide allows it; sharing from the popup also goes
            // through onAddClick.
            toolbar.postDelayed(() -> {
                new ShareGuidePopupWindow(ExpressionTopicActivity.this, toolbar)
                        .setData(bean.shareInfo)
                        .setShareCallback(() -> {
                            onAddClick();
                        }).show();
            }, 6000);
        }
    }

    @Override
    public final void showImages(List<EmotionBean> list, boolean noMore, int page) {
        dismissLoadingDialog();
        if (page == 1 && !bannerShown) {
            bannerShown = true;
            // Only the first banner entry whose extinfo topic id equals this topic is shown and
            // reported, and the break stops the search there.
            if (BannerUtils.getBannerData() != null && BannerUtils.getBannerData().getData() != null) {
                for (BusinessBean bean : BannerUtils.getBannerData().getData()) {
                    if (bean.extinfo != null && bean.extinfo.topicId == topicId) {
                        AdOperationWidget operationWidget = new AdOperationWidget(this);
                        operationWidget.setData(bean, AdOperationWidget.FROM_TYPE_SUBJECT);
                        operationWidget.show();
                        Map<String, String> paramMap = new HashMap<>();
                        paramMap.put("content", bean.id + "");
                        paramMap.put("topic", bean.title);
                        CountUtil.doShow(24, 2662, paramMap);
                        break;
                    }
                }
            }
        }
        if (page == 1) {
            // An empty first page shows the empty view, and the header buttons get no new
            // listeners from this call.
            if (list == null || list.size() == 0) {
                View emptyView = LayoutInflater.from(this).inflate(R.layout.expression_subject_empty_view, null);
                adapter.setEmptyView(emptyView);
            } else {
                // The left button starts manual (save) selection. It hides the save bar, share
                // view and save button, and the click handler shows the bar after the first pick.
                leftButton.setOnClickListener(new ViewOnClickListener() {
                    @Override
                    public void onClick() {
                        defaultSelectMode = false;
                        saveContainer.setVisibility(View.GONE);
                        shareView.setVisibility(View.GONE);
                        saveButton.setVisibility(View.GONE);
                        enterSelectMode();
                        TopicMonitorHelper.clickTopicUnsubscribe(topicId);
                    }
                });
                rightButton.setOnClickListener(new ViewOnClickListener() {
                    @Override
                    public void onClick() {
                        // The right button needs a login. Once logged in, a topic that is already
                        // saved opens the external app's album, and any other topic is saved
                        // through the presenter, whose answer arrives in showFavoriteResult.
                        LoginGuideDialog.showLoginDialog(ExpressionTopicActivity.this, new LoginResultListener() {
                            @Override
                            public void onLoginSuccess() {
                                if (topicDetail != null && topicDetail.isFavor) {
                                    openWeChatAlbum(topicId);
                                    return;
                                }
                                presenter.favoriteAlbum(topicId);
                                TopicMonitorHelper.clickTopicDetailId(topicId);
                            }

                            @Override
                            public void onLoginFail() {

                            }
                        });
                    }
                });
                // setNewData replaces the previous list, which is how a refresh or a new topic
                // clears the old images.
                adapter.setNewData(list);
                adapter.loadMoreComplete();
                // When the server reports no more pages, load-more stops and the end-of-list
                // footer is added.
                if (noMore) {
                    adapter.setEnableLoadMore(false);
                    addLoadMoreFooter();
                }
                //上报话题下表情曝光时机
                StringBuilder builder = new StringBuilder();
                // Builds the image ids followed by the topic id, comma separated: images 5 and 6
                // in topic 9 give "5,6,9".
                for (int i = 0; i < list.size(); i++) {
                    builder.append(list.get(i).getImgId()).append(",");
                }
                builder.append(topicId);
                TopicMonitorHelper.showTopicFrom("0", builder.toString(), topicName, topicFrom);
            }
        } else {
            // An empty later page turns load-more off; noMore adds the footer below.
            if (list == null || list.size() == 0) {
                adapter.setEnableLoadMore(false);
            } else {
                adapter.addData(list);
            }
            adapter.loadMoreComplete();
            if (noMore) {
                adapter.setEnableLoadMore(false);
                addLoadMoreFooter();
            }
        }
    }

    private void addLoadMoreFooter() {
        // Adds the footer only if none is present, because noMore can be reported on several pages
        // of one list.
        if (adapter.getFooterLayoutCount() == 0) {
            View footer = LayoutInflater.from(this).inflate(R.layout.common_footer_view, null);
            footer.findViewById(R.id.common_footer_txt_view).setVisibility(View.VISIBLE);
            adapter.addFooterView(footer);
        }
    }

    @Override
    public final void showLoading(boolean shouldShow) {
        if (shouldShow) {
            showLoadingDialog();
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public final void showImagesError() {
        showLoading(false);
    }


    @Override
    public final void showLoadError() {
    }

    // The subject page's lists and dialog: this screen asks for none of them.
    @Override
    public final void showOrCloseLoading(boolean showLoading) {
    }

    @Override
    public final void showSubject(TopicDetailBean detail, boolean showTopic) {
    }

    @Override
    public final void refreshHot(List<EmotionBean> beanList, boolean endLine, int page) {
    }

    @Override
    public final void refreshNew(List<EmotionBean> beanList, boolean endLine, int page) {
    }

    /** An image of the hot/original lists opens in the browse screen, as the list's own clicks do. */
    public void jumpToDetail(EmotionBean bean, int position) {
        openBrowseActivity(bean);
    }

    /** The toolbar's share item and the share guide (ShareMenuItemClickListener, TopicShareGuideTask) enter share selection. */
    static void onAddClickOf(ExpressionTopicActivity activity) {
        activity.onAddClick();
    }

    @Override
    public final void showFavoriteResult(boolean res) {
        if (res) {
            rightButton.setText("发表情");
            if (topicDetail != null) {
                topicDetail.isFavor = true;
            }
            TopicSaveSuccessDialog.showAlbumGuide(ExpressionTopicActivity.this);
        } else {
            ToastUtils.showToast(this, "保存失败,请稍后再试");
        }
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy, so the presenter is already marked detached when the base
        // class tears down.
        presenter.detached = true;
        super.onDestroy();
    }

    private void startBackgroundTask() {
        // Runs on a pool thread. The header colours are applied only when both colour strings are
        // non-empty, and the cover load is posted back through the toolbar because Glide must
        // start a load into a view on the main thread.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(new Runnable() {
            @Override
            public void run() {
                // topicDetail is read again here on the worker and can be null if a null detail
                // arrived after scheduling.
                if (topicDetail == null) {
                    return;
                }
                if (!TextUtils.isEmpty(topicDetail.bgColor) && !TextUtils.isEmpty(topicDetail.fontColor)) {
                    headWidget.setData(topicDetail.bgColor, topicDetail.fontColor);
                }
                if (!TextUtils.isEmpty(topicDetail.coverUrl)) {
                    toolbar.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Any exception from starting the image load is swallowed, so a
                                // failed load leaves the placeholder or the old image in place.
                                Glide.with(ExpressionTopicActivity.this).load(topicDetail.coverUrl).placeholder(R.drawable.color_6).into(headImage);
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            }
        }).start();
    }

    final void shareSelected() {
        List<EmotionBean> selectedItems = getSelectedItems();
        // Sharing needs at least three selected images; with two it shows a toast and returns.
        if (selectedItems.size() < 3) {
            ToastUtils.showToast(BaseApp.getContext(), "至少选择三张表情", 1000);
            return;
        }
        TopicBatchHelper.shareTopic(ExpressionTopicActivity.this, selectedItems, topicDetail);
    }

    public final void enterSelectMode() {
        // A second call while selecting only shows a toast, so the listeners and the preselection
        // below run once per selection session.
        if (inSelectMode) {
            ToastUtils.showToast(this, "当前已经是选择模式");
            return;
        }
        inSelectMode = true;
        // Only share-path selection shows the save bar now; in manual mode the click handler shows
        // it after the first pick.
        if (defaultSelectMode) {
            saveContainer.setVisibility(View.VISIBLE);
        }
        addButton.setVisibility(View.INVISIBLE);
        // Pull-to-refresh is turned off while selecting, so a reload cannot replace the list under
        // the current selection.
        swipeLayout.setEnabled(false);
        leftButton.setText("取消");
        leftButton.setTextColor(Color.parseColor("#757575"));
        // The left button becomes cancel while selecting and reports a different event for each
        // mode.
        leftButton.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                exitSelectMode();
                if (defaultSelectMode) {
                    TopicMonitorHelper.clickTopicHeader();
                } else {
                    TopicMonitorHelper.clickTopicPin(topicId);
                }

            }
        });
        // The right button hides while selecting; exitSelectMode shows it again.
        rightButton.setVisibility(View.GONE);
        saveButton.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                List<EmotionBean> beans = getSelectedItems();
                // getSelectedItems never returns null, so this check never stops the save.
                if (beans == null) {
                    return;
                }
                // Returns when showLoginDialog returns true, that is when a login dialog was shown
                // instead of saving.
                if (LoginGuideDialog.showLoginDialog(ExpressionTopicActivity.this, 2)) {
                    return;
                }
                if (beans.size() == 0) {
                    ToastUtils.showToast(ExpressionTopicActivity.this, "请选择要保存的表情包");
                } else {
                    // Saves the picked images, shows the album guide, leaves select mode with the
                    // whole bar hidden, and reports the topic with the number saved.
                    TopicBatchHelper.favorEmotions(beans);
                    long topicId = ExpressionTopicActivity.this.topicId;
                    TopicSaveSuccessDialog.showAlbumGuide(ExpressionTopicActivity.this);
                    exitSelectMode();
                    saveContainer.setVisibility(View.GONE);
                    shareView.setVisibility(View.GONE);
                    saveButton.setVisibility(View.GONE);
                    TopicMonitorHelper.clickTopicCountIndex(topicId,beans.size());
                }
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareSelected();
            }
        });
        if (adapter != null) {
            // Share-path selection preselects the first min(size, 9) images, for example 9 of 25
            // or all 4 of 4, and keeps selectedCount equal to that number.
            if (defaultSelectMode) {
                List<EmotionBean> data = adapter.getData();
                int size = data.size();
                int selectedCount = 9;
                if (size <= 9) {
                    selectedCount = data.size();
                }
                ExpressionTopicActivity.this.selectedCount = selectedCount;
                for (int i = 0; i < selectedCount; i++) {
                    data.get(i).isSelected = true;
                }
            }
            adapter.editMode = true;
            // Rebinds every row so that each one shows its state icon in edit mode.
            adapter.notifyDataSetChanged();
            // Reads the field. In manual mode it starts at 0 and exitSelectMode resets it, so save
            // and share begin disabled.
            updateSaveButtons(selectedCount);
        }
    }

    private void selectDefaultItems() {
        // Same preselection as the end of enterSelectMode: with defaultSelectMode it marks the
        // first min(size, 9) images and sets selectedCount to that number, then turns on edit mode
        // and refreshes the buttons.
        if (adapter != null) {
            if (defaultSelectMode) {
                List<EmotionBean> data = adapter.getData();
                int size = data.size();
                int selectedCount = 9;
                if (size <= 9) {
                    selectedCount = data.size();
                }
                ExpressionTopicActivity.this.selectedCount = selectedCount;
                for (int i = 0; i < selectedCount; i++) {
                    data.get(i).isSelected = true;
                }
            }
            adapter.editMode = true;
            adapter.notifyDataSetChanged();
            updateSaveButtons(selectedCount);
        }
    }

    private void exitSelectMode() {
        // Clears every piece of selection state (mode flag, bean flags, edit mode, count), hides
        // the save bar and turns refresh back on.
        inSelectMode = false;
        saveContainer.setVisibility(View.GONE);
        swipeLayout.setEnabled(true);
        leftButton.setText("选择表情");
        leftButton.setTextColor(Color.parseColor("#7675FF"));
        // After the first selection session, this listener replaces the one set in showImages. It
        // starts manual selection with the save bar and save button already visible, and the share
        // view hidden.
        leftButton.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                defaultSelectMode = false;
                saveContainer.setVisibility(View.VISIBLE);
                shareView.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                enterSelectMode();
                TopicMonitorHelper.clickTopicUnsubscribe(topicId);
            }
        });
        // The add button stays hidden until the header's scroll listener reports top again.
        addButton.setVisibility(View.INVISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        if (adapter != null) {
            List<EmotionBean> data = adapter.getData();
            for (int i = 0; i < data.size(); i++) {
                data.get(i).isSelected = false;
            }
            adapter.editMode = false;
            selectedCount = 0;
            adapter.notifyDataSetChanged();
            updateSaveButtons(0);
        }
    }

    public final void updateSaveButtons(int selectedCount) {
        // Enables both save and share for any positive count and disables them for 0 or less.
        if (selectedCount > 0) {
            shareView.setEnabled(true);
            saveButton.setEnabled(true);
        } else {
            shareView.setEnabled(false);
            saveButton.setEnabled(false);
        }
    }

    private List<EmotionBean> getSelectedItems() {
        // Always a new list (empty when there is no adapter) holding the selected beans in list
        // order.
        List<EmotionBean> res = new ArrayList();
        if (adapter != null) {
            List<EmotionBean> data = adapter.getData();
            for (EmotionBean bean : data) {
                if (bean.isSelected) {
                    res.add(bean);
                }
            }
        }
        return res;
    }

    private void openAlbumList(String name) {
        // The album screen receives the topic id and name and answers through REQUEST_CODE_ALBUM.
        Intent intent = new Intent(this, AlbumListActivity.class);
        intent.putExtra("make_expression_from", 1);
        intent.putExtra("intent_topic_id", topicId);
        intent.putExtra("intent_topic_name", name);
        intent.putExtra("USER_UPLOAD_FROM", 2);
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
        TopicMonitorHelper.clickTopicDetail(topicId, name);
    }

    private void showBannerAd() {
        // Shows and reports the first banner entry whose extinfo topic id equals this topic, the
        // same as the page-1 block in showImages but without the bannerShown check.
        if (BannerUtils.getBannerData() != null && BannerUtils.getBannerData().getData() != null) {
            for (BusinessBean bean : BannerUtils.getBannerData().getData()) {
                if (bean.extinfo != null && bean.extinfo.topicId == topicId) {
                    AdOperationWidget operationWidget = new AdOperationWidget(this);
                    operationWidget.setData(bean, AdOperationWidget.FROM_TYPE_SUBJECT);
                    operationWidget.show();
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("content", bean.id + "");
                    paramMap.put("topic", bean.title);
                    CountUtil.doShow(24, 2662, paramMap);
                    break;
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back first leaves select mode and only closes the screen when it is pressed again.
        if (inSelectMode) {
            inSelectMode = false;
            exitSelectMode();
            return;
        }
        super.onBackPressed();
        // After the default back handling, going back from the only remaining activity opens the
        // main index route.
        if (ActivityStack.getInstance().getActivitySize() == 1) {
            ARouter.getInstance().build("/main/index").navigation();
        }
    }

    private void onAddClick(){
        // In select mode, manual selection shares the picked images and share-path selection only
        // shows a toast. Otherwise it starts share-path selection: bar and share view shown, save
        // button hidden, first images preselected.
        if (inSelectMode) {
            if (!defaultSelectMode) {
                shareSelected();
            } else {
                ToastUtils.showToast(ExpressionTopicActivity.this, "当前已经是选择模式");
            }
            return;
        } else {
            saveContainer.setVisibility(View.VISIBLE);
            shareView.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
            defaultSelectMode = true;
            enterSelectMode();
            TopicMonitorHelper.clickTopicId(topicId);
        }
    }

    /**
     * Gates the upload in order: login, upload limit, then storage permission. Each one returns
     * early when it has shown a dialog, and only after all three pass does the album list open
     * with the topic's name.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (LoginGuideDialog.showLoginDialog(ExpressionTopicActivity.this)) {
                return;
            }
            if(UploadUtil.isLimit()){
                UploadUtil.showLimitDialog(ExpressionTopicActivity.this);
                return;
            }
            if (PermissionTipHelper.handleStoragePermission(ExpressionTopicActivity.this, addButton)) {
                return;
            }
            if (topicDetail != null) {
                openAlbumList(topicDetail.name);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the album request with result code 3 shows the upload tip dialog.
        if (requestCode == REQUEST_CODE_ALBUM) {
            if (resultCode == 3) {
                UploadUtil.showUploadTipDialog(this);
            }
        }
    }

    public void showLoadingDialog() {
        // Created lazily once, and shown only when not already showing, so repeated calls do not
        // stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // Safe to call before any dialog was created.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        // Reports the time since initViews before the activity finishes, on every path that calls
        // finish.
        TopicMonitorHelper.closeTopicTimer(System.currentTimeMillis() - startTime);
        super.finish();
    }

    private void openWeChatAlbum(long topicId){
        // The topic id is narrowed to int, so values above Integer.MAX_VALUE wrap. The preference
        // flags are written before checking whether the app can be launched.
        SPUtils.putInt(BaseApp.getContext(), "key_alubum_id", (int) topicId);
        SPUtils.putBoolean(BaseApp.getContext(),"key_show_album_kind",true);
        SPUtils.put(BaseApp.getContext(), "emotion_scroll_to_local",true);
        SPUtils.put(BaseApp.getContext(), "SHOW_EMPTY_EXPRESSION",true);
        PackageManager packageManager = getPackageManager();
        // Returns with nothing launched when the named package has no launch intent.
        Intent launchIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
        if(launchIntent == null)
            return ;
        // Launches that package's launcher component as a new task, then finishes every activity
        // on this app's stack.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName cn = launchIntent.getComponent();
        intent.setComponent(cn);
        startActivity(intent);
        ActivityStack.getInstance().finishAll();
    }

    /**
     * The count of images picked in a hosted list: the save and share buttons follow it.
     */
    public void updateCountView(int selectedCount) {
        updateSaveButtons(selectedCount);
    }

    /**
     * Menu listener that holds the activity and the detail and starts share selection through
     * onAddClickOf for any item.
     */
    static class ShareMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
        final ExpressionTopicActivity activity;

        final TopicDetailBean bean;

        ShareMenuItemClickListener(ExpressionTopicActivity activity, TopicDetailBean bean) {
            this.activity = activity;
            this.bean = bean;
        }

        /**
         * Returns true, so the click counts as consumed, unlike the inline listener in setupMenu.
         */
        public boolean onMenuItemClick(MenuItem item) {
            ExpressionTopicActivity.onAddClickOf(this.activity);
            return true;
        }
    }
}
