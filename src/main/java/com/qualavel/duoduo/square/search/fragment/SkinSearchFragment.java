/*
 * Searches custom skins by keyword and shows the results in a paged two-column grid. afterCreate
 * sets up the views, reads the keyword from the host activity's intent and starts the first
 * search. search shows a loading dialog for page 1, then calls requestSkins, which sends page,
 * size and keyword and handles the reply. The shared fields pageIndex and searchWord drive each
 * request: reloads reset pageIndex to 1, onLoadMore raises it before requesting, and a failed
 * later page lowers it back, while page 1 replaces the grid and toggles the empty and error views.
 */
package com.qualavel.duoduo.square.search.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinotia.jb.makeexpression.presenter.ISearchPresenter;
import com.brinotia.jb.makeexpression.presenter.SearchPresenter;
import com.brinotia.jp.expression_skin.adapter.SkinListAdapter;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.square.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseFragment;
import common.support.model.GetSkinListResponse;
import common.support.model.skin.CusSkinModule;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkinSearchFragment extends BaseFragment implements SwipeRecyclerView.LoadMoreListener {
    /**
     * Intent extra key read in afterCreate to get the initial keyword.
     */
    public static final String searchWordKey = "KEY_SEARCH_WORD";
    View emptyView;
    View errorView;
    private View makeSkinButton;
    SkinListAdapter skinAdapter;
    private View reloadButton;
    private LoadingDialog loadingDialog;
    /**
     * One-based page number sent as "page"; the value 1 means a fresh result set that replaces the
     * grid and controls the empty, error and loading views.
     */
    public int pageIndex = 1;
    /**
     * Sent as "size"; a reply holding fewer items than this is treated as the last page.
     */
    int pageSize = 10;
    SwipeRecyclerView recyclerView;
    DefineLoadMoreView loadMoreView;
    private ISearchPresenter searchPresenter;
    /**
     * Keyword of the current search, reused by onLoadMore and the reload button and reported in
     * the analytics maps.
     */
    public String searchWord;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_skin_search;
    }

    /**
     * Builds the presenter, finds the state views, wires the buttons and configures the grid, with
     * the same steps as the view setup in afterCreate.
     */
    private void initViews() {
        searchPresenter = new SearchPresenter();
        emptyView = mRootView.findViewById(R.id.empty_view);
        errorView = mRootView.findViewById(R.id.error_view);
        reloadButton = mRootView.findViewById(R.id.btn_reload);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                requestSkins(searchWord);
            }
        });

        makeSkinButton = mRootView.findViewById(R.id.make_skin_view);
        makeSkinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the "/skin/cus" route with two int extras, then records a click through
                // CountUtil.
                ARouter.getInstance()
                        .build("/skin/cus")
                        .withInt("local_make_from", 4)
                        .withInt("skin_from", 2)
                        .navigation();
                CountUtil.doClick(21, 3017);
            }
        });

        loadMoreView = new DefineLoadMoreView(getContext());
        loadMoreView.setLoadMoreListener(this);

        recyclerView = (SwipeRecyclerView) mRootView.findViewById(R.id.skin_recycler_view);
        recyclerView.setLoadMoreListener(this);
        recyclerView.addFooterView(loadMoreView);
        recyclerView.setLoadMoreView(loadMoreView);
        // Marks the list as not empty with more data to come, so the footer can trigger the first
        // load-more.
        recyclerView.loadMoreFinish(false, true);
        // Converted to pixels once and captured by the decoration below.
        int dp2px = DisplayUtil.dp2px(15.0F);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only top, bottom and left are set, so each cell keeps whatever right offset
                // super left in place.
                outRect.top = dp2px;
                outRect.bottom = dp2px;
                outRect.left = dp2px;
            }
        });
        skinAdapter = new SkinListAdapter(R.layout.item_skin_list);
        recyclerView.setAdapter(skinAdapter);
    }

    /**
     * Does nothing when the fragment is detached; calls search without storing the keyword in the
     * searchWord field.
     */
    private void loadSearchWordFromIntent() {
        if (getActivity() == null) {
            return;
        }
        String searchWord = getActivity().getIntent().getStringExtra(searchWordKey);
        if (!TextUtils.isEmpty(searchWord)) {
            search(searchWord);
        }
    }

    /**
     * Resets paging and stores the keyword first, so later load-more calls continue this search
     * from page 2.
     */
    private void startNewSearch(String searchWord) {
        pageIndex = 1;
        this.searchWord = searchWord;
        search(searchWord);
    }

    /**
     * Nothing is requested while searchPresenter is null, before the views are set up. Only page 1
     * shows the dialog and hides the empty and error views; later pages rely on the footer.
     */
    public final void search(String searchWord) {
        if (searchPresenter != null) {
            if (pageIndex == 1) {
                // Created lazily once and reused for later searches.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getContext());
                }
                loadingDialog.show();
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }
            requestSkins(searchWord);
        }
    }

    /**
     * The callbacks read pageIndex when they run, so callers set it before calling; the keyword
     * parameter is sent, while the analytics below use the searchWord field.
     */
    final void requestSkins(String searchWord) {
        CQRequestTool.skinSearch(getContext(), GetSkinListResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                // After two load-mores pageIndex is 3, so the request carries page=3 and size=10.
                httpParams.put("page", pageIndex);
                httpParams.put("size", pageSize);
                httpParams.put("customSkinName", searchWord);
                return httpParams;
            }

            @Override
            public void onSuccess(Object object) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                GetSkinListResponse response = (GetSkinListResponse) object;
                boolean result = false;
                // Assumes response.data is present; the list itself may be null or empty.
                List<CusSkinModule> skins = response.data.list;
                if (skins != null && skins.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    result = true;
                    appendSkins((ArrayList<CusSkinModule>) skins);
                    // With pageSize 10, a reply of 7 items ends paging and hides the footer
                    // message, while exactly 10 keeps load-more on, so an empty final page can
                    // still arrive and is handled in the else branch.
                    if (skins.size() < pageSize) {
                        loadMoreView.setShowMessage(false);
                        recyclerView.loadMoreFinish(false, false);
                    } else {
                        recyclerView.loadMoreFinish(false, true);
                    }
                    // The results-shown event is sent only for the first page of a search.
                    if (pageIndex == 1) {
                        Map<String, String> map = new HashMap<>();
                        map.put("content", SkinSearchFragment.this.searchWord);
                        CountUtil.doShow(21, 3015, map);
                    }
                } else {
                    // An empty first page swaps the grid for the empty view. An empty later page
                    // keeps the items already shown and only stops further load-more.
                    if (pageIndex == 1) {
                        emptyView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        Map<String, String> map = new HashMap<>();
                        map.put("content", SkinSearchFragment.this.searchWord);
                        CountUtil.doShow(21, 3016, map);
                    }
                    recyclerView.loadMoreFinish(false, false);
                }
                // For page 1 a click event records the keyword and result 1 when items came back,
                // otherwise 0.
                if (pageIndex == 1) {
                    HashMap obj = new HashMap<>();
                    obj.put("search", SkinSearchFragment.this.searchWord);
                    obj.put("result", result ? 1 : 0);
                    CountUtil.doClick(1, 3354, obj);
                }
            }

            @Override
            public void onFail(int i, String s, Object o) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // A failed first page shows the error view and its reload button. A failed later
                // page rolls pageIndex back, so when page 3 fails it returns to 2 and the next
                // onLoadMore asks for page 3 again; the message s goes to the footer.
                if (pageIndex == 1) {
                    errorView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    pageIndex--;
                    recyclerView.loadMoreError(65537, s);
                }
            }
        });
    }

    /**
     * Shows the empty view alone and reports the stored keyword, matching the empty-first-page
     * branch of the request callback.
     */
    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<>();
        map.put("content", searchWord);
        CountUtil.doShow(21, 3016, map);
    }

    /**
     * Shows only the error view, as the failed-first-page branch does.
     */
    private void showErrorState() {
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }


    /**
     * Applies a page of results the same way the success callback does: fill or append, decide
     * whether more pages follow by comparing with pageSize, and send the first-page events.
     */
    private void showSkins(List<CusSkinModule> skins) {
        boolean result = false;
        if (skins != null && skins.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            result = true;
            appendSkins((ArrayList<CusSkinModule>) skins);
            if (skins.size() < pageSize) {
                loadMoreView.setShowMessage(false);
                recyclerView.loadMoreFinish(false, false);
            } else {
                recyclerView.loadMoreFinish(false, true);
            }
            if (pageIndex == 1) {
                Map<String, String> map = new HashMap<>();
                map.put("content", searchWord);
                CountUtil.doShow(21, 3015, map);
            }
        } else {
            if (pageIndex == 1) {
                emptyView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                Map<String, String> map = new HashMap<>();
                map.put("content", searchWord);
                CountUtil.doShow(21, 3016, map);
            }
            recyclerView.loadMoreFinish(false, false);
        }
        if (pageIndex == 1) {
            HashMap obj = new HashMap<>();
            obj.put("search", searchWord);
            obj.put("result", result ? 1 : 0);
            CountUtil.doClick(1, 3354, obj);
        }
    }

    /**
     * Ignores a null or empty list. Page 1 replaces the adapter data and registers the item click
     * handler; later pages append. In both cases the adapter's load-more state is completed.
     */
    private void appendSkins(ArrayList<CusSkinModule> skins) {
        if (skins != null && skins.size() > 0) {
            if (skinAdapter != null) {
                if (pageIndex == 1) {
                    skinAdapter.setNewData(skins);
                    skinAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            // The item is taken from the adapter's current data by position, so
                            // appended pages resolve correctly.
                            CusSkinModule cusSkinModule = (CusSkinModule) adapter.getData().get(position);

                            // The detail screen lives in another module, so it is resolved by class name
                            try {
                                Class<?> aClass = Class.forName("com.brinotia.jp.expression_skin.nui.activity.SkinDetailActivity");
                                Intent intent = new Intent(getActivity(), aClass);
                                // If the class cannot be found, the catch below only prints the
                                // stack trace and no screen opens; otherwise the skin object and a
                                // fixed int are passed as extras.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("key_skin_detail", cusSkinModule);
                                intent.putExtra("key_skin_from", 8);
                                startActivity(intent);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    skinAdapter.loadMoreComplete();
                } else {
                    skinAdapter.addData(skins);
                    skinAdapter.loadMoreComplete();
                }
            }
        }
    }

    /**
     * Registered on both the recycler and the footer view; the page is raised before the request
     * so onParams sends the next page.
     */
    @Override
    public void onLoadMore() {
        pageIndex++;
        requestSkins(searchWord);
    }

    /**
     * All views and listeners are set up before the intent is read, so the first request's
     * callbacks find them ready.
     */
    @Override
    public void afterCreate(Bundle savedInstanceState) {
        searchPresenter = new SearchPresenter();
        emptyView = mRootView.findViewById(R.id.empty_view);
        errorView = mRootView.findViewById(R.id.error_view);
        reloadButton = mRootView.findViewById(R.id.btn_reload);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts at page 1 and hides the error view, then requests directly, so no
                // loading dialog is shown for a reload.
                pageIndex = 1;
                errorView.setVisibility(View.GONE);
                requestSkins(searchWord);
            }
        });

        makeSkinButton = mRootView.findViewById(R.id.make_skin_view);
        makeSkinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance()
                        .build("/skin/cus")
                        .withInt("local_make_from", 4)
                        .withInt("skin_from", 2)
                        .navigation();
                CountUtil.doClick(21, 3017);
            }
        });

        loadMoreView = new DefineLoadMoreView(getContext());
        loadMoreView.setLoadMoreListener(this);

        recyclerView = (SwipeRecyclerView) mRootView.findViewById(R.id.skin_recycler_view);
        recyclerView.setLoadMoreListener(this);
        recyclerView.addFooterView(loadMoreView);
        recyclerView.setLoadMoreView(loadMoreView);
        recyclerView.loadMoreFinish(false, true);
        int dp2px = DisplayUtil.dp2px(15.0F);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = dp2px;
                outRect.bottom = dp2px;
                outRect.left = dp2px;
            }
        });
        skinAdapter = new SkinListAdapter(R.layout.item_skin_list);
        recyclerView.setAdapter(skinAdapter);

        // A detached fragment starts no initial search.
        if (getActivity() == null) {
            return;
        }
        String searchWord = getActivity().getIntent().getStringExtra(searchWordKey);
        if (!TextUtils.isEmpty(searchWord)) {
            // Stored before searching so load-more, reload and analytics use it; pageIndex is
            // still 1 here, so this is a fresh first page.
            this.searchWord = searchWord;
            search(searchWord);
        }
    }
}
