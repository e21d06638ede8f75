/*
 * Shows a paged, three-column staggered feed of nearby expressions with banner entries above it.
 * afterCreate builds the views, adapter and model, then starts the banners. onRefresh resets
 * paging and refreshData fetches page 1 for the current location, switching between the error,
 * empty and list views. reachEnd and the adapter's retry both go through loadMore, which requests
 * curPage + 1, appends the results and stops once a page comes back shorter than PAGE_COUNT.
 * EventBus handlers, registered in onCreate and removed in onDestroy, add or drop a
 * category-select banner entry and refresh single items on count events.
 */
package com.qualavel.duoduo.square.main.fragment;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.account.event.LoginEvent;
import com.bumptech.glide.Glide;
import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.ExpressionSquareResponse;
import com.fennetec.utily.ExpressionTypeHelper;
import com.brinotia.jb.makeexpression.event.CountEvent;
import com.brinotia.jb.makeexpression.monitor.CountMonitorHelper;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.main.adapter.NearbyExpressionFeedsAdapter;
import com.qualavel.duoduo.square.main.event.ExpressionTypeEvent;
import com.qualavel.duoduo.square.track.SquareTrackHelper;

import common.support.location.bean.Location;
import common.support.model.banner.BannerData;
import common.support.model.banner.BannerListData;
import common.support.net.IGetResultListener;
import common.support.utils.BannerUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearbyExpressionFragment extends BaseFeedsFragment {

    private static final String TAG ="NearbyExpressionFragment" ;

    /**
     * Page size for every request; a page shorter than this marks the end of the feed.
     */
    private static final int PAGE_COUNT = 10;

    private RecyclerView recyclerView;
    private View errorView;
    private View reloadView;
    private View emptyView;
    private ImageView refreshView;

    private NearbyExpressionFeedsAdapter adapter;

    private Location curLocation;
    /**
     * The last page loaded. refreshData always fetches page 1, onRefresh resets this to 1, and
     * loadMore requests curPage + 1, advancing only when data arrives.
     */
    private int curPage = 1;
    /**
     * Prevents overlapping loadMore requests; both callbacks clear it.
     */
    private boolean isLoadingMore;
    /**
     * Set once a page returns fewer than PAGE_COUNT items or none; only onRefresh clears it.
     */
    private boolean allLoaded;

    private IExpressionModle expressionModle;
    /**
     * Banner entries passed to the adapter through setBannerData; the list can hold the local
     * category-select entry next to fetched banners.
     */
    private List<BannerData> bannerDataList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nearby_expression;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        recyclerView = mRootView.findViewById(R.id.recycler_view);
        errorView = mRootView.findViewById(R.id.error_view);
        reloadView = mRootView.findViewById(R.id.btn_reload);

        emptyView = mRootView.findViewById(R.id.empty_view);
        refreshView = mRootView.findViewById(R.id.refresh_view);


        // Three columns. GAP_HANDLING_NONE keeps the manager from moving items around to fill gaps
        // between spans.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new NearbyExpressionFeedsAdapter();
        recyclerView.setAdapter(adapter);

        expressionModle = new ExpressionModleImpl(getActivity());


        // The error view's reload button restarts from page 1.
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NearbyExpressionFragment.this.onRefresh();
            }
        });

        // A retry from the adapter after a failed page goes through loadMore, so the same guards
        // apply.
        adapter.setOnClickListener(new NearbyExpressionFeedsAdapter.OnClickListener() {
            @Override
            public void onReloadViewClick() {
                //加载更多重试
                NearbyExpressionFragment.this.loadMore();
            }
        });

        // The loading animation stays up until the first refresh result arrives; both the success
        // and the failure callback hide it.
        refreshView.setVisibility(View.VISIBLE);
        Glide.with(getActivity()).load(common.support.R.mipmap.common_ic_loading_swipe_refresh).centerInside().into(refreshView);


        initBanner();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the isRegistered check there keeps unregister
        // from running when the fragment isn't registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the posting thread. When type selection
     * is enabled, it adds the category-select entry if the user hasn't chosen types and the entry
     * is absent. Otherwise it removes any such entry. Nothing happens when the feature is off.
     */
    @Subscribe
    public void loginStatusChange(LoginEvent event) {
        if (ConfigUtils.showExpressionTypeSelect()) {
            if (!ExpressionTypeHelper.isExpressionTypeSelected(getActivity())) {
                if (bannerDataList == null) {
                    bannerDataList = new ArrayList<>();
                }

                // Looks for an existing entry first, so a repeated login event doesn't add a
                // second one.
                int entryIndex = -1;
                for (int i = 0; i < bannerDataList.size(); i++) {
                    BannerData bannerData = bannerDataList.get(i);
                    if (bannerData.isCategorySelectEntry) {
                        entryIndex = i;
                        break;
                    }
                }

                if (entryIndex == -1) {
                    // 还没添加入口,就将这个入口添加上
                    bannerDataList.add(createExpressionTypeSelectBanner());
                    adapter.setBannerData(bannerDataList);
                }

                return;
            }

            if (bannerDataList != null && bannerDataList.size() > 0) {
                int findIndex = -1;
                for (int i = 0; i < bannerDataList.size(); i++) {
                    BannerData bannerData = bannerDataList.get(i);
                    if (bannerData.isCategorySelectEntry) {
                        findIndex = i;
                        break;
                    }
                }

                if (findIndex >= 0) {
                    bannerDataList.remove(findIndex);
                    adapter.setBannerData(bannerDataList);
                }
            }
        }
    }

    /**
     * isCategorySelectEntry is the flag that every lookup in this fragment uses to find this
     * entry; the entry shows a local drawable.
     */
    private BannerData createExpressionTypeSelectBanner() {
        BannerData bannerData = new BannerData();
        bannerData.isCategorySelectEntry = true;
        bannerData.resId = R.drawable.bg_category_select;
        bannerData.id = "-111";
        return bannerData;
    }

    /**
     * Starts a fresh list and puts the category-select entry in first when it is needed. Server
     * banners are then appended asynchronously, so that entry stays ahead of them. A failed fetch
     * leaves the list as it was.
     */
    private void initBanner() {
        bannerDataList = new ArrayList<>();

        if (ConfigUtils.showExpressionTypeSelect()) {
            if (!ExpressionTypeHelper.isExpressionTypeSelected(getActivity())) {
                bannerDataList.add(createExpressionTypeSelectBanner());
                adapter.setBannerData(bannerDataList);
            }
        }

        BannerUtils.fetchBannerData(getActivity(), new IGetResultListener() {
            @Override
            public void success(Object result) {
                if (result == null) return;
                BannerListData data = (BannerListData) result;
                if (data == null || data.waterfallBanners == null) return;
                // Appends rather than replaces, keeping any entry already in the list.
                bannerDataList.addAll(data.waterfallBanners);
                adapter.setBannerData(bannerDataList);
            }

            @Override
            public void fial(Object result) {

            }
        });
    }

    @Override
    public void refreshData() {

        // curLocation is whatever setLocation last stored, and is null before the first call.
        expressionModle.getExpressionSquareList(1, PAGE_COUNT, curLocation, new IGetResultListener() {
            @Override
            public void success(Object result) {
                // A null result is shown the same way as a failure: the error view appears and the
                // list is hidden.
                if (result == null) {
                    Logger.d(TAG, "refreshData response is null");
                    errorView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    Logger.d(TAG, "refreshData success");
                    errorView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    ExpressionSquareResponse response = (ExpressionSquareResponse) result;
                    List<EmotionBean> tl = response.getData();
                    // Replaces the adapter's list with the first page and passes along the
                    // location used to fetch it.
                    adapter.setEmotionDataList(tl);
                    adapter.setLocation(curLocation);

                    // A short or null page means nothing more to load; e.g. 7 items against
                    // PAGE_COUNT 10 marks the feed complete. This code never sets the flag back to
                    // false, because onRefresh clears it first.
                    if (tl == null || tl.size() < PAGE_COUNT) {
                        allLoaded = true;
                    }
                    adapter.setAllLoaded(allLoaded);

                    if (tl == null || tl.isEmpty()) {
                        //没有数据,显示空界面
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
                // Both outcomes stop iRefresh's indicator and hide the first-load animation.
                iRefresh.stopRefresh();
                refreshView.setVisibility(View.GONE);
            }

            @Override
            public void fial(Object result) {
                Logger.d(TAG, "refreshData fail");
                iRefresh.stopRefresh();
                errorView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                refreshView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns without requesting while a request is pending, after the last page, or while the
     * adapter has no items. It resets the adapter's page-fail flag before asking.
     */
    private void loadMore() {
        if (isLoadingMore) return;
        if (allLoaded) return;
        if (adapter.getItemCount() == 0) return;

        isLoadingMore = true;
        adapter.setPageLoadFail(false);

        // curPage advances only when the response carries data, so after a failure the retry asks
        // for the same page.
        expressionModle.getExpressionSquareList(curPage + 1, PAGE_COUNT, curLocation, new IGetResultListener() {
            @Override
            public void success(Object result) {
                ExpressionSquareResponse response = (ExpressionSquareResponse) result;
                if (response != null && response.getData() != null) {
                    List<EmotionBean> tl = response.getData();
                    adapter.addData(tl);

                    // e.g. a page of 4 items sets allLoaded, and later reachEnd calls stop sending
                    // requests.
                    if (tl.size() < PAGE_COUNT) {
                        allLoaded = true;
                        adapter.setAllLoaded(allLoaded);
                    }

                    curPage += 1;

                    // Reports the page's ids as one comma-joined string, using the template image
                    // id when it is present and the image id otherwise; ids a and b give "a,b,"
                    // with a trailing comma.
                    if (tl.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (EmotionBean bean : tl) {
                            String tempId = bean.getTemplateImgId();
                            if (!TextUtils.isEmpty(tempId)) {
                                sb.append(tempId);
                                sb.append(",");
                            } else {
                                sb.append(bean.getImgId());
                                sb.append(",");
                            }
                        }
                        CountMonitorHelper.showFeedsTemplate(sb.toString());
                    }
                }

                // Cleared whether or not the response carried data.
                isLoadingMore = false;
            }

            @Override
            public void fial(Object result) {
                isLoadingMore = false;
                // Tells the adapter the page failed; curPage is unchanged, so a retry requests the
                // same page.
                adapter.setPageLoadFail(true);
            }
        });
    }

    /**
     * Runs on the main thread. It removes the category-select entry once a category is chosen,
     * whatever the config says.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectCategorySuccess(ExpressionTypeEvent event) {
        if (bannerDataList != null && bannerDataList.size() > 0) {
            int findIndex = -1;
            for (int i = 0; i < bannerDataList.size(); i++) {
                BannerData bannerData = bannerDataList.get(i);
                if (bannerData.isCategorySelectEntry) {
                    findIndex = i;
                    break;
                }
            }

            if (findIndex >= 0) {
                bannerDataList.remove(findIndex);
                adapter.setBannerData(bannerDataList);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(CountEvent event) {
        // Ignores negative positions and any event that arrives before afterCreate has created the
        // adapter.
        if (event.position < 0 || adapter == null) return;
        adapter.notifyItem(event.position);
    }

    @Override
    public void onRefresh() {
        Logger.d(TAG, "onRefresh");
        // Resets paging before fetching page 1, so loadMore can continue past an earlier end of
        // feed.
        allLoaded = false;
        curPage = 1;
        refreshData();
    }

    @Override
    public void setLocation(Location location) {
        this.curLocation = location;
    }

    /**
     * Called when the enclosing scroll view reaches the bottom. loadMore's guards decide whether a
     * request is sent, but the scroll is tracked on every call.
     */
    @Override
    public void reachEnd(NestedScrollView nsv) {
        loadMore();

        //监听到底
        SquareTrackHelper.clickSquareScroll("1");
    }

    /**
     * Returns true when any span's last visible position is the adapter's final item;
     * findLastVisibleItemPositions returns one position per span, three here.
     */
    public boolean lastItemVisible() {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

        int[] itemPosition = layoutManager.findLastVisibleItemPositions(null);
        for (int pos : itemPosition) {
            if (pos == adapter.getItemCount() - 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean allLoaded() {
        return allLoaded;
    }

    public int getCurPage() {
        return curPage;
    }

    @Override
    public String getTitle() {
        return "附近原创";
    }

    @Override
    public String getFeedType() {
        return "附近原创";
    }
}
