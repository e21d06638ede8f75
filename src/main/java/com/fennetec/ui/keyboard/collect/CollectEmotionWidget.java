/*
 * Shows a keyboard panel with two switchable grids: the user's collected emotions, which page with
 * pull-to-refresh and load-more, and the images of a favorited album picked from a footer bar. On
 * page 1 the footer bar always starts with a default item at position 0. Tapping that item shows
 * the collected grid, and tapping any other item loads that album's image grid. Taps on an image
 * pass through a fast-click check and a network check before reaching the ICollectClick callback,
 * and clicks and shows are counted through CountUtil. flushView builds the footer bar the first
 * time and reloads the collected page 1; dismiss hides the album grid and resets the page
 * counters.
 */
package com.fennetec.ui.keyboard.collect;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.R;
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
import com.qualavel.client.pinyin.collection.ui.CollectEmotionWindow;
import com.lzy.okgo.model.HttpParams;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.route.ARouterManager;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ResUtil;
import common.support.utils.TimeUtils;
import common.support.utils.ToastUtils;
import common.support.utils.VirturalKeybordUtil;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.ViewOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.support.widget.SkinCompatLinearLayout;

public class CollectEmotionWidget extends SkinCompatLinearLayout {

    private CollectEmotionWindow.OnShowPermissionListener onShowPermissionListener;

    private Context mContext;
    private QJPSwipeRefreshLayout mRefreshView;
    private SwipeRecyclerView mFavoriteRecyclerView;
    private EmotionKeyboardCollectAdapter mFavoriteAdapter;
    /**
     * Page of collected emotions being requested. Pull-to-refresh and showCollectEmotion reset it
     * to 1, load-more increments it, and handleRequestResult reads it to choose between replacing
     * and appending.
     */
    private int mFavoritePageNum = 1;
    private ICollectEmotionPresenter mPresenter;

    private RecyclerView mAuthAlbumView;
    private EmotionFootbarWidget mEmotionFootBarWidget;
    /**
     * Paging for the footer bar's album list. mPageNum grows with the footer bar's load-more, and
     * flushView and dismiss reset it to 1.
     */
    private int mPageNum = 1;
    private int mPageSize = 10;

    private AuthAlbumDetailAdapter mAuthAlbumDetailadapter;
    /**
     * Paging for the selected album's images. Each footer-item click resets it to 1, and the
     * detail adapter's load-more increments it. mDetailPageSize also serves as the threshold below
     * which a page counts as the last one.
     */
    private int mDetailPageNum = 1;
    private int mDetailPageSize = 20;
    /**
     * Album type of the footer item on screen, or -1 while the collected grid shows. The album
     * grid's item decoration reads it to pick its spacing.
     */
    private int mAlbumType = -1;

    private View mLoadingDialog;
    private CollectEmotionEditWindow mCollectEmotionEditWindow;

    private int width,height;
    /**
     * Only passed to CollectEmotionEditWindow when that window is first created. Calling this
     * after the first long-press does not resize the existing window.
     */
    public void setWH(int width,int height){
        this.width = width;
        this.height = height;
    }

    private ICollectClick _iCollectClick;
    /**
     * Receives taps on images. The third argument is 0 for the collected grid and 2 for the album
     * grid.
     */
    public void setCollectClick(ICollectClick collectClick){
        _iCollectClick = collectClick;
    }

    private CollectEmotionWindow.OnEmotionClickListener _onEmotionClick;
    public void setPortraitClickListener(CollectEmotionWindow.OnEmotionClickListener onEmotionClick) {
        _onEmotionClick = onEmotionClick;
    }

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
     * Inflates the layout and wires the collected grid's adapter, its click, long-click and
     * load-more listeners, and the album grid's spacing. The footer bar's listener is set later,
     * by initBottomView through flushView.
     */
    private void initView() {
        mPresenter = new CollectEmotionPresenterImp(mContext);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_collect_emotion, this);

        mRefreshView = view.findViewById(R.id.refresh_view);
        // Pull-to-refresh restarts paging at page 1. It resets the swipe list's load-more state to
        // not empty and with more to load before page 1 is requested again.
        mRefreshView.setOnRefreshListener(() -> {
            mFavoritePageNum = 1;
            mFavoriteRecyclerView.loadMoreFinish(false, true);
            showCollectEmotion(true);
        });

        //表情
        mFavoriteRecyclerView = view.findViewById(R.id.list_emotion);
        mFavoriteAdapter = new EmotionKeyboardCollectAdapter(R.layout.item_emotion_collect);
        // 6 columns in landscape and 4 otherwise. refreshEmotionSpanCount applies the same rule
        // again after a rotation.
        int spanCount = BaseApp.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 4;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount);
        mFavoriteRecyclerView.setLayoutManager(gridLayoutManager);
        mFavoriteAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps within a second of the previous one are dropped.
                if(TimeUtils.isFastClick_1s()) return;

                if (!NetUtils.isInternetUseable(BaseApp.getContext())) {
                    ToastUtils.showToast(BaseApp.getContext(), ResUtil.getString(BaseApp.getContext(), R.string.no_net_expression));
                    return;
                }
                EmotionBean emotionBean = (EmotionBean) adapter.getData().get(position);
                if (_iCollectClick != null) {
                    // These fields are overwritten on the shared bean before the callback: self
                    // image type 0, album id 0 and source type 1.
                    emotionBean.setSelfImgType(0);
                    emotionBean.setAlbumId(0);
                    emotionBean.setSourceType(1);
                    // The item at position 0 is exempt from the pending-audit check. Other pending
                    // items show a toast and return early, so they reach neither the callback nor
                    // the click count below.
                    if (position != 0 && emotionBean.isAuditPending()) {
                        ToastUtils.showToast(BaseApp.getContext(), "正在审核中，3分钟后可以用哦~");
                        return;
                    }

                    _iCollectClick.onCollectClick(emotionBean,position, 0);
                }
                HashMap map1 = new HashMap<>();
                // When _iCollectClick is set, the album id was just zeroed, so tab is recorded as
                // -1. Only with no callback does the bean's own album id reach the count.
                if(emotionBean.getAlbumId() == 0){
                    map1.put("tab", "-1");
                }else {
                    map1.put("tab", emotionBean.getAlbumId());
                }
                map1.put("content1", emotionBean.getAuthorId());
                CountUtil.doClick(1,3032,map1);
            }
        });
        mFavoriteAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                EmotionBean emotionBean = (EmotionBean) adapter.getData().get(position);
                // Opens the edit window for this item. Returning false reports the long click as
                // not consumed.
                editEmotion(emotionBean,position);
                return false;
            }
        });
        mFavoriteAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before loadMore, because loadMore sends mFavoritePageNum as
                // it stands.
                mFavoritePageNum++;
                loadMore();
            }
        }, mFavoriteRecyclerView);
        mFavoriteRecyclerView.setAdapter(mFavoriteAdapter);
        
        mAuthAlbumView = view.findViewById(R.id.auth_album_view);

        GridLayoutManager authAlbumLayoutManager = new GridLayoutManager(getContext(), 4);
        mAuthAlbumView.setLayoutManager(authAlbumLayoutManager);
        // 12dp spacing, converted to pixels once and captured by the decoration below.
        int divider = DisplayUtil.dip2px(12);
        mAuthAlbumView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // For album type 1, position 0 holds the album header when one is added, and
                // positions 1 to 4 form the first row of the 4-column grid, so they get no top
                // spacing. For example, position 3 gets top 0, while position 5 gets a 12dp top.
                // All other album types get 12dp on every side.
                int position = mAuthAlbumView.getChildLayoutPosition(view);
                if (mAlbumType == 1) {
                    // The header row gets no top, left or right offset, so it spans the grid edge
                    // to edge.
                    if (position == 0) {
                        outRect.top = 0;
                        outRect.left = 0;
                        outRect.right = 0;
                        outRect.right = 0;
                        return;
                    } else if (position > 0 && position < 5) {
                        outRect.top = 0;
                    } else {
                        outRect.top = divider;
                    }
                    outRect.left = divider;
                    outRect.right = divider;
                    outRect.bottom = divider;
                } else {
                    outRect.top = divider;
                    outRect.left = divider;
                    outRect.right = divider;
                    outRect.bottom = divider;
                }
            }
        });

        mEmotionFootBarWidget = view.findViewById(R.id.id_emotion_foot_view);
        // The footer bar shows its more button, which leads to onMoreClickListener.
        mEmotionFootBarWidget.showMoreView();
        // Overlay toggled by showLoadingView and dismissLoadingView while the collected list
        // loads.
        mLoadingDialog = view.findViewById(R.id.id_loading_view);
    }

    /**
     * Installs the footer bar listener, then requests page 1 of favorited albums to fill the bar.
     * flushView calls it only while the bar has no items.
     */
    private void initBottomView() {
        mEmotionFootBarWidget.setFootBarListener(new EmotionFootbarWidget.FootBarListener() {
            @Override
            public void onItemCLickListener(View view, int position, BottomEmotionItem item) {
                // Position 0 is the default item from initDefaultFootBar. Setting mAlbumType to -1
                // gives the album grid uniform spacing again. The loading overlay stays up until
                // showCollectEmotion's callback hides it.
                if (position == 0) {
                    mRefreshView.setVisibility(View.VISIBLE);
                    mAuthAlbumView.setVisibility(View.GONE);
                    mAlbumType = -1;
                    showLoadingView();
                    showCollectEmotion(true);

                    HashMap<String,String> extraMap = new HashMap<>();
                    extraMap.put("tab",-1+"");
                    CountUtil.doClick(1,3030,extraMap);
                } else {
                    // Any other position switches to the album grid and restarts detail paging.
                    // The item's type is stored before the request so the decoration sees it when
                    // the rows are laid out.
                    mRefreshView.setVisibility(View.GONE);
                    mAuthAlbumView.setVisibility(View.VISIBLE);
                    mDetailPageNum = 1;
                    mAlbumType = item.albumType;
                    requestAuthAlbumDetail(item.albumId, item.albumType, mDetailPageNum, mDetailPageSize);

                    HashMap<String,String> extraMap = new HashMap<>();
                    extraMap.put("tab",item.albumId+"");
                    extraMap.put("type",item.albumType+"");
                    CountUtil.doClick(1,3030,extraMap);
                }
            }

            @Override
            public void onLoadMoreListener() {
                // Fetches the next page of albums, which initAuthAlbum appends to the bar with
                // addData.
                mPageNum++;
                initAuthAlbum(mPageNum, mPageSize);
            }

            @Override
            public void onMoreClickListener() {
                try {
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed when getContext() is not an
                    // Activity. Any exception from parsing or starting is caught, so the tap then
                    // does nothing and is not counted.
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("jianduoduo://app/main?route=auth_album_list"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    CountUtil.doClick(70,3068);
                }catch (Exception ex){

                }

            }
        });
        initAuthAlbum(mPageNum, mPageSize);
    }

    /**
     * Builds the default first footer item, shown with its icon and selected. initAuthAlbum puts
     * it at position 0 on page 1.
     */
    private List<BottomEmotionItem> initDefaultFootBar() {
        List<BottomEmotionItem> emotionItems = new ArrayList<>();

        BottomEmotionItem item = new BottomEmotionItem();
        item.setText("全部");
        item.isShowIcon = true;
        item.isSelected = true;
        emotionItems.add(item);

        return emotionItems;
    }

    /**
     * Requests one page of favorited albums and turns each into a footer item carrying its id,
     * small cover and type. Both success and failure on page 1 start the list with the default
     * item, so position 0 always exists. A failed or empty later page appends an empty list.
     */
    private void initAuthAlbum(int pageNum, int pageSize) {
        CQRequestTool.requestFavoriteAuthAlbum(BaseApp.getContext(), AuthAlbumFavoriteResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", pageNum, new boolean[0]);
                params.put("size", pageSize, new boolean[0]);

                return params;
            }

            @Override
            public void onSuccess(Object bean) {
                AuthAlbumFavoriteResponse response = (AuthAlbumFavoriteResponse) bean;
                List<BottomEmotionItem> emotionItems = new ArrayList<>();
                if (pageNum == 1) {
                    emotionItems.addAll(initDefaultFootBar());
                }

                if (response.data != null && response.data.albumList != null && response.data.albumList.size() > 0) {
                    for (AuthAlbumFavoriteBean item : response.data.albumList) {
                        BottomEmotionItem itemBean = new BottomEmotionItem();
                        itemBean.albumId = item.albumId;
                        itemBean.iconPath = item.smallCoverUrl;
                        itemBean.albumType = item.albumType;
                        itemBean.isShowIcon = true;
                        emotionItems.add(itemBean);
                    }
                }
                mEmotionFootBarWidget.addData(emotionItems);
            }

            @Override
            public void onFail(int code, String msg, Object bean) {
                List<BottomEmotionItem> emotionItems = new ArrayList<>();
                if (pageNum == 1) {
                    emotionItems.addAll(initDefaultFootBar());
                }
                mEmotionFootBarWidget.addData(emotionItems);
            }
        });
    }

    /**
     * 第一次进入鉴赏集子页面
     */
    private void requestAuthAlbumDetail(long albumId, int albumType, int pageNum, int pageSize) {
        // On success, authorId falls back to 0 when no author is returned. The title is ipName
        // when hasCps is set and albumName otherwise. An empty response or a failure passes null
        // images, which clears the album grid, because this request is always for page 1. A
        // failure also shows the server message.
        CQRequestTool.requestFavoriteAuthAlbumDetail(BaseApp.getContext(), AuthAlbumFavoriteDetailResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", pageNum, new boolean[0]);
                params.put("size", pageSize, new boolean[0]);
                params.put("albumId", albumId, new boolean[0]);
                params.put("albumType", albumType, new boolean[0]);

                return params;
            }

            @Override
            public void onSuccess(Object bean) {
                AuthAlbumFavoriteDetailResponse response = (AuthAlbumFavoriteDetailResponse) bean;
                if (response.data != null && response.data.images != null && response.data.images.size() > 0) {
                    long authorId = response.data.author != null ? response.data.author.authorId : 0;
                    String title = response.data.hasCps ? response.data.ipName : response.data.albumName;
                    initAuthAlbumDetailView(albumId, authorId, albumType, pageNum, response.data.images, response.data.author, title, response.data.hasCps);
                } else {
                    initAuthAlbumDetailView(albumId, 0, albumType, pageNum, null, null, "", false);
                }
            }

            @Override
            public void onFail(int code, String msg, Object bean) {
                ToastUtils.showSafeToast(BaseApp.getContext(),msg);
                initAuthAlbumDetailView(albumId, 0, albumType, pageNum, null, null, "", false);
            }
        });
    }

    /**
     * Loads a later page of the album. The author id from the first page is carried forward
     * instead of being read from this response. A failure is handled like an empty page, which
     * turns load-more off.
     */
    private void requestAuthAlbumDetailMore(long albumId, long authId, int albumType, int pageNum, int pageSize) {
        CQRequestTool.requestFavoriteAuthAlbumDetailMore(BaseApp.getContext(), AuthAlbumFavoriteDetailResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", pageNum, new boolean[0]);
                params.put("size", pageSize, new boolean[0]);
                params.put("albumId", albumId, new boolean[0]);
                params.put("albumType", albumType, new boolean[0]);

                return params;
            }

            @Override
            public void onSuccess(Object bean) {
                AuthAlbumFavoriteDetailResponse response = (AuthAlbumFavoriteDetailResponse) bean;
                if (response.data != null && response.data.images != null && response.data.images.size() > 0) {
                    String title = response.data.hasCps ? response.data.ipName : response.data.albumName;
                    initAuthAlbumDetailView(albumId, authId, albumType, pageNum, response.data.images, response.data.author, title, response.data.hasCps);
                } else {
                    initAuthAlbumDetailView(albumId, authId, albumType, pageNum, null, null, "", false);
                }
            }

            @Override
            public void onFail(int code, String msg, Object bean) {
                initAuthAlbumDetailView(albumId, authId, albumType, pageNum, null, null, "", false);
            }
        });
    }

    /**
     * The adapter is created once and reused for every album. Its load-more and click listeners
     * are installed again on each call, so they capture the current albumId, authorId and
     * albumType. The method then binds the header, then replaces the data for page 1 or appends it
     * for later pages.
     */
    private void initAuthAlbumDetailView(long albumId, long authorId, int albumType, int pageNum, List<EmotionBean> data, AuthAlbumFavoriteDetailResponse.Author author, String title, boolean hasCps) {
        if (mAuthAlbumDetailadapter == null) {
            mAuthAlbumDetailadapter = new AuthAlbumDetailAdapter(R.layout.item_emotion_album_item);
            mAuthAlbumView.setAdapter(mAuthAlbumDetailadapter);
        }
        mAuthAlbumDetailadapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Hides the empty view while the next page loads, then requests that page with the
                // advanced page number.
                mAuthAlbumDetailadapter.isUseEmpty(false);
                mDetailPageNum++;
                requestAuthAlbumDetailMore(albumId, authorId, albumType, mDetailPageNum, mDetailPageSize);
            }
        }, mAuthAlbumView);
        //单个表情被点击
        mAuthAlbumDetailadapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                EmotionBean emotionBean = (EmotionBean) adapter.getData().get(position);
                // Same guard as the collected grid, except that a failed network check only skips
                // the callback. The click is still counted below.
                if(TimeUtils.isFastClick_1s()) return;

                if (!NetUtils.isInternetUseable(BaseApp.getContext())) {
                    ToastUtils.showToast(BaseApp.getContext(), ResUtil.getString(BaseApp.getContext(), R.string.no_net_expression));
                } else if (_iCollectClick != null) {
                    emotionBean.setSelfImgType(0);
                    emotionBean.setAlbumId(0);
                    emotionBean.setSourceType(1);
                    // Album images are marked exclusive and sent with source 2, and they skip the
                    // pending-audit check that collected items get.
                    emotionBean.isExclusive = true;

                    _iCollectClick.onCollectClick(emotionBean,position, 2);
                }
                HashMap<String,String> extraMap = new HashMap<>();
                extraMap.put("tab",albumId+"");
                extraMap.put("type",albumType+"");
                extraMap.put("content1",authorId+"");
                CountUtil.doClick(1,3032,extraMap);
            }
        });
        mAuthAlbumDetailadapter.setAlbumType(albumType);
        // Only type-1 albums that have an author get a header. An existing header view is rebound
        // in place, and otherwise a new one is inflated and added.
        if (albumType == 1 && author != null) {

            if (mAuthAlbumDetailadapter.getHeaderLayoutCount() > 0) {
                View headView = mAuthAlbumDetailadapter.getHeaderLayout().getChildAt(0);
                headView.setOnClickListener(new ViewOnClickListener() {
                    @Override
                    public void onClick() {
                        ARouterManager.routerToAuthAlbumDetail(8,albumId,hasCps);

                        if(hasCps){
                            CountUtil.doClick(9,3341);
                        }else {
                            CountUtil.doClick(9,3128);
                        }
                    }
                });
                TextView titleTv = headView.findViewById(R.id.emotion_collect_album_head_title);
                titleTv.setText(title);
                NetImageView iconView = headView.findViewById(R.id.emotion_collect_album_head_icon);
                iconView.display(author.avatar);
                TextView nameTv = headView.findViewById(R.id.emotion_collect_album_head_name);
                nameTv.setText(author.name);

                ImageView arrowImgView = headView.findViewById(R.id.id_arrow_iv);
                TextView iconTv = headView.findViewById(R.id.id_emotion_but_tv);
                ImageView cpsIconTv = headView.findViewById(R.id.id_cps_logo_iv);

                // When hasCps is set, the button text and logo show and the avatar, name and arrow
                // are hidden. Otherwise the reverse applies.
                if(hasCps){
                    CountUtil.doShow(9,3340);
                    iconTv.setVisibility(View.VISIBLE);
                    cpsIconTv.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    nameTv.setVisibility(View.GONE);
                    arrowImgView.setVisibility(View.GONE);
                }else {
                    iconTv.setVisibility(View.GONE);
                    cpsIconTv.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                    nameTv.setVisibility(View.VISIBLE);
                    arrowImgView.setVisibility(View.VISIBLE);
                }
                // A header show is counted on every bind, including later pages of the same album.
                CountUtil.doShow(9,3127);
            } else {
                // Inflated with no parent, because addHeaderView attaches it to the adapter's
                // header layout.
                View headView = LayoutInflater.from(getContext()).inflate(R.layout.item_emotion_album_head, null);
                TextView titleTv = headView.findViewById(R.id.emotion_collect_album_head_title);
                headView.setOnClickListener(new ViewOnClickListener() {
                    @Override
                    public void onClick() {
                        ARouterManager.routerToAuthAlbumDetail(8,albumId,hasCps);

                        if(hasCps){
                            CountUtil.doClick(9,3341);
                        }
                    }
                });
                titleTv.setText(title);
                NetImageView iconView = headView.findViewById(R.id.emotion_collect_album_head_icon);
                iconView.display(author.avatar);
                TextView nameTv = headView.findViewById(R.id.emotion_collect_album_head_name);
                nameTv.setText(author.name);

                ImageView arrowImgView = headView.findViewById(R.id.id_arrow_iv);
                TextView iconTv = headView.findViewById(R.id.id_emotion_but_tv);
                ImageView cpsIconTv = headView.findViewById(R.id.id_cps_logo_iv);

                if(hasCps){
                    iconTv.setVisibility(View.VISIBLE);
                    cpsIconTv.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    nameTv.setVisibility(View.GONE);
                    arrowImgView.setVisibility(View.GONE);
                }else {
                    iconTv.setVisibility(View.GONE);
                    cpsIconTv.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                    nameTv.setVisibility(View.VISIBLE);
                    arrowImgView.setVisibility(View.VISIBLE);
                }
                mAuthAlbumDetailadapter.addHeaderView(headView);
                CountUtil.doShow(9,3127);
            }
        } else {
            // For other album types, or when there is no author, page 1 removes any header left
            // from a previous type-1 album. Later pages leave the header list as it is.
            if (pageNum == 1) {
                if (mAuthAlbumDetailadapter.getHeaderLayoutCount() > 0) {
                    mAuthAlbumDetailadapter.removeAllHeaderView();
                }
            }
        }
        // Page 1 replaces the list. With no images, load-more is turned off and the grid is
        // cleared. With 15 images (fewer than 20), load-more turns off. With exactly 20, it stays
        // on and the next scroll requests page 2.
        if (pageNum == 1) {
            mAuthAlbumDetailadapter.setEnableLoadMore(true);
            if (data == null || data.size() == 0) {
                mAuthAlbumDetailadapter.setNewData(null);
                mAuthAlbumDetailadapter.setEnableLoadMore(false);
                mAuthAlbumDetailadapter.loadMoreComplete();
                return;
            }
            mAuthAlbumDetailadapter.setNewData(data);
            if (data.size() < mDetailPageSize) {
                mAuthAlbumDetailadapter.setEnableLoadMore(false);
            }
            mAuthAlbumDetailadapter.loadMoreComplete();
            return;
        }

        // A later page appends its images. An empty page, or one shorter than mDetailPageSize,
        // ends load-more. loadMoreComplete runs in every case.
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

    private void editEmotion(EmotionBean data, int position) {
        // The window is created once with the current width and height. If it is already showing,
        // it is dismissed before being bound to the new item.
        if (mCollectEmotionEditWindow == null) {
            mCollectEmotionEditWindow = new CollectEmotionEditWindow(getContext(), width, height);
        }
        if (mCollectEmotionEditWindow.isShowing()) {
            mCollectEmotionEditWindow.dismiss();
        }
        // Binds the item, its adapter position and mode 1.
        mCollectEmotionEditWindow.setEmotionBean(data,position, 1);
        // Shows the window at the bottom, offset by the navigation bar height so it sits above
        // that bar.
        int navigationHeight = VirturalKeybordUtil.getNavigationHeight(getContext());
        mCollectEmotionEditWindow.showAtLocation(CollectEmotionWidget.this, Gravity.BOTTOM, 0, navigationHeight);
        // The listener is replaced on every long-press, so moveFirst uses the position of the
        // latest long-pressed item.
        mCollectEmotionEditWindow.setCollectEmotionEditWindowListener(new CollectEmotionEditWindow.ICollectEmotionEditWindowListener() {
            @Override
            public void delete(boolean isSuccess) {
                dismissEditView();
                if(isSuccess) {
                    // A successful delete reloads page 1 from the server.
                    showCollectEmotion(true);
                }
            }

            @Override
            public void moveFirst(boolean isSuccess) {
                dismissEditView();
                if(isSuccess) {
                    // The item is moved locally without a refetch. For example, the item at 5 is
                    // taken out and put at 0, so the old items 0 to 4 shift to positions 1 to 5.
                    EmotionBean emotionBean = mFavoriteAdapter.getData().get(position);
                    mFavoriteAdapter.getData().remove(position);
                    mFavoriteAdapter.addData(0, emotionBean);
                    mFavoriteAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Recomputes the column count from the current orientation. It only changes the layout manager
     * when the count differs, and creates one when none is set. Exceptions are printed.
     */
    public void refreshEmotionSpanCount(){
        try {
            int spanCount = BaseApp.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 4;
            RecyclerView.LayoutManager layoutManager = mFavoriteRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                if (layoutManager instanceof GridLayoutManager) {
                    int currentSpanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                    if(currentSpanCount != spanCount){
                        ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
                        layoutManager.requestLayout();
                    }
                }
            } else {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount);
                mFavoriteRecyclerView.setLayoutManager(gridLayoutManager);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    public void setOnShowPermissionListener(CollectEmotionWindow.OnShowPermissionListener onShowPermissionListener){
        this.onShowPermissionListener = onShowPermissionListener;
    }

    /**
     * false does nothing. true resets to page 1, scrolls to the top and requests, so every
     * response that reaches handleRequestResult from here is handled as page 1.
     */
    public void showCollectEmotion(boolean isRefresh) {
        if(!isRefresh){
            return;
        }
        mFavoritePageNum = 1;
        mFavoriteRecyclerView.scrollToPosition(0);
        mPresenter.getFavorOtherEmotions(new IGetResultListener() {
            @Override
            public void success(Object obj) {
                // The loading overlay and the refresh spinner are stopped before the list is
                // updated, on success and on failure alike.
                dismissLoadingView();
                if(mRefreshView != null){
                    mRefreshView.setRefreshing(false);
                }
                EmotionListResponse rsp = (EmotionListResponse) obj;
                handleRequestResult(rsp);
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
     * Requests the page already advanced by the load-more listener. Unlike showCollectEmotion, it
     * shows no overlay or spinner.
     */
    private void loadMore() {
        mPresenter.getFavorOtherEmotions(new IGetResultListener() {
            @Override
            public void success(Object obj) {
                EmotionListResponse rsp = (EmotionListResponse) obj;
                handleRequestResult(rsp);
            }

            @Override
            public void fial(Object obj) {
                handleRequestResult(null);
            }
        }, mFavoritePageNum);
    }

    /**
     * Page 1 replaces the list, and any later page appends. Fewer than 10 items is taken as the
     * last page, so 7 items on page 1 turn load more off; a full page 1 turns it back on.
     */
    private void handleRequestResult(EmotionListResponse rsp) {
        if (mFavoritePageNum == 1) {
            if (rsp == null || rsp.data == null || rsp.data.list == null || rsp.data.list.isEmpty()) {
                // With an empty first page, the data is cleared and an inflated empty view with a
                // message is shown.
                View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_empty, null);
                TextView title = emptyView.findViewById(R.id.common_empty_title);
                title.setText("还没有收藏其他人的表情");
                mFavoriteAdapter.setNewData(null);
                mFavoriteAdapter.setEmptyView(emptyView);

                return;
            }
            mFavoriteAdapter.setEnableLoadMore(true);
            mFavoriteAdapter.setNewData(rsp.data.list);
            if (rsp.data.list.size() < 10) {
                mFavoriteAdapter.setEnableLoadMore(false);
            }
            mFavoriteAdapter.loadMoreComplete();
            return;
        }

        // A later page that fails or comes back empty turns load-more off.
        if (rsp == null || rsp.data == null || rsp.data.list == null || rsp.data.list.isEmpty()) {
            mFavoriteAdapter.setEnableLoadMore(false);
        } else {
            mFavoriteAdapter.addData(rsp.data.list);
            if (rsp.data.list.size() < 10) {
                mFavoriteAdapter.setEnableLoadMore(false);
            }
            mFavoriteAdapter.loadMoreComplete();
        }
    }

    /**
     * Does nothing when the window was never created or is not showing.
     */
    public void dismissEditView() {
        if (mCollectEmotionEditWindow != null && mCollectEmotionEditWindow.isShowing()) {
            mCollectEmotionEditWindow.dismiss();
        }
    }

    /**
     * When the footer bar has no items yet, page counters are reset and the bar is built through
     * initBottomView. The collected list reloads page 1 every time.
     */
    public void flushView() {
        if (mEmotionFootBarWidget != null && mEmotionFootBarWidget.getData() == null || mEmotionFootBarWidget.getData().size() == 0) {
            mPageNum = 1;
            mDetailPageNum = 1;
            mRefreshView.setVisibility(View.VISIBLE);
            initBottomView();
        }

        showCollectEmotion(true);
    }

    /**
     * Re-applies the skin to this view and, through applySkin, to the footer bar.
     */
    public void refreshFootBar(){
        applySkin();
    }

    @Override
    public void applySkin(){
        // The footer bar is skinned explicitly after this view's own skin is applied.
        super.applySkin();

        if(mEmotionFootBarWidget != null){
            mEmotionFootBarWidget.applySkin();
        }
    }

    /**
     * Closes the edit window, hides the album grid and resets both page counters. flushView makes
     * the collected list visible again on the next show.
     */
    public void dismiss() {
        dismissEditView();
        mAuthAlbumView.setVisibility(View.GONE);
        mPageNum = 1;
        mDetailPageNum = 1;

        if(mEmotionFootBarWidget != null){
            mEmotionFootBarWidget.dismiss();
        }
    }

    /**
     * Only switches the overlay on when it is GONE. The null check covers a layout without the
     * loading view.
     */
    private void showLoadingView() {
        if (mLoadingDialog != null && mLoadingDialog.getVisibility() == GONE) {
            mLoadingDialog.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides the overlay when it is currently visible.
     */
    private void dismissLoadingView() {
        if (mLoadingDialog != null && mLoadingDialog.getVisibility() == View.VISIBLE) {
            mLoadingDialog.setVisibility(View.GONE);
        }
    }
}
