/*
 * Runs the "collected emotions" panel of the keyboard. It is a linear layout that inflates one
 * layout and holds a footer tab bar plus several stacked panels: history, a paged favorites grid
 * with pull-to-refresh, a maker panel, a hot-search panel, an album-detail grid and a
 * recommended-albums grid shown when favorites are empty. A footer tab click shows one panel,
 * hides the others and starts that panel's network request. The reply then fills the matching
 * adapter, where the page counters decide whether it replaces or appends. Item clicks go to the
 * listener set by setCollectClick, and this class's own ICollectClick methods pass them on to the
 * portrait listener. The constructors build every view. flushView must run before the footer has
 * tabs, because it calls initBottomView, which registers the tab listener and requests the first
 * footer page.
 */
package com.qualavel.client.pinyin.collection.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.adapter.AuthAlbumDetailAdapter;
import com.fennetec.adapter.EmotionKeyboardCollectAdapter;
import com.fennetec.extend.model.bean.BottomEmotionItem;
import com.fennetec.extend.ui.EmotionFootbarWidget;
import com.fennetec.modle.bean.AuthAlbumFavoriteBean;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.AuthAlbumFavoriteDetailResponse;
import com.fennetec.modle.response.AuthAlbumFavoriteResponse;
import com.fennetec.modle.response.EmotionListResponse;
import com.fennetec.presenter.keyboard.CollectEmotionPresenterImp;
import com.fennetec.presenter.keyboard.ICollectEmotionPresenter;
import com.fennetec.ui.keyboard.collect.CollectEmotionEditWindow;
import com.fennetec.ui.keyboard.collect.EmotionMakeWidget;
import com.fennetec.ui.keyboard.collect.ICollectClick;
import com.brinotia.inputmethod.R;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.collection.adapter.EmotionKeyboardEmptyCollectAdapter;
import com.qualavel.client.pinyin.collection.bean.AuthorWorkBean;
import com.qualavel.client.pinyin.collection.bean.AuthorWorkResp;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;
import com.qualavel.client.pinyin.utils.InputPermissionUtils;
import com.qualavel.client.pinyin.widiget.popwindows.AssistOpenPopWindow;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.route.ARouterManager;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.ABTestUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.OSUtils;
import common.support.utils.RecordIndexUtil;
import common.support.utils.ResUtil;
import common.support.utils.SPUtils;
import common.support.utils.TimeUtils;
import common.support.utils.ToastUtils;
import common.support.utils.VirturalKeybordUtil;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.ViewOnClickListener;
import common.support.widget.dialog.LoginGuideDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * Implements ICollectClick so the maker panel can report clicks back here (setCollectClick
 * registers this instance on it). onCollectClick and onCollectLongClick then pass the bean to the
 * portrait listener with an empty string and 0 as the extra arguments.
 */
public class CollectEmotionWidget extends SkinCompatLinearLayout implements ICollectClick {

    /**
     * Favorites grid. It lives inside mRefreshView, so showing or hiding the favorites tab toggles
     * mRefreshView rather than this view. handleRequestResult and the empty-state paths also
     * toggle this grid against mRecDateRv.
     */
    private SwipeRecyclerView mFavoriteRecyclerView;
    private EmotionKeyboardCollectAdapter mFavoriteAdapter;

    /**
     * Grid for one album's images. It is shown for footer tabs that carry an albumId, and its
     * adapter is only created when the first detail reply arrives.
     */
    private RecyclerView mAuthAlbumView;
    private AuthAlbumDetailAdapter mAuthAlbumDetailadapter;
    private EmotionFootbarWidget mEmotionFootBarWidget;
    private EmotionMakeWidget mEmotionMakeWidget;
    private CollectEmotionEditWindow mCollectEmotionEditWindow;
    /**
     * Pull-to-refresh wrapper around the favorites grid. Both showCollectEmotion callbacks stop
     * its spinner.
     */
    private QJPSwipeRefreshLayout mRefreshView;
    /**
     * Receiver for taps on favorites and album items. While it is null, favorites taps only record
     * the click count and album taps do nothing.
     */
    private ICollectClick _iCollectClick;
    private CollectEmotionWindow.OnEmotionClickListener _onEmotionClick;
    private CollectEmotionWindow.OnShowPermissionListener onShowPermissionListener;
    private EmotionHistoryWidget mEmotionHistoryWidget;
    private RecyclerView mRecDateRv;
    /**
     * Panel size passed in through setWH. It sizes AssistOpenPopWindow and the edit window, and
     * stays 0 until setWH is called.
     */
    private int width, height;
    /**
     * One-based page of the favorites list. handleRequestResult reads it to choose between
     * replacing the list (1) and appending, so it must already hold the requested page when the
     * reply arrives.
     */
    private int mFavoritePageNum = 1;
    /**
     * Page and size for the footer's album list. The onLoadMoreListener of the footer advances
     * mPageNum by one, and flushView and dismiss reset it to 1.
     */
    private int mPageNum = 1;
    private int mPageSize = 10;
    /**
     * Page of the current album's detail list. It is reset to 1 on each album tab click, and the
     * detail adapter's load-more listener increments it.
     */
    private int mDetailPageNum = 1;
    /**
     * Page size for album details, and also the threshold for the last page: a detail page shorter
     * than 100 items turns load more off.
     */
    private int mDetailPageSize = 100;
    /**
     * Type of the album shown in mAuthAlbumView, or -1 when a non-album tab is active. The item
     * decoration reads it on every layout pass, so it is set before the detail request starts.
     */
    private int mAlbumType = -1;
    private View mLoadingDialog;
    private View mSettingView;
    private HotSearchView mHotSearchResultView;
    Context mContext;

    public CollectEmotionWidget(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CollectEmotionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Stores the size and pushes it to the history and maker panels. The edit window keeps the
     * size it had when it was first built, so later calls do not resize it.
     */
    public void setWH(int width, int height) {
        this.width = width;
        this.height = height;
        if (mEmotionHistoryWidget != null)
            mEmotionHistoryWidget.setWH(width, height);
        if (mEmotionMakeWidget != null)
            mEmotionMakeWidget.setWH(width, height);
    }

    /**
     * The argument becomes the receiver for favorites and album item taps. The maker panel gets
     * this widget instead, so its clicks go out through onCollectClick.
     */
    public void setCollectClick(ICollectClick iCollectClick) {
        this._iCollectClick = iCollectClick;
        if (mEmotionMakeWidget != null)
            mEmotionMakeWidget.setCollectClick(this);
    }

    public void setPortraitClickListener(CollectEmotionWindow.OnEmotionClickListener onEmotionClick) {
        this._onEmotionClick = onEmotionClick;
    }

    private ICollectEmotionPresenter mPresenter;

    /**
     * Builds the presenter, inflates the layout into this layout, wires the favorites grid, the
     * album grid, the footer and the recommendation grid, and hides the panels that start out
     * invisible. No network request starts here; that waits for flushView or a tab click.
     */
    private void initView() {
        mPresenter = new CollectEmotionPresenterImp(mContext);
        // Passing this as the root attaches the inflated children directly to the widget. The
        // returned view is therefore this widget, and every findViewById below searches its
        // subtree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_collect_emotion, this);
        mRefreshView = (QJPSwipeRefreshLayout) view.findViewById(R.id.refresh_view);
        mSettingView = view.findViewById(R.id.id_setting_view);
        mHotSearchResultView = view.findViewById(R.id.id_hot_search_view);
        // The setting view opens a popup sized by width and height. The popup is only shown when
        // the context is a PinyinIME, anchored under that IME's extract area. Dismissing it
        // re-runs showSettingView, so the hint hides once its conditions change.
        mSettingView.setOnClickListener(v -> {
            AssistOpenPopWindow loadingWindow = new AssistOpenPopWindow(getContext(),
                    width,
                    height);
            loadingWindow.setOnDismissListener(() -> {
                showSettingView();
            });
            if (getContext() instanceof PinyinIME) {
                ((PinyinIME) (getContext())).mSkbContainer.initFullHwData();
                loadingWindow.showAsDropDown(((PinyinIME) getContext()).extractAreaContainer, 0, 0);
            }
        });
        // Pull-to-refresh resets the favorites page to 1 and resets the grid's load-more state. It
        // then reloads, so handleRequestResult replaces the list instead of appending.
        mRefreshView.setOnRefreshListener(() -> {
            mFavoritePageNum = 1;
            mFavoriteRecyclerView.loadMoreFinish(false, true);
            showCollectEmotion(true);
        });
        mFavoriteRecyclerView = (SwipeRecyclerView) view.findViewById(R.id.list_emotion);
        mFavoriteAdapter = new EmotionKeyboardCollectAdapter(R.layout.item_emotion_collect);
        // Column count comes from the application's current orientation: 6 columns in landscape, 4
        // otherwise. refreshEmotionSpanCount applies the same rule later.
        int col;
        int orientation = BaseApp.getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            col = 6;
        } else {
            col = 4;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, col);
        mFavoriteRecyclerView.setLayoutManager(gridLayoutManager);
        mFavoriteAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps that repeat within the 1-second window are dropped before any other check.
                if (TimeUtils.isFastClick_1s())
                    return;
                // Without a usable network the tap only shows a toast and is not forwarded.
                if (!NetUtils.isInternetUseable(BaseApp.getContext())) {
                    ToastUtils.showToast(BaseApp.getContext(), ResUtil.getString(BaseApp.getContext(), R.string.no_net_expression));
                    return;
                }
                EmotionBean emotionBean = (EmotionBean) adapter.getData().get(position);
                if (_iCollectClick != null) {
                    // The bean is changed in place before it goes out: self-image type 0, album id
                    // 0, source type 1. These values stay on the adapter's item afterwards.
                    emotionBean.setSelfImgType(0);
                    emotionBean.setAlbumId(0);
                    emotionBean.setSourceType(1);
                    // Items still awaiting review get a toast instead of being sent, except
                    // position 0, which is sent even when pending.
                    if (position != 0 && emotionBean.isAuditPending()) {
                        ToastUtils.showToast(BaseApp.getContext(), "正在审核中，3分钟后可以用哦~");
                        return;
                    }
                    _iCollectClick.onCollectClick(emotionBean, position, 0);
                }
                // The click is counted whenever no early return fired, even if no receiver is set.
                CountUtil.doClick(9, 3482);
            }
        });

        // A long press opens the edit window for that item. Returning true consumes the event so
        // no tap follows.
        mFavoriteAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                EmotionBean emotionBean = (EmotionBean) adapter.getData().get(position);
                editEmotion(emotionBean, position);
                return true;
            }
        });
        // The page is incremented before loadMore runs, because loadMore sends whatever
        // mFavoritePageNum holds.
        mFavoriteAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mFavoritePageNum++;
                loadMore();
            }
        }, mFavoriteRecyclerView);
        mFavoriteRecyclerView.setAdapter(mFavoriteAdapter);

        mAuthAlbumView = (RecyclerView) view.findViewById(R.id.auth_album_view);
        // Album details use a fixed 4-column grid in every orientation, which the decoration below
        // depends on.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getContext(), 4);
        mAuthAlbumView.setLayoutManager(gridLayoutManager1);
        // Spacing of 12dp converted to pixels once, then reused for every item offset.
        int space = DisplayUtil.dip2px(12);
        // For album type 1, position 0 is the author header and keeps the zero offsets set by
        // super. Positions 1 to 4 form the first row of 4 columns and get no top gap, and later
        // items get a 12dp top gap. For example, position 3 gets top 0 with 12dp left, right and
        // bottom, while position 5 gets 12dp on all sides. Other album types get 12dp on all
        // sides.
        mAuthAlbumView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childLayoutPosition = mAuthAlbumView.getChildLayoutPosition(view);
                if (mAlbumType == 1) {
                    if (childLayoutPosition == 0) {
                        outRect.top = 0;
                        outRect.right = 0;
                        outRect.left = 0;
                        outRect.right = 0;
                        return;
                    }
                    if (childLayoutPosition > 0 && childLayoutPosition < 5) {
                        outRect.top = 0;
                    } else {
                        outRect.top = space;
                    }
                    outRect.left = space;
                    outRect.right = space;
                    outRect.bottom = space;
                } else {
                    outRect.top = space;
                    outRect.left = space;
                    outRect.right = space;
                    outRect.bottom = space;
                }
            }
        });
        // Footer tab bar. showMoreView is turned on here, and its click reaches
        // onMoreClickListener once initBottomView has set the listener.
        mEmotionFootBarWidget = view.findViewById(R.id.id_emotion_foot_view);
        mEmotionFootBarWidget.showMoreView();
        mEmotionMakeWidget = view.findViewById(R.id.emotion_make_root_view);
        mEmotionMakeWidget.setVisibility(GONE);
        mEmotionHistoryWidget = view.findViewById(R.id.emotion_history_root_view);
        mEmotionHistoryWidget.setVisibility(GONE);
        mLoadingDialog = view.findViewById(R.id.id_loading_view);
        // Recommended-albums grid with 5 columns. It stays hidden until an empty favorites reply
        // comes with a configured album list, and albumAuthorWork fills it.
        mRecDateRv = (RecyclerView) view.findViewById(R.id.id_list_author_rv);
        mRecDateRv.setVisibility(GONE);
        mEmotionKeyboardEmptyCollectAdapter = new EmotionKeyboardEmptyCollectAdapter();
        mRecDateRv.setAdapter(mEmotionKeyboardEmptyCollectAdapter);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(mContext, 5);
        mRecDateRv.setLayoutManager(gridLayoutManager2);
        // Only taps on the status view act. Each one is counted with the album id. After that, an
        // album already favored is left alone, an album that binds an ad opens its detail page,
        // and a login prompt ends the flow if it shows. Otherwise a favorite request is sent.
        mEmotionKeyboardEmptyCollectAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            AuthorWorkBean authorWorkBean = mEmotionKeyboardEmptyCollectAdapter.getData().get(position);
            // A null entry in the adapter data ends the tap with no effect.
            if (authorWorkBean == null) {
                return;
            }
            if (view1.getId() == R.id.id_status_tv) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("id", "" + authorWorkBean.id);
                CountUtil.doClick(9, 3455, hashMap);
                if (authorWorkBean.favor) {
                    return;
                }

                if (authorWorkBean.bindAdv()) {
                    // 商单广告收藏打开详情
                    ARouterManager.routerToAuthAlbumDetail(-1, authorWorkBean.id, false);
                    return;
                }
                if (LoginGuideDialog.showLoginDialog(getContext())) {
                    return;
                }
                // On success the album is marked favored, only the tapped row is redrawn, and the
                // maker panel is refreshed. On failure nothing changes, so the status view keeps
                // its old state. The row index is the one captured at tap time.
                CQRequestTool.favoriteAuthAlbum(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        params.put("albumId", authorWorkBean.id);
                        params.put("favorite", true);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        authorWorkBean.favor = true;
                        mEmotionKeyboardEmptyCollectAdapter.notifyItemChanged(position);
                        flushMakeExpressionView();
                    }

                    @Override
                    public void onFail(int action, String desc, Object obj) {
                    }
                });
            }
        });
    }

    /**
     * The setting hint is visible only when all three hold: the accessibility setting is off, the
     * game keyboard is not active, and the stored hint flag is still false. Any other case hides
     * it.
     */
    final void showSettingView() {
        if (mSettingView == null)
            return;
        boolean inGameKeyboard = GameKeyboardUtil.isInGameKeyboard();
        if (!InputPermissionUtils.isAccessibilitySettingsOn(mContext) && !inGameKeyboard && !SPUtils.getBoolean(BaseApp.getContext(),
                "expression_help_setting_open_hint_new", false))
            mSettingView.setVisibility(VISIBLE);
        else
            mSettingView.setVisibility(GONE);
    }

    /**
     * Registers the footer tab listener and then requests footer page mPageNum. The reply (see
     * initAuthAlbum) adds the default tabs and the favorited albums to the footer.
     */
    private void initBottomView() {
        mEmotionFootBarWidget.setFootBarListener(new EmotionFootbarWidget.FootBarListener() {
            @Override
            public void onItemCLickListener(View view, int position, BottomEmotionItem bottomEmotionItem) {
                // Stores the clicked tab index. initDefaultFootBar reads it back to choose the
                // preselected default tab next time.
                RecordIndexUtil.saveExpressionIndex(position, 1, 0);
                // An open edit window is closed first, because it belongs to an item in the
                // favorites grid that may be about to hide.
                if (mCollectEmotionEditWindow != null && mCollectEmotionEditWindow.isShowing())
                    mCollectEmotionEditWindow.dismiss();
                // Index 0 is history, 1 the favorites grid, 2 the maker panel. Index 3 is the
                // recommend tab when the hot-search test is on, and an album otherwise. Every
                // higher index is an album.
                if (position == 0) {
                    mEmotionHistoryWidget.setVisibility(VISIBLE);
                    mEmotionHistoryWidget.flushView();
                    mRefreshView.setVisibility(GONE);
                    mEmotionMakeWidget.setVisibility(GONE);
                    mAuthAlbumView.setVisibility(GONE);
                    mRecDateRv.setVisibility(GONE);
                    mHotSearchResultView.setVisibility(GONE);
                    // Reset to -1 so the album grid's decoration falls back to uniform spacing.
                    mAlbumType = -1;
                    showSettingView();
                } else if (position == 1) {
                    mEmotionHistoryWidget.setVisibility(GONE);
                    mRefreshView.setVisibility(VISIBLE);
                    mEmotionMakeWidget.setVisibility(GONE);
                    mAuthAlbumView.setVisibility(GONE);
                    mRecDateRv.setVisibility(GONE);
                    mHotSearchResultView.setVisibility(GONE);
                    mAlbumType = -1;
                    // The loading view stays until either showCollectEmotion callback hides it.
                    // Passing true makes that call reload page 1.
                    showLoadingView();
                    showCollectEmotion(true);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("tab", "-1");
                    CountUtil.doClick(1, 3030, hashMap);
                    showSettingView();
                } else if (position == 2) {
                    mEmotionHistoryWidget.setVisibility(GONE);
                    mRefreshView.setVisibility(GONE);
                    mHotSearchResultView.setVisibility(GONE);
                    mEmotionMakeWidget.setVisibility(VISIBLE);
                    mEmotionMakeWidget.flushView(true);
                    mAuthAlbumView.setVisibility(GONE);
                    mRecDateRv.setVisibility(GONE);
                    mAlbumType = -1;
                    // Clicking the maker tab while its dot is showing tells the footer to update
                    // the dot at index 2.
                    if (bottomEmotionItem.isShowDot()) {
                        mEmotionFootBarWidget.notifyRedDotChange(2);
                    }
                    showSettingView();
                } else if (position == 3) {
                    // The default footer has a fourth item only when this same test is on. With it
                    // off there are 3 defaults (indexes 0 to 2), so index 3 is the first album and
                    // takes the album path below.
                    if (ABTestUtils.showKeyboardHotSearch()) {
                        //推荐
                        mHotSearchResultView.setVisibility(VISIBLE);
                        mHotSearchResultView.fetchData();
                        mEmotionHistoryWidget.setVisibility(GONE);
                        mRefreshView.setVisibility(GONE);
                        mEmotionMakeWidget.setVisibility(GONE);
                        mAuthAlbumView.setVisibility(GONE);
                        showSettingView();
                    } else {
                        // The album id is saved and mDetailPageNum and mAlbumType are set before
                        // the request. The detail reply and the decoration then see the new
                        // album's values.
                        RecordIndexUtil.saveCollectionId(bottomEmotionItem.albumId);
                        mHotSearchResultView.setVisibility(GONE);
                        mEmotionHistoryWidget.setVisibility(GONE);
                        mRefreshView.setVisibility(GONE);
                        mEmotionMakeWidget.setVisibility(GONE);
                        mAuthAlbumView.setVisibility(VISIBLE);
                        mRecDateRv.setVisibility(GONE);
                        mDetailPageNum = 1;
                        mAlbumType = bottomEmotionItem.albumType;
                        requestAuthAlbumDetail(bottomEmotionItem.albumId, bottomEmotionItem.albumType, mDetailPageNum, mDetailPageSize);
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("tab", "" + bottomEmotionItem.albumId);
                        hashMap.put("type", "" + bottomEmotionItem.albumType);
                        CountUtil.doClick(1, 3030, hashMap);
                        // The setting hint is hidden outright on album tabs instead of going
                        // through showSettingView.
                        mSettingView.setVisibility(GONE);
                    }
                } else {
                    RecordIndexUtil.saveCollectionId(bottomEmotionItem.albumId);
                    mHotSearchResultView.setVisibility(GONE);
                    mEmotionHistoryWidget.setVisibility(GONE);
                    mRefreshView.setVisibility(GONE);
                    mEmotionMakeWidget.setVisibility(GONE);
                    mAuthAlbumView.setVisibility(VISIBLE);
                    mRecDateRv.setVisibility(GONE);
                    mDetailPageNum = 1;
                    mAlbumType = bottomEmotionItem.albumType;
                    requestAuthAlbumDetail(bottomEmotionItem.albumId, bottomEmotionItem.albumType, mDetailPageNum, mDetailPageSize);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("tab", "" + bottomEmotionItem.albumId);
                    hashMap.put("type", "" + bottomEmotionItem.albumType);
                    CountUtil.doClick(1, 3030, hashMap);
                    mSettingView.setVisibility(GONE);
                }
            }

            // Footer paging: advances mPageNum and requests that page. Replies for pages after 1
            // add only album items.
            @Override
            public void onLoadMoreListener() {
                mPageNum++;
                initAuthAlbum(mPageNum, mPageSize);
            }

            // Opens the album list through a VIEW intent. FLAG_ACTIVITY_NEW_TASK is required when
            // startActivity is called from a context that is not an Activity. Any exception, such
            // as no app handling the URI, is swallowed, and then the click is not counted.
            @Override
            public void onMoreClickListener() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jianduoduo://app/main?route=auth_album_list"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    CountUtil.doClick(70, 3068);
                } catch (Exception e) {
                }
            }

        });
        // Starts with whatever mPageNum holds; flushView sets it to 1 just before calling here.
        initAuthAlbum(mPageNum, mPageSize);
    }

    //组装默认底部项：历史、全部、制作、推荐
    private List<BottomEmotionItem> initDefaultFootBar() {
        // The stored index marks which default tab starts selected. An index pointing past the
        // defaults, such as a saved album tab, leaves none of them selected.
        boolean needShowRedDot = RecordIndexUtil.needShowRedDot();
        int lastPosition = RecordIndexUtil.getExpressionIndex(1, 0);
        List<BottomEmotionItem> list = new ArrayList<>();
        BottomEmotionItem bottomEmotionItem = new BottomEmotionItem();
        bottomEmotionItem.setText("历史");
        bottomEmotionItem.isShowIcon = true;
        bottomEmotionItem.isSelected = (lastPosition == 0);
        list.add(bottomEmotionItem);
        BottomEmotionItem bottomEmotionItem1 = new BottomEmotionItem();
        bottomEmotionItem1.setText("全部");
        bottomEmotionItem1.isShowIcon = true;
        bottomEmotionItem1.isSelected = (lastPosition == 1);
        list.add(bottomEmotionItem1);
        BottomEmotionItem bottomEmotionItem2 = new BottomEmotionItem();
        bottomEmotionItem2.setText("制作");
        bottomEmotionItem2.isShowIcon = true;
        // Only the maker item can carry the red dot, taken from the stored dot state.
        bottomEmotionItem2.showDot = needShowRedDot;
        bottomEmotionItem2.isSelected = (lastPosition == 2);
        list.add(bottomEmotionItem2);
        if (ABTestUtils.showKeyboardHotSearch()) {
            BottomEmotionItem bottomEmotionItem3 = new BottomEmotionItem();
            bottomEmotionItem3.setText("推荐");
            bottomEmotionItem3.isShowIcon = true;
            bottomEmotionItem3.isSelected = (lastPosition == 3);
            list.add(bottomEmotionItem3);
        }

        // Returns 3 items, or 4 when the hot-search test adds the recommend tab.
        return list;
    }

    /**
     * Requests one page of favorited albums. Page 1 puts the default tabs first, so album items
     * start at index 3 or 4. A failed page 1 still adds the defaults, so the footer has tabs even
     * without a network. A failed later page adds an empty list.
     */
    private void initAuthAlbum(int pageNum, int pageSize) {
        CQRequestTool.requestFavoriteAuthAlbum(BaseApp.getContext(), AuthAlbumFavoriteResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams mHttpParams) {
                mHttpParams.put("page", pageNum);
                mHttpParams.put("size", pageSize);
                return mHttpParams;
            }

            @Override
            public void onSuccess(Object obj) {
                AuthAlbumFavoriteResponse authAlbumFavoriteResponse = (AuthAlbumFavoriteResponse) obj;
                List<BottomEmotionItem> bottomEmotionItemList = new ArrayList<>();

                if (pageNum == 1) {
                    //组装默认底部项
                    bottomEmotionItemList.addAll(initDefaultFootBar());
                }

                // Each album becomes an icon tab carrying its id, type and small cover URL. These
                // are what the tab listener reads when the tab is clicked.
                if (authAlbumFavoriteResponse.data != null && authAlbumFavoriteResponse.data.albumList != null && authAlbumFavoriteResponse.data.albumList.size() > 0) {
                    for (int i = 0; i < authAlbumFavoriteResponse.data.albumList.size(); i++) {
                        AuthAlbumFavoriteBean item = authAlbumFavoriteResponse.data.albumList.get(i);
                        BottomEmotionItem bottomEmotionItem = new BottomEmotionItem();
                        bottomEmotionItem.albumId = item.albumId;
                        bottomEmotionItem.iconPath = item.smallCoverUrl;
                        bottomEmotionItem.albumType = item.albumType;
                        bottomEmotionItem.isShowIcon = true;
                        bottomEmotionItemList.add(bottomEmotionItem);
                    }
                }
                mEmotionFootBarWidget.addData(bottomEmotionItemList);
            }

            @Override
            public void onFail(int action, String desc, Object obj) {
                List<BottomEmotionItem> bottomEmotionItemList = new ArrayList<>();
                if (pageNum == 1) {
                    //组装默认底部项
                    bottomEmotionItemList.addAll(initDefaultFootBar());
                }
                mEmotionFootBarWidget.addData(bottomEmotionItemList);
            }
        });
    }

    /**
     * Requests the first detail page of one album. The header title is ipName when hasCps is set,
     * and albumName otherwise. The author id falls back to 0 when the reply has no author. An
     * empty reply or a failure passes null data, which clears the grid for page 1.
     */
    private void requestAuthAlbumDetail(long albumId, int albumType, int pageNum, int pageSize) {
        CQRequestTool.requestFavoriteAuthAlbumDetail(BaseApp.getContext(), AuthAlbumFavoriteDetailResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams mHttpParams) {
                mHttpParams.put("page", pageNum);
                mHttpParams.put("size", pageSize);
                mHttpParams.put("albumId", albumId);
                mHttpParams.put("albumType", albumType);
                return mHttpParams;
            }

            @Override
            public void onSuccess(Object obj) {
                AuthAlbumFavoriteDetailResponse favoriteDetailResponse = (AuthAlbumFavoriteDetailResponse) obj;
                if (favoriteDetailResponse.data != null && favoriteDetailResponse.data.images != null && favoriteDetailResponse.data.images.size() > 0) {
                    long authorId = favoriteDetailResponse.data.author != null ? favoriteDetailResponse.data.author.authorId : 0;
                    String title = favoriteDetailResponse.data.hasCps ? favoriteDetailResponse.data.ipName : favoriteDetailResponse.data.albumName;
                    initAuthAlbumDetailView(albumId, authorId, albumType, pageNum, favoriteDetailResponse.data.images, favoriteDetailResponse.data.author, title, favoriteDetailResponse.data.hasCps);
                } else {
                    initAuthAlbumDetailView(albumId, 0, albumType, pageNum, null, null, "", false);
                }
            }

            @Override
            public void onFail(int action, String desc, Object obj) {
                // On failure the server's message is shown first, and then the grid is cleared
                // through the null-data path.
                ToastUtils.showSafeToast(BaseApp.getContext(), desc);
                initAuthAlbumDetailView(albumId, 0, albumType, pageNum, null, null, "", false);
            }
        });
    }

    /**
     * Loads a later detail page. Unlike the first request, it keeps the author id captured from
     * the first page instead of reading it from this reply. Failure or empty data turns load more
     * off.
     */
    private void requestAuthAlbumDetailMore(long albumId, long authorId, int albumType, int pageNum, int pageSize) {
        CQRequestTool.requestFavoriteAuthAlbumDetailMore(BaseApp.getContext(), AuthAlbumFavoriteDetailResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams mHttpParams) {
                mHttpParams.put("page", pageNum);
                mHttpParams.put("size", pageSize);
                mHttpParams.put("albumId", albumId);
                mHttpParams.put("albumType", albumType);
                return mHttpParams;
            }

            @Override
            public void onSuccess(Object obj) {
                AuthAlbumFavoriteDetailResponse favoriteDetailResponse = (AuthAlbumFavoriteDetailResponse) obj;
                if (favoriteDetailResponse.data != null && favoriteDetailResponse.data.images != null && favoriteDetailResponse.data.images.size() > 0) {
                    String title = favoriteDetailResponse.data.hasCps ? favoriteDetailResponse.data.ipName : favoriteDetailResponse.data.albumName;
                    initAuthAlbumDetailView(albumId, authorId, albumType, pageNum, favoriteDetailResponse.data.images, favoriteDetailResponse.data.author, title, favoriteDetailResponse.data.hasCps);
                } else {
                    initAuthAlbumDetailView(albumId, authorId, albumType, pageNum, null, null, "", false);
                }
            }

            @Override
            public void onFail(int action, String desc, Object obj) {
                initAuthAlbumDetailView(albumId, authorId, albumType, pageNum, null, null, "", false);
            }
        });
    }

    /**
     * Applies one page of album details to the shared adapter. The adapter is created and attached
     * once, but the listeners are registered again on every call so they capture this album's id,
     * type and author. Then the header is added, reused or removed, and the data replaces or
     * extends the list depending on pageNum.
     */
    private void initAuthAlbumDetailView(long albumId, long authorId, int albumType, int pageNum, List<EmotionBean> data, AuthAlbumFavoriteDetailResponse.Author author, String albumName, boolean hasCps) {
        if (mAuthAlbumDetailadapter == null) {
            mAuthAlbumDetailadapter = new AuthAlbumDetailAdapter(R.layout.item_emotion_album_item);
            mAuthAlbumView.setAdapter(mAuthAlbumDetailadapter);
        }
        // The load-more listener requests the album captured here and advances mDetailPageNum.
        // Turning the empty view off first keeps the empty placeholder out while pages are
        // appended.
        mAuthAlbumDetailadapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mAuthAlbumDetailadapter.isUseEmpty(false);
                mDetailPageNum++;
                requestAuthAlbumDetailMore(albumId, authorId, albumType, mDetailPageNum, mDetailPageSize);
            }
        }, mAuthAlbumView);
        // A tap on an item view goes to the receiver's onCollectLongClick with item type 2.
        mAuthAlbumDetailadapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (_iCollectClick != null) {
                    EmotionBean emotionBean = (EmotionBean) adapter.getData().get(position);
                    _iCollectClick.onCollectLongClick(emotionBean, position, 2);
                }
            }
        });
        // A long press is throttled and checked for network. If it passes, the bean is changed in
        // place (type 0, album 0, source 1, marked exclusive) and goes to onCollectClick with item
        // type 2. It always returns true to consume the press.
        mAuthAlbumDetailadapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                EmotionBean emotionBean = (EmotionBean) adapter.getData().get(position);
                if (TimeUtils.isFastClick_1s())
                    return true;
                if (!NetUtils.isInternetUseable(BaseApp.getContext())) {
                    ToastUtils.showToast(BaseApp.getContext(), ResUtil.getString(BaseApp.getContext(), R.string.no_net_expression));
                } else {
                    if (_iCollectClick != null) {
                        emotionBean.setSelfImgType(0);
                        emotionBean.setAlbumId(0);
                        emotionBean.setSourceType(1);
                        emotionBean.isExclusive = true;
                        _iCollectClick.onCollectClick(emotionBean, position, 2);
                    }
                }
                return true;
            }
        });
        mAuthAlbumDetailadapter.setAlbumType(albumType);
        // The author header appears only for album type 1 with an author present. An existing
        // header is rebound in place, and otherwise one is inflated and added. Other album types
        // lose their header on page 1.
        if (albumType == 1 && author != null) {
            if (mAuthAlbumDetailadapter.getHeaderLayoutCount() > 0) {
                View vHead = mAuthAlbumDetailadapter.getHeaderLayout().getChildAt(0);
                // The header opens the album detail page and counts the click; which count depends
                // on hasCps.
                vHead.setOnClickListener(new ViewOnClickListener() {
                    @Override
                    public void onClick() {
                        ARouterManager.routerToAuthAlbumDetail(8, albumId, hasCps);
                        if (hasCps) {
                            CountUtil.doClick(9, 3341);
                        } else {
                            CountUtil.doClick(9, 3128);
                        }
                    }
                });
                TextView vTitle = vHead.findViewById(R.id.emotion_collect_album_head_title);
                vTitle.setText(albumName);
                NetImageView ivHeadIcon = vHead.findViewById(R.id.emotion_collect_album_head_icon);
                ivHeadIcon.display(author.avatar);
                TextView vHeadName = vHead.findViewById(R.id.emotion_collect_album_head_name);
                vHeadName.setText(author.name);
                ImageView vTagAuthor = vHead.findViewById(R.id.id_arrow_iv);
                TextView vBtnDetail = vHead.findViewById(R.id.id_emotion_but_tv);
                ImageView ivCpsLogo = vHead.findViewById(R.id.id_cps_logo_iv);
                // With hasCps the header shows the detail button and logo and hides the author
                // avatar, name and arrow. Without it the reverse applies. The new-header branch
                // below follows the same rule.
                if (hasCps) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("id", String.valueOf(albumId));
                    CountUtil.doShow(9, 3340, hashMap);
                    vBtnDetail.setVisibility(VISIBLE);
                    ivCpsLogo.setVisibility(VISIBLE);
                    ivHeadIcon.setVisibility(View.GONE);
                    vHeadName.setVisibility(View.GONE);
                    vTagAuthor.setVisibility(View.GONE);
                } else {
                    vBtnDetail.setVisibility(View.GONE);
                    ivCpsLogo.setVisibility(View.GONE);
                    ivHeadIcon.setVisibility(View.VISIBLE);
                    vHeadName.setVisibility(View.VISIBLE);
                    vTagAuthor.setVisibility(View.VISIBLE);
                }
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("id", String.valueOf(albumId));
                // Header impressions are counted on every bind, including later pages of the same
                // album.
                CountUtil.doShow(9, 3127, hashMap);
            } else {
                // First header for this adapter: inflated without a parent so addHeaderView can
                // attach it. Later calls find it through getHeaderLayoutCount.
                View vHead = LayoutInflater.from(getContext()).inflate(R.layout.item_emotion_album_head, null);
                TextView vTitle = (TextView) vHead.findViewById(R.id.emotion_collect_album_head_title);
                vHead.setOnClickListener(new ViewOnClickListener() {
                    @Override
                    public void onClick() {
                        ARouterManager.routerToAuthAlbumDetail(8, albumId, hasCps);
                        if (hasCps) {
                            CountUtil.doClick(9, 3341);
                        }
                    }
                });
                vTitle.setText(albumName);
                NetImageView ivHeadIcon = vHead.findViewById(R.id.emotion_collect_album_head_icon);
                ivHeadIcon.display(author.avatar);
                TextView vHeadName = vHead.findViewById(R.id.emotion_collect_album_head_name);
                vHeadName.setText(author.name);
                ImageView vTagAuthor = vHead.findViewById(R.id.id_arrow_iv);
                TextView vBtnDetail = vHead.findViewById(R.id.id_emotion_but_tv);
                ImageView ivCpsLogo = vHead.findViewById(R.id.id_cps_logo_iv);
                if (hasCps) {
                    vBtnDetail.setVisibility(VISIBLE);
                    ivCpsLogo.setVisibility(VISIBLE);
                    ivHeadIcon.setVisibility(View.GONE);
                    vHeadName.setVisibility(View.GONE);
                    vTagAuthor.setVisibility(View.GONE);
                } else {
                    vBtnDetail.setVisibility(View.GONE);
                    ivCpsLogo.setVisibility(View.GONE);
                    ivHeadIcon.setVisibility(View.VISIBLE);
                    vHeadName.setVisibility(View.VISIBLE);
                    vTagAuthor.setVisibility(View.VISIBLE);
                }
                mAuthAlbumDetailadapter.addHeaderView(vHead);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("id", String.valueOf(albumId));
                CountUtil.doShow(9, 3127, hashMap);
            }
        } else {
            // Only a first page removes the header. Later pages of a non-type-1 album leave
            // headers untouched.
            if (pageNum == 1 && mAuthAlbumDetailadapter.getHeaderLayoutCount() > 0) {
                mAuthAlbumDetailadapter.removeAllHeaderView();
            }
        }
        // A first page resets load more and then either clears the list or sets the new data. A
        // page shorter than mDetailPageSize is the last one; for example, 37 items with a size of
        // 100 turn load more off at once.
        if (pageNum == 1) {
            mAuthAlbumDetailadapter.setEnableLoadMore(true);
            // An empty first page clears the list, disables load more and returns.
            if (data == null || data.size() == 0) {
                mAuthAlbumDetailadapter.setNewData(new ArrayList<>());
                mAuthAlbumDetailadapter.setEnableLoadMore(false);
                mAuthAlbumDetailadapter.loadMoreComplete();
                return;
            }
            mAuthAlbumDetailadapter.setNewData(data);
            if (data.size() < mDetailPageSize) {
                mAuthAlbumDetailadapter.setEnableLoadMore(false);
            }
            mAuthAlbumDetailadapter.loadMoreComplete();
        } else {
            // Later pages are appended. An empty page, or one shorter than mDetailPageSize, ends
            // paging, and either way the pending load-more state is closed.
            if (data == null || data.size() == 0) {
                mAuthAlbumDetailadapter.setEnableLoadMore(false);
            } else {
                mAuthAlbumDetailadapter.addData(data);
                if (data.size() < mDetailPageSize) {
                    mAuthAlbumDetailadapter.setEnableLoadMore(false);
                }
            }
            mAuthAlbumDetailadapter.loadMoreComplete();
        }
    }

    /**
     * Shows the edit window for one favorite. The window is built once, with a height equal to the
     * panel height plus the navigation bar height, and is placed at the bottom with the bar height
     * as the y offset. The listener is set again on each call so it captures this item's position.
     */
    private void editEmotion(EmotionBean emotionBean, int position) {
        int height = VirturalKeybordUtil.getNavigationHeight(getContext());
        if (mCollectEmotionEditWindow == null)
            mCollectEmotionEditWindow = new CollectEmotionEditWindow(getContext(), width, this.height + height);
        if (mCollectEmotionEditWindow.isShowing())
            mCollectEmotionEditWindow.dismiss();
        mCollectEmotionEditWindow.setEmotionBean(emotionBean, position, 1);
        mCollectEmotionEditWindow.showAtLocation(this, Gravity.BOTTOM, 0, height);
        // A delete closes the window and reloads page 1 from the server. Move-to-first is applied
        // only locally: the item at the captured position is removed and added at index 0. For
        // example, moving position 5 shifts items 0 to 4 to positions 1 to 5.
        mCollectEmotionEditWindow.setCollectEmotionEditWindowListener(new CollectEmotionEditWindow.ICollectEmotionEditWindowListener() {
            @Override
            public void delete(boolean isDelete) {
                dismissEditView();
                if (isDelete)
                    showCollectEmotion(true);
            }

            @Override
            public void moveFirst(boolean isMoveFirst) {
                dismissEditView();
                if (isMoveFirst) {
                    EmotionBean emotionBean = mFavoriteAdapter.getData().get(position);
                    mFavoriteAdapter.getData().remove(position);
                    mFavoriteAdapter.addData(0, emotionBean);
                    mFavoriteAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Applies the orientation column rule (6 or 4) to the favorites grid. It creates a grid
     * manager if none is set, and only sets the span count and requests layout when the count
     * actually changes. Exceptions are printed and ignored.
     */
    public void refreshEmotionSpanCount() {
        try {
            int col;
            int orientation = BaseApp.getContext().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                col = 6;
            } else {
                col = 4;
            }

            RecyclerView.LayoutManager layoutManager = mFavoriteRecyclerView.getLayoutManager();
            if (layoutManager == null) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, col);
                mFavoriteRecyclerView.setLayoutManager(gridLayoutManager);
                return;
            }

            if (layoutManager instanceof GridLayoutManager) {
                int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                //列数未变时不刷新
                if (spanCount != col) {
                    ((GridLayoutManager) layoutManager).setSpanCount(col);
                    layoutManager.requestLayout();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnShowPermissionListener(CollectEmotionWindow.OnShowPermissionListener onShowPermissionListener) {
        this.onShowPermissionListener = onShowPermissionListener;
    }

    /**
     * With false this does nothing. With true it resets to page 1, scrolls to the top and requests
     * favorites. Both callbacks hide the loading view and stop the refresh spinner before the
     * reply is applied, and a failure is applied as a null reply.
     */
    public void showCollectEmotion(boolean isLoadData) {
        if (!isLoadData)
            return;
        mFavoritePageNum = 1;
        mFavoriteRecyclerView.scrollToPosition(0);
        mPresenter.getFavorOtherEmotions(new IGetResultListener() {
            @Override
            public void success(Object obj) {
                dismissLoadingView();
                if (mRefreshView != null)
                    mRefreshView.setRefreshing(false);
                EmotionListResponse emotionListResponse = (EmotionListResponse) obj;
                handleRequestResult(emotionListResponse);
            }

            @Override
            public void fial(Object obj) {
                dismissLoadingView();
                mRefreshView.setRefreshing(false);
                handleRequestResult(null);
            }
        }, mFavoritePageNum);
    }

    /**
     * Requests the page that the adapter's load-more listener has just advanced to. Unlike
     * showCollectEmotion it touches neither the loading view nor the refresh spinner.
     */
    private void loadMore() {
        mPresenter.getFavorOtherEmotions(new IGetResultListener() {
            @Override
            public void success(Object obj) {
                EmotionListResponse emotionListResponse = (EmotionListResponse) obj;
                handleRequestResult(emotionListResponse);
            }

            @Override
            public void fial(Object obj) {
                handleRequestResult(null);
            }
        }, mFavoritePageNum);
    }

    /**
     * Page 1 with no items falls back to the configured album list. An empty setting shows the
     * empty state, and any other value fetches recommended albums. A non-empty page 1 shows the
     * favorites grid, replaces its data and counts an impression. A later page appends, and an
     * empty later page turns load more off without completing the pending load.
     */
    private void handleRequestResult(EmotionListResponse emotionBeans) {
        if (mFavoritePageNum == 1) {
            if (emotionBeans == null || emotionBeans.data == null || emotionBeans.data.list == null || emotionBeans.data.list.isEmpty()) {
                String albumIdList = ConfigUtils.getKeyboardEmojiFavorsEmptyAlbums();
                if (TextUtils.isEmpty(albumIdList)) {
                    showEmptyCollection();
                } else {
                    albumAuthorWork(albumIdList);
                }
                return;
            }
            mFavoriteRecyclerView.setVisibility(VISIBLE);
            mRecDateRv.setVisibility(GONE);
            mFavoriteAdapter.setEnableLoadMore(true);
            mFavoriteAdapter.setNewData(emotionBeans.data.list);
            // The favorites request takes only a page number. A page with fewer than 10 items
            // counts as the last one, so 7 items stop load more, until a full first page turns it
            // on again. This literal has to follow the server's page size.
            if (emotionBeans.data.list.size() < 10) {
                mFavoriteAdapter.setEnableLoadMore(false);
            }
            mFavoriteAdapter.loadMoreComplete();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("type", "1");
            CountUtil.doShow(9, 3454, hashMap);
        } else {
            if (emotionBeans == null || emotionBeans.data == null || emotionBeans.data.list == null || emotionBeans.data.list.isEmpty()) {
                mFavoriteAdapter.setEnableLoadMore(false);
                return;
            }
            mFavoriteAdapter.addData(emotionBeans.data.list);
            if (emotionBeans.data.list.size() < 10) {
                mFavoriteAdapter.setEnableLoadMore(false);
            }
            mFavoriteAdapter.loadMoreComplete();
        }
    }

    /**
     * Adapter for the recommended-albums grid. It is created in initView and filled only by
     * albumAuthorWork.
     */
    EmotionKeyboardEmptyCollectAdapter mEmotionKeyboardEmptyCollectAdapter;

    /**
     * Sends the configured album list string as given. A reply with albums swaps the favorites
     * grid for the recommendation grid and counts an impression. An empty reply or a failure shows
     * the empty favorites state. A reply of an unexpected type returns without changing the UI.
     */
    private void albumAuthorWork(String albumIdList) {
        CQRequestTool.albumAuthorWork(BaseApp.getContext(), AuthorWorkResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams mHttpParams) {
                mHttpParams.put("albumIdList", albumIdList);
                return mHttpParams;
            }

            @Override
            public void onSuccess(Object obj) {
                if (!(obj instanceof AuthorWorkResp))
                    return;
                AuthorWorkResp authorWorkResp = (AuthorWorkResp) obj;
                if (authorWorkResp.data != null && authorWorkResp.data.albums != null && authorWorkResp.data.albums.size() > 0) {
                    mFavoriteRecyclerView.setVisibility(GONE);
                    mRecDateRv.setVisibility(VISIBLE);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("type", "0");
                    CountUtil.doShow(9, 3454, hashMap);
                    mEmotionKeyboardEmptyCollectAdapter.setNewData(authorWorkResp.data.albums);
                } else {
                    showEmptyCollection();
                }
            }

            @Override
            public void onFail(int action, String desc, Object obj) {
                showEmptyCollection();
            }
        });
    }

    /**
     * Clears the favorites data and shows the favorites grid in place of the recommendation grid.
     * A new empty view is inflated on every call. Nothing happens before the favorites adapter
     * exists.
     */
    private void showEmptyCollection() {
        if (mFavoriteAdapter == null)
            return;
        mFavoriteAdapter.setNewData(new ArrayList<>());
        mFavoriteRecyclerView.setVisibility(VISIBLE);
        mRecDateRv.setVisibility(GONE);
        final View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_empty, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.common_empty_title);
        textView.setText("还没有收藏其他人的表情");
        mFavoriteAdapter.setEmptyView(emptyView);
    }

    public void dismissEditView() {
        if (mCollectEmotionEditWindow != null && mCollectEmotionEditWindow.isShowing())
            mCollectEmotionEditWindow.dismiss();
    }

    /**
     * Rebuilds only when the footer has no items, so repeated calls keep the loaded tabs. The page
     * counters are reset before initBottomView so its request is page 1 and includes the default
     * tabs.
     */
    public void flushView() {
        if ((mEmotionFootBarWidget != null && mEmotionFootBarWidget.getData() == null) || mEmotionFootBarWidget.getData().size() == 0) {
            mPageNum = 1;
            mDetailPageNum = 1;
            mEmotionHistoryWidget.setVisibility(GONE);
            mRefreshView.setVisibility(GONE);
            mEmotionMakeWidget.setVisibility(GONE);
            initBottomView();
            showSettingView();
        }
    }

    /**
     * Refreshes the maker panel with false, whereas its tab click passes true.
     */
    public void flushMakeExpressionView() {
        if (mEmotionMakeWidget != null)
            mEmotionMakeWidget.flushView(false);
    }

    /**
     * Re-skins the widget and the footer through applySkin.
     */
    public void refreshFootBar() {
        applySkin();
    }

    @Override
    public void applySkin() {
        // The footer is re-skinned explicitly after the base skin is applied to this layout.
        super.applySkin();
        if (mEmotionFootBarWidget != null)
            mEmotionFootBarWidget.applySkin();
    }

    /**
     * Closes the edit window, hides the album grid and resets the footer and detail page counters,
     * then dismisses the footer. mFavoritePageNum is not reset here; showCollectEmotion and
     * pull-to-refresh reset it.
     */
    public void dismiss() {
        dismissEditView();
        mAuthAlbumView.setVisibility(GONE);
        mPageNum = 1;
        mDetailPageNum = 1;
        if (mEmotionFootBarWidget != null) {
            mEmotionFootBarWidget.dismiss();
        }
    }

    /**
     * Changes visibility only when the view is currently GONE; an INVISIBLE loading view stays as
     * it is.
     */
    private void showLoadingView() {
        if (mLoadingDialog == null)
            return;
        if (mLoadingDialog.getVisibility() == GONE)
            mLoadingDialog.setVisibility(VISIBLE);
    }

    /**
     * Hides the loading view only when it is VISIBLE, so calling it repeatedly from both callbacks
     * does nothing extra.
     */
    private void dismissLoadingView() {
        if (mLoadingDialog == null)
            return;
        if (mLoadingDialog.getVisibility() == VISIBLE)
            mLoadingDialog.setVisibility(GONE);
    }

    /**
     * Called by the maker panel. The bean and position pass unchanged to the portrait listener,
     * with an empty string and 0 as the extra arguments.
     */
    @Override
    public void onCollectClick(EmotionBean emotionBean, int position, int itemType) {
        if (_onEmotionClick != null)
            _onEmotionClick.onItemClickListener(emotionBean, position, "", 0, itemType);
    }

    @Override
    public void onCollectLongClick(EmotionBean emotionBean, int position, int itemType) {
        if (_onEmotionClick != null)
            _onEmotionClick.onItemLongClickListener(emotionBean, position, "", 0, itemType);
    }

    /**
     * Handled like the add action, with an extra click count afterwards.
     */
    @Override
    public void onEmptyClick() {
        onAddClick();
        CountUtil.doClick(9, 3457);
    }

    /**
     * If the system does not allow starting from the background, only the permission tip listener
     * runs and nothing is counted. Otherwise the maker action goes to the portrait listener and
     * the click is counted. Exceptions are printed and ignored.
     */
    public void onAddClick() {
        try {
            if (!OSUtils.canBackgroundStart(mContext)) {
                if (onShowPermissionListener != null) {
                    onShowPermissionListener.onShowPermissionTip();
                }
                return;
            }

            if (_onEmotionClick != null) {
                _onEmotionClick.onMakeExpressionClickListener();
            }
            CountUtil.doClick(mContext, 70, 857);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
