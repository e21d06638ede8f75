/*
 * Shows phrase search results with paging. afterCreate sets up the list, the adapter, the
 * load-more listener, item taps and the make button, then records a show event. requestPhrases
 * sends keyword, page and pageSize through CQRequestTool.phraseSearch. Its callback replaces the
 * list on page 1, appends on later pages, and ends paging when a page comes back shorter than
 * pageSize. keyword and page are shared fields read only when onParams runs, so they must hold the
 * wanted values before requestPhrases is called. Tapping a phrase opens PhraseDetailActivity, and
 * the make button leads to the create route or to login.
 */
package com.qualavel.duoduo.square.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.account.modle.PhraseInfoData;
import com.account.modle.PhraseInfoWithCategoryModel;
import com.account.phrase.PhraseDetailActivity;
import com.account.phrase.PhraseListWithCategoryAdapter;
import com.account.ui.LoginV2Activity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinotia.jb.makeexpression.model.bean.SearchMatchRequest;
import com.brinotia.jb.makeexpression.presenter.ISearchPresenter;
import com.brinotia.jb.makeexpression.presenter.SearchPresenter;
import com.brinotia.jb.makeexpression.ui.widget.SearchEmptySkinView;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.square.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 短语搜索结果页面
 */

public class PhraseSearchFragment extends BaseFragment {

    /**
     * Created in afterCreate.
     */
    public ISearchPresenter presenter;

    /**
     * Sent as the "keyword" parameter and attached as "content" to the show events recorded in
     * requestPhrases.
     */
    String keyword;
    /**
     * Toggled by the match callbacks: shown when a successful response carries a null object,
     * hidden otherwise.
     */
    SearchEmptySkinView emptyView;

    private SwipeRecyclerView recycler;
    private PhraseListWithCategoryAdapter adapter;

    private LinearLayout emptyLayout;
    private TextView makeButton;

    /**
     * One-based page number. It is raised before each load-more request and lowered again when
     * that request fails. Example: if the request for page 3 fails, page drops back to 2, the last
     * page actually shown.
     */
    int page = 1;
    /**
     * Sent as "size" and compared with each response's length; a page with fewer than 10 items
     * ends paging.
     */
    private int pageSize = 10;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_phrase_search;
    }



    private void initViews() {
        presenter = new SearchPresenter();

        emptyView = mRootView.findViewById(com.account.R.id.id_search_match_empty_view);

        recycler = mRootView.findViewById(com.account.R.id.phrase_search_recycler);

        adapter = new PhraseListWithCategoryAdapter(com.account.R.layout.item_cst_phrase);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(layoutManager);
        recycler.loadMoreFinish(false, true);
        recycler.setAdapter(adapter);


        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                requestPhrases();
            }
        }, recycler);
        PhraseSearchFragment fragment = this;
        adapter.setOnItemClickListener((quickAdapter, view, position) -> fragment.onItemClick(quickAdapter, view, position));

        emptyLayout = mRootView.findViewById(com.account.R.id.phrase_search_empty_layout);
        makeButton = mRootView.findViewById(com.account.R.id.phrase_search_make);
        makeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserUtils.isLogin()) {
                    ARouter.getInstance().build("/custom/create")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .withInt("from", 3)
                            .navigation();
                } else {
                    if (getActivity() != null) {
                        LoginV2Activity.startWithFrom(getActivity(), "create_phrase", 3);
                    }
                }

                CountUtil.doClick(80, 2945);
            }
        });

        CountUtil.doShow(80, 2942);
    }

    /**
     * Does nothing once the fragment has no activity. The phrase is read from the adapter by
     * position, and its id is passed as a String extra "phraseId".
     */
    private void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        if (getActivity() != null) {

            PhraseInfoData phraseBean = adapter.getItem(position);
            Intent intent = new Intent();
            intent.setClass(getActivity(), PhraseDetailActivity.class);
            intent.putExtra("phraseId", String.valueOf(phraseBean.id));
            startActivity(intent);

        }
    }

    private void requestMatchQuietly(final String tag) {
        if (presenter != null) {
            showLoadingDialog();

            SearchMatchRequest request = new SearchMatchRequest();
            request.setAPP();
            request.tag = tag;

            presenter.searchMatch(getContext(), request, new IGetResultListener() {
                @Override
                public void success(Object object) {
                    dismissLoadingDialog();
                    if (emptyView != null) {
                        emptyView.setVisibility(object == null ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void fial(Object object) {
                    dismissLoadingDialog();
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(tag)) {
                        ToastUtils.showToast(BaseApp.getContext(), "请输入内容");
                        return;
                    }

                    keyword = tag;
                    // 默认搜索第一页
                    page = 1;
                    requestPhrases();
                }
            });
        }
    }

    private void search(final String tag) {
        if (TextUtils.isEmpty(tag)) {
            ToastUtils.showToast(BaseApp.getContext(), "请输入内容");
            return;
        }

        keyword = tag;
        // 默认搜索第一页
        page = 1;
        requestPhrases();

    }

    /**
     * Shows no loading dialog itself, but every callback dismisses one, so callers that showed a
     * dialog get it closed.
     */
    final void requestPhrases() {
        CQRequestTool.phraseSearch(BaseApp.getContext(),
                PhraseInfoWithCategoryModel.class, new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams httpParams) {
                        // These values are read when the request is built, so they reflect the
                        // fields at that moment rather than when requestPhrases was called.
                        httpParams.put("keyword", keyword);
                        httpParams.put("page", page);
                        httpParams.put("size", pageSize);
                        return httpParams;
                    }

                    @Override
                    public void onSuccess(Object msg) {
                        dismissLoadingDialog();
                        // The result is cast straight to the model class passed to phraseSearch.
                        PhraseInfoWithCategoryModel model = (PhraseInfoWithCategoryModel) msg;

                        if (model.data != null && model.data.size() > 0) {
                            // Page 1 replaces the list, shows the recycler, hides the empty layout
                            // and records a show event with codes 80 and 2943 and the keyword.
                            if (page == 1) {
                                recycler.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                adapter.setNewData(model.data);

                                Map<String, String> map = new HashMap<>();
                                map.put("content", keyword);
                                CountUtil.doShow(80, 2943, map);
                            } else {
                                adapter.addData(model.data);
                            }
                            // Completes the current load, then ends paging on a short page.
                            // Example: page 2 returns 7 items; they are appended, and because 7 <
                            // 10, loadMoreEnd stops further requests.
                            adapter.loadMoreComplete();

                            if (model.data.size() < pageSize) {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // An empty first page shows the empty layout and records codes 80 and
                            // 2944; an empty later page only ends paging and keeps the rows
                            // already shown.
                            if (page == 1) {
                                recycler.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);

                                Map<String, String> map = new HashMap<>();
                                map.put("content", keyword);
                                CountUtil.doShow(80, 2944, map);
                            } else {
                                adapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onFail(int what, String msg, Object o) {
                        dismissLoadingDialog();
                        if (page == 1) {
                            recycler.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);

                            Map<String, String> map = new HashMap<>();
                            map.put("content", keyword);
                            CountUtil.doShow(80, 2944, map);
                        } else {
                            page--;
                            adapter.loadMoreEnd();
                        }
                    }
                });
    }

    private void showPhrases(List<PhraseInfoData> list) {
        if (page == 1) {
            recycler.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            adapter.setNewData(list);

            Map<String, String> map = new HashMap<>();
            map.put("content", keyword);
            CountUtil.doShow(80, 2943, map);
        } else {
            adapter.addData(list);
        }
        adapter.loadMoreComplete();

        if (list.size() < pageSize) {
            adapter.loadMoreEnd();
        }
    }

    private void showEmptyState() {
        recycler.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);

        Map<String, String> map = new HashMap<>();
        map.put("content", keyword);
        CountUtil.doShow(80, 2944, map);
    }

    private void loadNextPage() {
        // page+1, 进行请求
        page++;
        requestPhrases();
    }

    /**
     * The recycler needs its layout manager and adapter before the load-more listener is attached
     * to it. A new presenter is made on each creation.
     */
    @Override
    public void afterCreate(Bundle savedInstanceState) {
        presenter = new SearchPresenter();

        emptyView = mRootView.findViewById(com.account.R.id.id_search_match_empty_view);

        recycler = mRootView.findViewById(com.account.R.id.phrase_search_recycler);

        adapter = new PhraseListWithCategoryAdapter(com.account.R.layout.item_cst_phrase);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(layoutManager);
        recycler.loadMoreFinish(false, true);
        recycler.setAdapter(adapter);


        // page is raised before requestPhrases so that onParams sends the next page;
        // requestPhrases lowers it again if the request fails.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                requestPhrases();
            }
        }, recycler);
        PhraseSearchFragment fragment = this;
        // Taps are passed to onItemClick, which reads the phrase by its position in the adapter.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> fragment.onItemClick(quickAdapter, view, position));

        emptyLayout = mRootView.findViewById(com.account.R.id.phrase_search_empty_layout);
        makeButton = mRootView.findViewById(com.account.R.id.phrase_search_make);
        // A logged-in user is routed to "/custom/create" with from = 3; otherwise the login screen
        // opens with "create_phrase" and 3, but only while an activity is attached. The click is
        // recorded with codes 80 and 2945 in both cases.
        makeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserUtils.isLogin()) {
                    ARouter.getInstance().build("/custom/create")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .withInt("from", 3)
                            .navigation();
                } else {
                    if (getActivity() != null) {
                        LoginV2Activity.startWithFrom(getActivity(), "create_phrase", 3);
                    }
                }

                CountUtil.doClick(80, 2945);
            }
        });

        // Recorded once each time the view is created.
        CountUtil.doShow(80, 2942);
    }

    private void requestMatch(final String tag) {
        if (presenter != null) {
            showLoadingDialog();

            SearchMatchRequest request = new SearchMatchRequest();
            request.setAPP();
            request.tag = tag;

            presenter.searchMatch(getContext(), request, new IGetResultListener() {
                @Override
                public void success(Object object) {
                    dismissLoadingDialog();
                    if (emptyView != null) {
                        emptyView.setVisibility(object == null ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void fial(Object object) {
                    dismissLoadingDialog();
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(tag)) {
                        ToastUtils.showToast(BaseApp.getContext(), "请输入内容");
                        return;
                    }

                    keyword = tag;
                    // 默认搜索第一页
                    page = 1;
                    requestPhrases();
                }
            });
        }
    }



}
