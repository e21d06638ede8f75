/*
 * Shows one category's phrases as a paged list and opens a phrase's detail screen when a row is
 * tapped. Arguments are read in initViews. loadData then either shows a list passed in up front or
 * requests page 1. Scrolling to the footer runs loadMore, which bumps page and calls
 * requestPhrases again, and refresh resets everything to page 1. The page, loading and destroyed
 * fields are shared between these entry points and the network callbacks, which read them only
 * when the request runs or answers.
 */
package com.account.phrase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.account.R;
import com.account.modle.PhraseInfoData;
import com.account.modle.PhraseInfoWithCategoryModel;
import com.account.phrase.base.BaseLazyFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.QJPSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhraseListFragment extends BaseLazyFragment {

    /**
     * Bundle keys written by the two factory methods and read back in initViews.
     */
    private static final String CATEGORY_ID_KEY = "FIRST_CATEGORY_ID";
    private static final String BOMB_LIST_KEY = "FIRST_BOMB_LIST";

    private SwipeRecyclerView recyclerView;
    private PhraseListWithCategoryAdapter adapter;
    private List<PhraseInfoData> dataList;
    private int categoryId;
    private QJPSwipeRefreshLayout refreshLayout;

    public static PhraseListFragment newInstance(int categoryId) {
        PhraseListFragment fragment = new PhraseListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CATEGORY_ID_KEY, categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The list is cast to ArrayList so it can travel as a parcelable list. A List of any other
     * class fails here with ClassCastException.
     */
    public static PhraseListFragment newInstanceWithBombList(List<PhraseInfoData> list, int categoryId) {
        PhraseListFragment fragment = new PhraseListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CATEGORY_ID_KEY, categoryId);
        bundle.putParcelableArrayList(BOMB_LIST_KEY, (ArrayList<PhraseInfoData>) list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_phrase_list;
    }

    @Override
    public final void initViews() {
        // Without the bomb-list key, dataList stays null, which makes loadData fetch from the
        // network.
        if (getArguments() != null) {
            categoryId = getArguments().getInt(CATEGORY_ID_KEY);
            dataList = getArguments().getParcelableArrayList(BOMB_LIST_KEY);
        }
        recyclerView = rootView.findViewById(R.id.rvPhrase);
        adapter = new PhraseListWithCategoryAdapter(R.layout.item_cst_phrase);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        loadMoreView = new DefineLoadMoreView(getContext());
        recyclerView.addFooterView(loadMoreView);
        recyclerView.setLoadMoreView(loadMoreView);
        // Starts in the "not empty, has more" state so the footer can trigger loadMore once the
        // list is scrolled to the end.
        recyclerView.loadMoreFinish(false, true);
        recyclerView.setLoadMoreListener(() -> loadMore());

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter1, view1, position) -> onItemClick(adapter1, view1, position));
    }

    /**
     * A preloaded list is shown as if it were page 1 and page stays 1. The first loadMore
     * therefore asks the server for page 2.
     */
    @Override
    public final void loadData() {
        if (dataList == null) {
            requestPhrases();
        } else {
            adapter.setNewData(dataList);
        }
    }

    /**
     * Starts the detail screen for a result with request code 0x1100, which onActivityResult
     * checks for. If the item is null, the intent is sent without a phraseId extra.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            PhraseInfoData data = this.adapter.getItem(position);
            Intent intent = new Intent();
            intent.setClass(getContext(), PhraseDetailActivity.class);
            if (data != null)
                intent.putExtra("phraseId", String.valueOf(data.id));

            startActivityForResult(intent, 0x1100);
            CountUtil.doClick(80, 2946);
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only reacts when the detail screen opened by onItemClick returns result code 0x1200.
        // Every other result is ignored.
        if(resultCode == 0x1200 && requestCode == 0x1100){
            HashMap<String, String> params = new HashMap<>();
            params.put("from", "1");
            CountUtil.doShow(80, 2847, params);
        }
    }

    /**
     * loading blocks overlapping loadMore calls. page is the 1-based page the next request will
     * send.
     */
    DefineLoadMoreView loadMoreView;
    boolean loading;
    int page = 1;
    private int pageSize = 10;

    /**
     * Both first load and paging use this method. The page field decides whether the answer
     * replaces the list or is appended to it.
     */
    final void requestPhrases() {
        CQRequestTool.queryPhraseListForCategory(BaseApp.getContext(), PhraseInfoWithCategoryModel.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // These values are read when the request is built, so the page already incremented
                // by loadMore or reset by refresh is what gets sent.
                params.put("categoryId", categoryId, new boolean[]{});
                params.put("page", page, new boolean[]{});
                params.put("size", pageSize, new boolean[]{});
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                // Callbacks can arrive after onDestroy. This flag stops them from touching the
                // views of a destroyed fragment.
                if (destroyed) return;
                if (adapter != null) {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    return;
                }
                PhraseInfoWithCategoryModel phraseModel = (PhraseInfoWithCategoryModel) response;
                if (phraseModel.data == null || phraseModel.data.size() <= 0) {
                    // An empty first page leaves the list unchanged and returns before loading is
                    // cleared.
                    if (page == 1) {
                        // 无数据且第一页，返回
                        return;
                    } else {
                        // 没有更多数据
                        loadMoreView.setShowMessage(true);
                        // Reports that nothing more is coming, so the footer shows its message and
                        // load-more stops.
                        recyclerView.loadMoreFinish(false, false);
                    }
                } else {
                    // 有数据
                    if (page == 1) { // 下拉刷新/第一次进入（处理adapter）
                        // The first page replaces the adapter's data and is cached in dataList.
                        // Later pages are appended, so page 1, then 2, then 3 yields all three
                        // batches in order.
                        dataList = phraseModel.data;
                        adapter.setNewData(phraseModel.data);
                    } else { // 加载更多
                        adapter.addData(phraseModel.data);
                    }
                    adapter.loadMoreComplete();
                    recyclerView.loadMoreFinish(false, true);
                }
                loading = false;
            }

            @Override
            public void onFail(int errCode, String errMsg, Object response) {
                if (destroyed) return;
                loading = false;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // When a later page fails, page is undone so the next loadMore retries the same
                // page. For example, a failed page 3 request sets page back to 2, and the next
                // scroll asks for 3 again. A page 1 failure only stops the refresh spinner.
                if (page != 1) {
                    page--;
                    recyclerView.loadMoreError(65537, errMsg);
                }
            }
        });
    }

    private void loadMore() {
        if (loading)
            return;
        // Stops paging once the footer reports that no more data exists. refresh turns this flag
        // back on.
        if (loadMoreView != null && !loadMoreView.isHasMore) {
            return;
        }
        loading = true;
        // Incremented before the request, because onParams reads page when it builds the
        // parameters.
        ++page;
        if (loadMoreView != null) {
            loadMoreView.onLoading();
        }
        requestPhrases();
    }

    /**
     * Needs initViews to have run first, since loadMoreView is used directly. The layout is stored
     * so that both callbacks can stop its spinner.
     */
    public final void refresh(QJPSwipeRefreshLayout refreshLayout) {
        page = 1;
        this.refreshLayout = refreshLayout;
        loadMoreView.setShowMessage(false);
        loadMoreView.isHasMore = true;
        requestPhrases();
    }

    private boolean destroyed;

    /**
     * The flag is set before the superclass teardown, so any later network callback sees it.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
