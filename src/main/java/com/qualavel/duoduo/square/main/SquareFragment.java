/*
 * Builds the square feed screen: a RecyclerView whose adapter holds a SquareHeaderView (top
 * banner, topic view, author-album grid), inside a SmartRefreshLayout with a two-level "second
 * floor" header. afterCreate wires the views and listeners, then starts two asynchronous loads.
 * The banner fetch fills businessBeans and secondFloorBanner and sets the header's top banner. The
 * album fetch sets the adapter and list state and ends any running refresh. Pull-to-refresh and
 * adapter retry both go through refreshData, and EventBus subscribers (registered in onCreate,
 * removed in onDestroy) toggle the second floor, keep the category-select entry in businessBeans,
 * and reload the topic view.
 */
package com.qualavel.duoduo.square.main;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennetec.GuideWindowManager;
import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.fennetec.modle.response.AuthAlbumSquareResponse;
import com.fennetec.utily.ExpressionTypeHelper;
import com.brinotia.jb.makeexpression.event.CountEvent;
import com.brinotia.jb.makeexpression.event.FeedsRemovedItemEvent;
import com.jk.lgxs.LoginXShare;
import com.jk.lgxs.PlatformType;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.main.adapter.NearbyExpressionFeedsAdapter;
import com.qualavel.duoduo.square.main.event.ExpressionTypeEvent;
import com.qualavel.duoduo.square.main.event.MainRefreshEvent;
import com.qualavel.duoduo.square.main.event.WxMiniProgramEntranceEvent;
import com.qualavel.duoduo.square.main.fragment.BaseFeedsFragment;
import com.qualavel.duoduo.square.main.refresh.SquareTwoLevelHeader;
import com.qualavel.duoduo.square.main.widget.PinnedHeadView;
import com.qualavel.duoduo.square.main.widget.SquareHeaderView;
import com.qualavel.duoduo.square.main.widget.SquareSwipeRecyclerView;
import com.qualavel.duoduo.square.track.SquareTrackHelper;
import com.scwang.smart.refresh.header.listener.OnTwoLevelListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.event.LoginEvent;
import common.support.model.banner.BusinessBean;
import common.support.model.banner.BusinessResponse;
import common.support.net.IGetResultListener;
import common.support.utils.BannerUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.banner.BannerRoute;
import common.support.widget.dialog.LoginGuideDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SquareFragment extends BaseFeedsFragment implements OnRefreshListener {
    private static final String TAG = "SquareFragment";
    public static final int PAGE_SIZE = 10;
    private NearbyExpressionFeedsAdapter adapter;
    private SquareSwipeRecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    SquareTwoLevelHeader twoLevelHeader;
    /**
     * Set from each banner response and read when the second floor opens; when it is null or its
     * targetType is -1, opening the second floor navigates nowhere.
     */
    BusinessBean secondFloorBanner;
    /**
     * Raised after the delayed banner route fires; onResume then collapses the second floor and
     * clears the flag, so coming back from the routed screen shows the normal list.
     */
    boolean needFinishTwoLevel;

    SquareHeaderView headerView;
    PinnedHeadView pinnedHeadView;
    /**
     * Computed once when the class loads; the scroll listener uses it as the distance over which
     * the pinned header fades in, and as the base for the point where it becomes visible.
     */
    static final int headerHeight = DisplayUtil.dp2px(88f);
    /**
     * Banner entries in display order; it may start with a category-select entry, and the banner
     * callback appends to it later, so its contents change after afterCreate returns.
     */
    List<BusinessBean> businessBeans;


    /**
     * Created in afterCreate; loadAuthorAlbums uses it, so refreshData and retry must not run
     * before afterCreate has finished.
     */
    private IExpressionModle expressionModel;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_square;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        recyclerView = mRootView.findViewById(R.id.recycler_view);
        headerView = new SquareHeaderView(getContext());
        pinnedHeadView =  mRootView.findViewById(R.id.pinned_head_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new NearbyExpressionFeedsAdapter();
        // The adapter gets the same header instance this fragment keeps. The scroll listener reads
        // headerView.getY() and the album loader binds into headerView, so replacing one without
        // the other would break both.
        adapter.headerView = headerView;
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        expressionModel = new ExpressionModleImpl(getActivity());
        // A retry from the adapter runs the same path as pull-to-refresh.
        adapter.feedListener = new NearbyExpressionFeedsAdapter.OnClickListener() {
            @Override
            public void onRetry() {
                refreshData();
            }

            @Override
            public void onLoadMore() {

            }
        };
        View secondFloorView = mRootView.findViewById(R.id.second_floor);
        refreshLayout = mRootView.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        // Moves the second-floor view with the pull: translationY = min(offset - h, layoutHeight -
        // h), with h the floor's height. Example: h=1000 and layoutHeight=1800 give -700 at offset
        // 300, so the floor's bottom edge follows the pull. At offset 2000 the result is min(1000,
        // 800) = 800, which caps it.
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            /**
             * 多功能监听回调
             *
             * @param header          下拉头部
             * @param isDragging      是否正在拖动
             * @param percent         下拉百分比
             * @param offset          下拉距离 px
             * @param headerHeight    Header标准高度 px
             * @param extendHeight    Header扩展高度 px
             */
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                secondFloorView.setTranslationY(Math.min(offset - secondFloorView.getHeight(),
                         refreshLayout.getLayout().getHeight() - secondFloorView.getHeight()));
            }

        });
        twoLevelHeader =  mRootView.findViewById(R.id.two_level_header);
        // Enabled here only by config; when that config is off, the banner callback decides later
        // from whether a second-floor banner came back.
        if(ConfigUtils.showExclusiveEmotion()) {
            twoLevelHeader.setEnableTwoLevel(true);
        }else {
            twoLevelHeader.setEnableTwoLevel(false);
        }
        twoLevelHeader.setBottomPullUpToCloseRate(0.5f);
        // Always returns true, so the header always expands to the second floor. Navigation
        // happens only when a routable banner is present, after a 1000 ms delay. secondFloorBanner
        // is read when the Runnable runs, not when it is posted, so a banner reload in between
        // changes the target.
        twoLevelHeader.setOnTwoLevelListener(new OnTwoLevelListener() {
            @Override
            public boolean onTwoLevel(RefreshLayout refreshLayout) {
                if (secondFloorBanner != null && secondFloorBanner.targetType != -1) {
                    //延时跳转
                    twoLevelHeader.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BannerRoute.handleBannerRouteURL(secondFloorBanner,getActivity());
                            needFinishTwoLevel = true;
                        }
                    },1000);
                }
                return true;//true 将会展开二楼状态 false 关闭刷新
            }
        });
        // Pull distance is scaled by 0.75 before it becomes header offset, which also slows how
        // fast the second floor is reached.
        refreshLayout.setDragRate(0.75f);
        // Derives all header chrome from how far the list header has scrolled off the top (y =
        // |header top|). It also runs on every scroll event, so every call here repeats at scroll
        // rate.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                float y = Math.abs(headerView.getY());
                // Three bands. At y ≤ 0 the pinned header is transparent. Between 0 and
                // headerHeight it is white with alpha y/headerHeight. From headerHeight up it is
                // fully opaque.
                if (y <= 0.0f) {
                    pinnedHeadView.setBackgroundColor(Color.TRANSPARENT);
                } else if (y < headerHeight) {
                    pinnedHeadView.setBackgroundColor(Color.WHITE);
                    // Example: if headerHeight is 264 px and the header has scrolled 132 px, alpha
                    // = 132/264 = 0.5.
                    float alpha = y / (float) headerHeight * 1.0f;
                    pinnedHeadView.setAlpha(alpha);
                } else {
                    pinnedHeadView.setBackgroundColor(Color.WHITE);
                    pinnedHeadView.setAlpha(1);
                }
                // Refresh is allowed only when the header sits exactly at the top; any scroll at
                // all disables the pull. The tracking call fires on every scroll event that lands
                // at y = 0.
                if (Float.compare(y,0.0f) == 0) {
                    refreshLayout.setEnabled(true);
                    SquareTrackHelper.clickSquareCategory("0");
                } else {
                    refreshLayout.setEnabled(false);
                }
                // The pinned header appears, and the status bar switches to dark font, once y
                // reaches headerHeight minus 50dp, that is 38dp into an 88dp header. This is
                // before the fade reaches full opacity.
                if (y >= (headerHeight - DisplayUtil.dip2px(50f))) {
                    updateStatusBarFont(true);
                    pinnedHeadView.setVisibility(View.VISIBLE);
                } else {
                    updateStatusBarFont(false);
                    pinnedHeadView.setVisibility(View.GONE);
                }
            }
        });
        // Reset before the fetch, so the category-select entry, when added, comes before the
        // banners the callback appends.
        businessBeans = new ArrayList<>();
       // The entry is added only when type selection is turned on by config and no expression type
       // has been chosen yet.
       if(ConfigUtils.showExpressionTypeSelect()){
            if(!ExpressionTypeHelper.isExpressionTypeSelected(getActivity())) {
                BusinessBean typeSelectEntryItem = createCategorySelectEntry();
                businessBeans.add(typeSelectEntryItem);
            }
        }
        // On success, the first and second feed banners are appended when present, and the
        // second-floor banner is stored. Two-level enablement is changed only when the
        // exclusive-emotion config is off, because otherwise it was already enabled above. A
        // response that is not a BusinessResponse changes nothing.
        BannerUtils.fetchNewBannerData(getActivity(), new IGetResultListener() {
            @Override
            public void success(Object value) {
                if (value instanceof BusinessResponse) {
                    List<BusinessBean> result = ((BusinessResponse) value).getData();
                    BusinessBean firstBanner = BusinessBean.getFeedsFirstBanner(result);
                    BusinessBean secondBanner = BusinessBean.getFeedsSecondBanner(result);

                    if (null != firstBanner) {
                        businessBeans.add(firstBanner);
                    }
                    if (null != secondBanner) {
                        businessBeans.add(secondBanner);
                    }
                    secondFloorBanner = BusinessBean.getSecondFloorBanner(result);
                    if(!ConfigUtils.showExclusiveEmotion()) {
                        if (null != secondFloorBanner) {
                            twoLevelHeader.setEnableTwoLevel(true);
                            twoLevelHeader.setSecondFloorImageBottom(secondFloorBanner.cover); //两楼图设置
                        } else {
                            twoLevelHeader.setEnableTwoLevel(false);
                        }
                    }
                    // Sets the top banner from the same response; a null result from
                    // getHomeTopBanner is passed through unchanged.
                    if (null != headerView) {
                        headerView.setTopBannerData(BusinessBean.getHomeTopBanner(result));
                    }
                }
            }

            @Override
            public void fial(Object value) {

            }
        });
        // Starts the topic and album loads alongside the banner fetch; their callbacks can arrive
        // in any order.
        headerView.mainTopicView.loadData();
        loadAuthorAlbums();
        SquareTrackHelper.showSquareOpen();

    }

    private void releaseState(){
        recyclerView = mRootView.findViewById(R.id.recycler_view);
        headerView = new SquareHeaderView(getContext());
        pinnedHeadView =  mRootView.findViewById(R.id.pinned_head_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new NearbyExpressionFeedsAdapter();
        adapter.headerView = headerView;
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        expressionModel = new ExpressionModleImpl(getActivity());
        adapter.feedListener = new NearbyExpressionFeedsAdapter.OnClickListener() {
            @Override
            public void onRetry() {
                refreshData();
            }

            @Override
            public void onLoadMore() {

            }
        };
    }

    private void canRefresh() {
        View secondFloorView = mRootView.findViewById(R.id.second_floor);
        refreshLayout = mRootView.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            /**
             * 多功能监听回调
             *
             * @param header          下拉头部
             * @param isDragging      是否正在拖动
             * @param percent         下拉百分比
             * @param offset          下拉距离 px
             * @param headerHeight    Header标准高度 px
             * @param extendHeight    Header扩展高度 px
             */
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                secondFloorView.setTranslationY(Math.min(offset - secondFloorView.getHeight(),
                        refreshLayout.getLayout().getHeight() - secondFloorView.getHeight()));
            }

        });
        twoLevelHeader =  mRootView.findViewById(R.id.two_level_header);
        if(ConfigUtils.showExclusiveEmotion()) {
            twoLevelHeader.setEnableTwoLevel(true);
        }else {
            twoLevelHeader.setEnableTwoLevel(false);
        }
        twoLevelHeader.setBottomPullUpToCloseRate(0.5f);
        twoLevelHeader.setOnTwoLevelListener(new OnTwoLevelListener() {
            @Override
            public boolean onTwoLevel(RefreshLayout refreshLayout) {
                if (secondFloorBanner != null && secondFloorBanner.targetType != -1) {
                    //延时跳转
                    twoLevelHeader.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BannerRoute.handleBannerRouteURL(secondFloorBanner,getActivity());
                            needFinishTwoLevel = true;
                        }
                    },1000);
                }
                return true;//true 将会展开二楼状态 false 关闭刷新
            }
        });
        refreshLayout.setDragRate(0.75f);
    }
    private void addScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                float y = Math.abs(headerView.getY());
                if (y <= 0.0f) {
                    pinnedHeadView.setBackgroundColor(Color.TRANSPARENT);
                } else if (y < headerHeight) {
                    pinnedHeadView.setBackgroundColor(Color.WHITE);
                    float alpha = y / (float) headerHeight * 1.0f;
                    pinnedHeadView.setAlpha(alpha);
                } else {
                    pinnedHeadView.setBackgroundColor(Color.WHITE);
                    pinnedHeadView.setAlpha(1);
                }
                if (Float.compare(y,0.0f) == 0) {
                    refreshLayout.setEnabled(true);
                    SquareTrackHelper.clickSquareCategory("0");
                } else {
                    refreshLayout.setEnabled(false);
                }
                if (y >= (headerHeight - DisplayUtil.dip2px(50f))) {
                    updateStatusBarFont(true);
                    pinnedHeadView.setVisibility(View.VISIBLE);
                } else {
                    updateStatusBarFont(false);
                    pinnedHeadView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Does nothing when the fragment is detached (getActivity() is null, so instanceof is false)
     * or when the host is not a BaseActivity.
     */
    private void updateStatusBarFont(boolean darkFont) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setStatusBarDarkFont(darkFont);
        }
    }

    static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int column = 3;
        private int horizontalSpace = DisplayUtil.dp2px(13.33f);
        private int verticalSpace = DisplayUtil.dp2px(13.33f);
        private int topSpace = DisplayUtil.dp2px(10f);

        public SpaceItemDecoration() {}

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscribers below can fire before
        // afterCreate has built the views; the ones that touch views check them first or depend on
        // that ordering.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Collapses the second floor only after a banner route has actually fired; a plain
        // open-and-return leaves it as the user left it.
        if(needFinishTwoLevel) {
            twoLevelHeader.finishTwoLevel();
            needFinishTwoLevel = false;
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        // Any guide windows showing are dismissed whenever the fragment pauses.
        GuideWindowManager.get().dismissAllGuide();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (headerView != null) {
                if (headerView.topBanner != null) {
                    headerView.topBanner.onResume();
                }
            }
        } else {
            if (headerView != null) {
                if (headerView.topBanner != null) {
                    headerView.topBanner.onPause();
                }
            }
        }


    }


    @Subscribe
    public void updateWxProgramEntrance(WxMiniProgramEntranceEvent event) {
        if (event == null) {
            return;
        }
        if (twoLevelHeader != null) {
            if(ConfigUtils.showExclusiveEmotion()) {
                twoLevelHeader.setEnableTwoLevel(true);
            }else {
                twoLevelHeader.setEnableTwoLevel(false);
            }
        }
    }
    @Subscribe
    public void loginStatusChange(LoginEvent loginStatusChangeEvent){
        if(ConfigUtils.showExpressionTypeSelect()){
            if(!ExpressionTypeHelper.isExpressionTypeSelected(getActivity())){
               if(businessBeans == null){
                   businessBeans = new ArrayList<>();
               }
               int index = -1;
               for(int i=0;i<businessBeans.size();i++){
                   if(businessBeans.get(i).isCategorySelectEntry){
                       index = i;
                       break;
                   }
               }
               if(index == -1){
                   BusinessBean typeSelectEntryItem = createCategorySelectEntry();
                    businessBeans.add(typeSelectEntryItem);
               }
            }else{
                int position = -1;
                if(businessBeans!=null && businessBeans.size()>0){
                    for(int i=0;i<businessBeans.size();i++){
                        if(businessBeans.get(i).isCategorySelectEntry){
                            position = i;
                            break;
                        }
                    }
                    if(position>=0) {
                        businessBeans.remove(position);
                    }
                }

            }
        }
    }

    /**
     * Builds the synthetic entry that the lookups in this class find by its isCategorySelectEntry
     * flag; it carries a local drawable instead of banner data.
     */
    private static BusinessBean createCategorySelectEntry()
    {
        BusinessBean typeSelectEntryItem = new BusinessBean();
        typeSelectEntryItem.isCategorySelectEntry = true;
        typeSelectEntryItem.resId = R.drawable.bg_category_select;
        typeSelectEntryItem.id=-111;
        return typeSelectEntryItem;
    }

    private void reloadBanners(){
        businessBeans = new ArrayList<>();
        if(ConfigUtils.showExpressionTypeSelect()){
            if(!ExpressionTypeHelper.isExpressionTypeSelected(getActivity())) {
                BusinessBean typeSelectEntryItem = createCategorySelectEntry();
                businessBeans.add(typeSelectEntryItem);
            }
        }
        BannerUtils.fetchNewBannerData(getActivity(), new IGetResultListener() {
            @Override
            public void success(Object value) {
                if (value instanceof BusinessResponse) {
                    List<BusinessBean> result = ((BusinessResponse) value).getData();
                    BusinessBean firstBanner = BusinessBean.getFeedsFirstBanner(result);
                    BusinessBean secondBanner = BusinessBean.getFeedsSecondBanner(result);

                    if (null != firstBanner) {
                        businessBeans.add(firstBanner);
                    }
                    if (null != secondBanner) {
                        businessBeans.add(secondBanner);
                    }
                    secondFloorBanner = BusinessBean.getSecondFloorBanner(result);
                    if(!ConfigUtils.showExclusiveEmotion()) {
                        if (null != secondFloorBanner) {
                            twoLevelHeader.setEnableTwoLevel(true);
                            twoLevelHeader.setSecondFloorImageBottom(secondFloorBanner.cover); //两楼图设置
                        } else {
                            twoLevelHeader.setEnableTwoLevel(false);
                        }
                    }
                    if (null != headerView) {
                        headerView.setTopBannerData(BusinessBean.getHomeTopBanner(result));
                    }
                }
            }

            @Override
            public void fial(Object value) {

            }
        });
    }
    /**
     * Adapter states: 1 for a null response or a failed call, 2 for no albums or an unexpected
     * response type, 3 when albums arrived. Every branch ends the refresh spinner, so a
     * pull-to-refresh always finishes.
     */
    private void loadAuthorAlbums() {
        expressionModel.getAuthorAuthAlbum(new IGetResultListener() {
            @Override
            public void success(Object response) {
                boolean isEmpty = false;
                if (response == null) {
                    recyclerView.setEmptyState(isEmpty);
                    adapter.setState(1);
                } else if (response instanceof AuthAlbumSquareResponse) {
                    // data, data.albums and an empty album list all count as empty, so the empty
                    // state is shown instead of the album grid.
                    AuthAlbumSquareResponse.AuthAlbumData data = ((AuthAlbumSquareResponse) response).data;
                    if (data == null || data.albums == null || data.albums.size() == 0) {
                        isEmpty = true;
                        recyclerView.setEmptyState(isEmpty);
                        adapter.setState(2);
                    } else {
                        recyclerView.setEmptyState(isEmpty);
                        adapter.setState(3);
                        SquareHeaderView view = headerView;
                        List<AuthAlbumBaseBean> albums = data.albums;
                        // The tab indicator is shown as soon as albums exist, even when the album
                        // adapter is not set up and nothing gets bound below.
                        view.findViewById(R.id.tabIndicator).setVisibility(View.VISIBLE);
                        if (albums != null && view.albumAdapter != null) {
                            // trailing item of type 2 after the albums
                            AuthAlbumBaseBean tailItem = new AuthAlbumBaseBean();
                            tailItem.itemType = 2;
                            // The tail item is appended to the response's own list, and the span
                            // lookup and adapter receive that same list with the tail included.
                            albums.add(tailItem);
                            view.albumLayoutManager.setSpanSizeLookup(new SquareHeaderView.AlbumSpanSizeLookup(view, albums));
                            view.albumAdapter.setNewData(albums);
                            view.albumAdapter.setOnItemChildClickListener(new SquareHeaderView.AlbumItemChildClickListener(view));
                            CountUtil.doShow(1, 2900);
                            // Builds a comma-joined id list that skips ids of 0, which includes
                            // the tail item. Example: albums with ids 5 and 9 plus the tail give
                            // "5,9," with a trailing comma.
                            StringBuffer albumIds = new StringBuffer();
                            for (AuthAlbumBaseBean album : albums) {
                                if (album.id != 0L) {
                                    albumIds.append(album.id);
                                    albumIds.append(",");
                                }
                            }
                            Map<String, String> params = new HashMap<>();
                            params.put("content", albumIds.toString());
                            // A second show event carries the joined id list under the key
                            // "content", after the plain show event above.
                            CountUtil.doShow(1, 3037, params);
                        }
                    }
                } else {
                    isEmpty = true;
                    recyclerView.setEmptyState(isEmpty);
                    adapter.setState(2);
                }
                refreshLayout.finishRefresh();
            }

            @Override
            public void fial(Object value) {
                refreshLayout.finishRefresh();
                adapter.setState(1);
            }
        });
    }
    /**
     * Runs on the main thread. It returns early when businessBeans is empty, so in that case the
     * login guide is skipped too. An event whose type is 1 shows the login guide, and the first
     * category-select entry, if any, is then removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectCategorySuccess(ExpressionTypeEvent event) {
        if (businessBeans==null || businessBeans.size()<=0){
            return;
        }
        boolean isLogin = (null != getActivity() && null != event && 1 == event.type);
        if (isLogin) {
            LoginGuideDialog.showLoginGuide(getActivity(), "GUIDE_CLASSIFICATION_EXPRESSION", "关闭", "登录后推荐表情更精准哦");
        }
        int index = -1;
        for(int i=0;i<businessBeans.size();i++){
            if(businessBeans.get(i).isCategorySelectEntry){
               index = i;
               break;
            }
        }
        if(index>=0) {
            businessBeans.remove(index);
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(CountEvent event) {
        if (event.position < 0) {
            return;
        }
        if (adapter == null) {
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void remove(FeedsRemovedItemEvent event) {
        if (event.position < 0) {
            return;
        }
        if (adapter == null) {
            return;
        }
    }

    @Override
    public final String getFeedType() {
        return "附近原创";
    }

    /**
     * 刷新界面
     */
    @Override
    public final void refreshData() {
        headerView.mainTopicView.loadData();
        loadAuthorAlbums();

    }

    @Subscribe
    public void refreshMain(MainRefreshEvent mainRefreshEvent){
        headerView.mainTopicView.loadData();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
       refreshData();
    }
    private static void launchWxMiniProgram(){
        LoginXShare.getInstance(BaseApp.getContext()).
                doWXLaunchMiniProgram(null,
                        PlatformType.WEIXIN,
                        "MINI_PROGRAM_ID_PLACEHOLDER",
                        "",
                        result -> onWxLaunchResult(result));
    }

    private static void onWxLaunchResult(String result) {
    }

}
