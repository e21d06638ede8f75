/*
 * Shows the user's feedback records as a paged list with pull-to-refresh and load-more. The page
 * field is shared state: refresh sets it to 1, onLoadMore increments it, and loadData reads it
 * when the request parameters are built. Page 1 results replace the adapter data and later pages
 * are appended. A page shorter than pageSize ends load-more. A failure on page 1 shows an error
 * view with retry, while a failure on a later page steps the page back.
 */
package com.qualavel.duoduo.square.me;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.square.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.loading.LoadingView;

public class FeedProsActivity extends BaseActivity implements SwipeRecyclerView.LoadMoreListener {

    private QJPSwipeRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private FeedContentAdapter adapter;
    private DefineLoadMoreView loadMoreView;


    private int page = 1;
    /**
     * Each page's item count is compared with this; a shorter page is treated as the last one.
     */
    private int pageSize = 16;
    LoadingView loadingView;

    @Override
    public int getContentView() {
        return R.layout.layout_feed_pros;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void initViews() {
        setTitleText("反馈进度");
        // The loading, empty and error overlays are attached to the refresh layout's container.
        loadingView = new LoadingView(this, (ViewGroup) findViewById(R.id.feedRefreshView));
        refreshLayout = findViewById(R.id.feedRefreshView);
        recyclerView = findViewById(R.id.feedConsRecycleView);
        refreshLayout.setOnRefreshListener(() -> FeedProsActivity.this.refresh());
        recyclerView.setLoadMoreListener(FeedProsActivity.this);
        loadMoreView = new DefineLoadMoreView(FeedProsActivity.this);
        adapter = new FeedContentAdapter(R.layout.item_feed_pros);
        recyclerView.addFooterView(loadMoreView);
        recyclerView.setLoadMoreView(loadMoreView);
        // Under SwipeRecyclerView's loadMoreFinish(dataEmpty, hasMore), this marks the list as not
        // empty with more to load.
        recyclerView.loadMoreFinish(false, true);
        loadMoreView.setLoadMoreListener(FeedProsActivity.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(FeedProsActivity.this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // The full-screen loader is shown before the first request; both the success and the
        // failure callbacks dismiss it.
        loadingView.displayLoadView();
        loadData();
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request; onFail steps it back, so the next load-more asks
        // for the same page.
        page++;
        loadData();
    }

    private void refresh() {
        try {
            page = 1;
            loadData();
            // This runs once loadData returns, so load-more stays off until a success callback
            // calls loadMoreFinish again.
            recyclerView.loadMoreFinish(false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData() {
        CQRequestTool.queryFeedContents(BaseApp.getContext(), FeedContentResponce.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        // Only the page number is added here; pageSize is never sent.
                        params.put("page", page);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        loadingView.dismissLayoutView();
                        refreshLayout.setRefreshing(false);
                        FeedContentResponce res = (FeedContentResponce) data;
                        // A missing or empty list ends paging, and on page 1 it also shows the
                        // empty view.
                        if (res.data == null || res.data.list == null || res.data.list.size() <= 0) {
                            if (page == 1) {

                                showEmptyView();

                                loadMoreView.setShowMessage(false);
                            }
                            recyclerView.loadMoreFinish(false, false);
                            return;
                        }
                        if (page == 1) {
                            // A page-1 result replaces the list, so a refresh drops every page
                            // loaded before it.
                            adapter.setNewData(res.data.list);
                            adapter.loadMoreComplete();
                        } else {
                            adapter.addData(res.data.list);
                            adapter.loadMoreComplete();
                        }
                        // With pageSize 16, a page of 10 items ends paging. A page of exactly 16
                        // keeps load-more on, and if no more data exists, the next request comes
                        // back empty and takes the branch above.
                        if (res.data.list.size() < pageSize) {
                            loadMoreView.setShowMessage(false);
                            recyclerView.loadMoreFinish(false, false);
                        } else
                            recyclerView.loadMoreFinish(false, true);
                    }

                    @Override
                    public void onFail(int code, String message, Object data) {
                        loadingView.dismissLayoutView();
                        try {
                            // UI updates are skipped once the activity is finishing.
                            if (isFinishing())
                                return;
                            if (page == 1) {
                                // During pull-to-refresh the current list stays and no error view
                                // is shown; only the spinner is stopped below.
                                if (!refreshLayout.isRefreshing()) {
                                    showError(message);
                                }
                            } else {
                                // This undoes the increment from onLoadMore, so a retry from the
                                // footer requests the same page.
                                page--;
                                recyclerView.loadMoreError(DefineLoadMoreView.ERROR_CODE, message);
                            }
                            refreshLayout.setRefreshing(false);
                        } catch (Throwable e) {
                        }
                    }
                });
    }

    public final void showError(String message) {
        try {
            // The retry icon comes from another module's resources, and tapping the view calls
            // onRetryClick.
            loadingView.displayNoDataView(message, com.brinotia.jp.expression_skin.R.mipmap.common_loading_retry, R.drawable.ic_common_empty_logo_kind_2, view -> onRetryClick(view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRetryClick(View v) {
        // Page is still 1 here, because only page-1 failures show this view, so the reload repeats
        // the first page.
        loadingView.dismissErrorView();
        loadingView.displayLoadView();
        loadData();
    }

    /**
     * 显示反馈记录为空
     */
    private void showEmptyView() {
        try {
            // Unlike showError, no retry callback is passed.
            loadingView.displayNoDataView("暂无反馈信息", com.brinotia.jp.expression_skin.R.drawable.ic_common_empty_logo_kind_2, null);
        } catch (Exception e) {
        }
    }
}
