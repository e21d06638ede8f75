/*
 * Shows a paged two-column staggered feed of search results under a header with a search entry.
 * Data flows one way: refreshFeeds or the load-more listener asks the presenter for a page, and
 * the presenter answers through showSearchFeeds or showLoadFailed. After each first page arrives,
 * an ad chain runs: loadAdConfig, then showAdPosition, then loadAdSlot, and an ad result reaches
 * showAdObject, which can insert an ad placeholder into the list. Two event-bus handlers update
 * single items in place. The page counter and the destroyed flag are shared by all these
 * callbacks.
 */
package com.qualavel.duoduo.square.main.feeds;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.feed.adapter.SearchFeedsAdapter;
import com.fennetec.feed.bean.SearchFeedBean;
import com.fennetec.feed.bean.resp.SearchFeedResp;
import com.fennetec.feed.util.SearchFeedUtil;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.core.IMultiAdRequest;
import com.qualavel.cps.util.CpsJumpUtil;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.main.event.RefreshHomeFeedEvent;
import com.qualavel.duoduo.square.main.feeds.presenter.HomeFeedsPresenter;
import com.qualavel.duoduo.square.main.feeds.presenter.HomeFeedsPresenter.AdConfigFetchListener;
import com.qualavel.duoduo.square.main.feeds.presenter.HomeFeedsPresenter.NativeAdLoadListener;
import com.qualavel.duoduo.square.main.feeds.presenter.view.IHomeFeedsView;
import com.qualavel.jm.ad.config.AdConfigBean;
import com.qualavel.jm.ad.config.AdConfigUtil;
import com.qualavel.jm.ad.cpc.CpcManager;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.base.BaseMvpFragment;
import common.support.event.RefreshContentEvent;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.loading.LoadingView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFeedsFragment extends
        BaseMvpFragment<IHomeFeedsView, HomeFeedsPresenter> implements IHomeFeedsView {

    private SwipeRecyclerView recyclerView;
    private SearchFeedsAdapter adapter;
    /**
     * Current page number. It is set to 1 by refreshFeeds and raised before each next-page
     * request. showLoadFailed lowers it again when a later page fails.
     */
    private int page;
    private LoadingView loadingView;
    private View emptyView;
    /**
     * Set in onDestroy. Every view callback checks it first, so responses arriving after
     * destruction leave the views alone.
     */
    private boolean destroyed;
    private int reservedValue;

    private static HomeFeedsPresenter newPresenter() {
        return new HomeFeedsPresenter();
    }

    @Override
    public HomeFeedsPresenter createPresenter() {
        return new HomeFeedsPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_feeds;
    }

    @Override
    public boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * Records a show with the caller's origin value as the "from" parameter.
     */
    public static void reportShow(int from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        CountUtil.doShow(1, 3545, params);
    }

    @Override
    public void afterCreate(Bundle bundle) {
        // initViews must come first because refreshFeeds touches emptyView, which initViews
        // assigns.
        initViews();
        refreshFeeds();
    }

    private void initViews() {
        // This loading view covers the feed container until the first response or failure
        // dismisses it.
        loadingView = new LoadingView(getContext(), (ViewGroup) mRootView.findViewById(R.id.id_feeds_rl));
        loadingView.displayLoadView();
        recyclerView = mRootView.findViewById(R.id.id_feeds_rv);
        emptyView = mRootView.findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        adapter = new SearchFeedsAdapter(35, 0);
        recyclerView.setAdapter(adapter);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, the layout never moves items between columns by itself. Clearing
        // span assignments on every scroll-state change lets it redistribute them across the two
        // spans.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(manager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                manager.invalidateSpanAssignments();
            }
        });
        DefineLoadMoreView tailLoaderView = new DefineLoadMoreView(getContext()); //自己定制加载更多样式
        recyclerView.setLoadMoreListener(() -> loadNextPage()); //加载更多的监听。
        recyclerView.setLoadMoreView(tailLoaderView);
        recyclerView.addFooterView(tailLoaderView);
        // Starts in the "not empty, has more" state so scrolling to the footer can trigger
        // loadNextPage.
        recyclerView.loadMoreFinish(false, true);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only top and left get a 5dp gap, so items have no right or bottom offset.
                outRect.top = DisplayUtil.dip2px(5.0F);
                outRect.left = DisplayUtil.dip2px(5.0F);
            }
        });
        View topView = LayoutInflater.from(getContext()).inflate(R.layout.view_home_feeds_top, null);
        topView.findViewById(R.id.id_search_view).setOnClickListener(this::onSearchClick);
        // The header occupies the first adapter position, which is why item click positions are
        // shifted down by one.
        recyclerView.addHeaderView(topView);
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
    }

    private void onSearchClick(View view) {
        ARouter.getInstance().build("/app/search")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("APP_SEARCH_INTENT_FROM", 0)
                .navigation(getActivity());
    }

    /**
     * Maps a click to a data item, so click position 3 opens data item 2, and ignores positions
     * outside the data. Items that are CPS open their goods link and report its id; items with no
     * goods bean do nothing. All other items navigate with the full list and the current page,
     * then report the click.
     */
    private  void onItemChildClick(BaseQuickAdapter quickAdapter, View v, int pos) {
        // position 0 is the header view
        pos = pos - 1;
        if(pos < 0 || pos >= adapter.getData().size()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        SearchFeedBean bean = adapter.getData().get(pos);
        if (bean.isCps()) {
            if (bean.ipMallGoodsBean != null) {
                CpsJumpUtil.jumpTb(recyclerView.getContext(), bean.ipMallGoodsBean.link);
                HashMap<String, String> params = new HashMap<>();
                params.put("id", bean.ipMallGoodsBean.id + "");
                CountUtil.doClick(1, 3582, params);
            }
        } else {
            SearchFeedUtil.jumpNextByApp(getActivity(), bean, pos,
                    adapter.getData(), page);
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("from", "" +bean.bizType);
                params.put("id", "" + bean.bizId);
                // The reported type is "3" when recallType is 0 and bizType is 6. Otherwise it is
                // the recallType itself: recallType 0 with bizType 6 gives "3", while recallType 2
                // gives "2".
                if (bean.recallType == 0 && bean.bizType == 6) {
                    params.put("type", "3");
                } else {
                    params.put("type", "" + bean.recallType);
                }
                CountUtil.doClick(1, 3546, params);
            }catch (Exception ignored){}
        }
    }

    //加载首页消息墙数据
    public void refreshFeeds() {
        // Before the presenter exists, nothing is requested and page keeps its old value.
        if (mPresenter == null) {
            return;
        }
        // Resetting page first makes showSearchFeeds treat the response as a first page, which
        // replaces the data instead of appending to it.
        page = 1;
        emptyView.setVisibility(View.GONE);
        mPresenter.loadSearchFeeds(getActivity(), page);
    }

    private void loadNextPage() {
        if (mPresenter == null) {
            return;
        }
        // page is raised before the request. On failure showLoadFailed lowers it, so the next
        // load-more asks for the same page again.
        page++;
        mPresenter.loadSearchFeeds(getActivity(), page);
    }

    @Override
    public void showSearchFeeds(SearchFeedResp resp) {
        if (destroyed) {
            return;
        }
        loadingView.dismissLayoutView();
        // A null response only removes the loading view. The list and the load-more state stay as
        // they were.
        if (resp == null || resp.data == null) {
            return;
        }
        List<SearchFeedBean> list = resp.data.list;
        // An empty page marks the end of the data. On page 1 the empty view replaces the list and
        // the footer is told the data is empty. On page 3, for example, the call is
        // loadMoreFinish(false, false).
        if (list == null || list.isEmpty()) {
            if (page == 1) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            recyclerView.loadMoreFinish(page == 1, false);
            return;
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Only a first page replaces the data and starts the ad chain, so each refresh also drops
        // any ad placeholder inserted earlier.
        if (page == 1) {
            adapter.setNewData(list);
            loadAdConfig();
        } else {
            adapter.addData(list);
        }
        recyclerView.loadMoreFinish(false, true);
    }

    private void loadAdConfig() {
        Context context = getContext();
        // If a configuration with at least one ad source already exists for this key, its position
        // code is used right away. Otherwise the configuration is fetched with a listener that
        // wraps the presenter.
        AdConfigBean.AdConfigList adConfig = AdConfigUtil.getAdConfigByPosition("act_appfeed_1");
        if (adConfig != null && adConfig.adSourceList != null
                && adConfig.adSourceList.size() > 0) {
            if (mPresenter.getView() != null) {
                mPresenter.getView().showAdPosition(adConfig.dspPositionCode);
            }
        } else {
            AdConfigUtil.fetchAdConfig(context, new AdConfigFetchListener(mPresenter));
        }
    }

    @Override
    public void showLoadFailed() {
        if (destroyed) {
            return;
        }
        loadingView.dismissLayoutView();
        try {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // A failed first page shows the retry screen. A failed later page rolls the counter
            // back: if page 4 fails, page returns to 3 and the footer shows an error.
            if (page == 1) {
                showNoData("网络请求失败，请重试~");
            } else {
                page--;
                recyclerView.loadMoreError(65537, "网络请求失败，请重试~");
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void showAdPosition(String position) {
        if (destroyed) {
            return;
        }
        getContext();
        // The ad request goes through the presenter's view and lands in loadAdSlot.
        mPresenter.getView().loadAdSlot(position);
    }

    //请求广告
    @Override
    public void loadAdSlot(String slotId) {
        if (destroyed) {
            return;
        }
        try {
            CpcManager cpcManager = CpcManager.getInstance();
            // Sets the ad channel, then builds a native request for the slot. The request uses a
            // fixed ad type, a fixed banner size, an empty extra bundle, and a load listener that
            // wraps the presenter. If the factory returns no request, nothing is sent, and any
            // exception is only printed.
            cpcManager.setAdChannel(6);
            IMultiAdRequest request = cpcManager.getFactory(BaseApp.getContext()).createNativeMultiAdRequest();
            Bundle bundle = new Bundle();
            AdRequestParam param = new AdRequestParam.Builder().adslotID(slotId).adType(3).bannerSize(100, 200)
                    .adLoadListener(new NativeAdLoadListener(mPresenter)).extraBundle(bundle).build();
            if (request != null) {
                request.invokeADV(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示返回的广告
    @Override
    public void showAdObject(IMultiAdObject adObject, String slotId) {
        if (destroyed) {
            return;
        }
        if (adObject == null) {
            return;
        }
        // The ad object is stored on the adapter even when no placeholder is inserted. The
        // placeholder, with bizType 1001, goes in at the configured data index only when 0 <=
        // index < size. With 10 items, index 4 makes it item 4 and shifts the rest down, while
        // index 10 inserts nothing.
        int adCfg = ConfigUtils.getAppFeedsAdvPosition();
        SearchFeedBean adFeed = new SearchFeedBean();
        adFeed.bizType = 1001;
        adapter.setCpcAdObject(adObject, slotId);
        if (adCfg >= adapter.getData().size()) {
            return;
        }
        if (adCfg < 0) {
            return;
        }
        adapter.addData(adCfg, adFeed);
    }

    private void showNoData(String text) {
        try {
            // The retry button on this screen calls onRetry.
            loadingView.displayNoDataView(text, R.mipmap.common_loading_retry,
                    R.drawable.ic_common_empty_logo_kind_2, this::onRetry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the error screen for the loading screen and reloads from page 1.
     */
    private void onRetry(View v) {
        loadingView.dismissErrorView();
        loadingView.displayLoadView();
        refreshFeeds();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshItemStatus(RefreshHomeFeedEvent event) {
        if (destroyed) {
            return;
        }
        if (event == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        List<SearchFeedBean> list = adapter.getData();
        if (list.isEmpty()) {
            return;
        }
        SearchFeedBean feed = event.feed;
        if (feed == null) {
            return;
        }
        int pos = list.size();
        for (int i = 0; i < list.size(); i++) {
            if (feed.bizType == list.get(i).bizType && feed.bizId == list.get(i).bizId) {
                pos = i;
                break;
            }
        }
        if (pos >= list.size()) {
            return;
        }
        list.set(pos, feed);
        adapter.notifyItemChanged(pos);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshItemStatus(RefreshContentEvent event) {
        if (destroyed) {
            return;
        }
        if (event == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        List<SearchFeedBean> list = adapter.getData();
        if (list.isEmpty()) {
            return;
        }
        int pos = event.position;
        if (pos < 0 || pos >= list.size()) {
            return;
        }
        SearchFeedBean feed = list.get(pos);
        if (feed == null) {
            return;
        }
        if (event.type == 1) {
            feed.useCount = feed.useCount + 1;
            adapter.notifyItemChanged(pos);
        } else if (event.type == 3) {
            feed.useCount = feed.useCount + 1;
            feed.used = true;
            adapter.notifyItemChanged(pos);
        } else if (event.type == 2) {
            feed.useCount = feed.useCount + 1;
            feed.used = true;
            adapter.notifyItemChanged(pos);
        } else if (event.type == 4) {
            if (event.use) {
                feed.useCount = feed.useCount + 1;
            } else {
                feed.useCount = feed.useCount - 1;
            }
            adapter.notifyItemChanged(pos);
        } else if (event.type == 5) {
            feed.useCount = feed.useCount + 1;
            adapter.notifyItemChanged(pos);
        }
    }

    @Override
    public void onDestroy() {
        // The flag is set before the base teardown, so any presenter callback that arrives later
        // sees it and returns early.
        destroyed = true;
        super.onDestroy();
    }
}
