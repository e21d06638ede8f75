/*
 * Searches skins by name and shows the results in a paged two-column grid; tapping a result is
 * handed to SkinPresenterImpl. A query comes either from the intent extra in initData or from the
 * search bar. Both set searchQuery and call searchMatch, which prepares the first page and hands
 * off to searchSkin. The response goes through featchData and bindData, which choose between the
 * empty view, replacing or appending adapter data, and keeping load-more on. Reaching the end of
 * the list calls onLoadMore, which advances page and reuses the stored query, and a failed later
 * page rolls page back.
 */
package com.brinotia.jp.expression_skin.nui.activity;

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
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.adapter.SkinListAdapter;
import com.brinotia.jp.expression_skin.presenter.SkinPresenterImpl;
import com.lzy.okgo.model.HttpParams;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseActivity;
import common.support.model.GetSkinListResponse;
import common.support.model.skin.CusSkinModule;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.loading.LoadingDialog;
import common.support.widget.search.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkinSearchActivity extends BaseActivity implements SwipeRecyclerView.LoadMoreListener {
    public static final String KEY_SEARCH_WORD = "KEY_SEARCH_WORD";

    private ISearchPresenter mSearchPresenter;

    private SearchView searchView;

    private View emptyView;
    private View errorView;
    private View retryView;//空布局点击重试
    private View makeSkinView;//制作皮肤
    private LoadingDialog loadingDialog;
    private DefineLoadMoreView loadMoreView;
    private SwipeRecyclerView skinRecyclerView;
    private SkinListAdapter skinListAdapter;

    /**
     * Shared by every request and callback. 1 means a fresh search (reset views, replace data) and
     * higher values append. The callbacks read it when the response arrives, not when the request
     * was sent.
     */
    private int page = 1;
    /**
     * Sets the request's size and also marks the last page: a response with fewer items, e.g. 7
     * when this is 10, turns load-more off.
     */
    private int pageSize = 10;
    /**
     * Last accepted query; the retry button and load-more both reuse it, so it stays set after
     * each search.
     */
    private String searchQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏使用深色字体
        setStatusBarDarkFont(true);
        // Records a page view through CountUtil; the same helper records clicks and result or
        // empty outcomes further down.
        CountUtil.doShow(21, 3014);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_skin_search;
    }

    @Override
    public void initViews() {
        mSearchPresenter = new SearchPresenter();
        searchView = findViewById(R.id.search_edit);
        searchView.setCancelViewClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchView.setSearchListener(new SearchView.SearchListener() {
            @Override
            public void actionSearch(String searchQuery) {
                if (TextUtils.isEmpty(searchQuery)) {
                    ToastUtils.showToast(SkinSearchActivity.this, "请输入内容");
                    return;
                }
                // Longer input is rejected before any request. An 11-character query only shows a
                // toast and leaves page and searchQuery unchanged.
                if (searchQuery.length() > 10) {
                    ToastUtils.showToast(SkinSearchActivity.this, "最多不超过10个字哦~");
                    return;
                }
                // Reset to the first page before searching so searchMatch shows the dialog and
                // bindData replaces the grid instead of extending it.
                page = 1;
                SkinSearchActivity.this.searchQuery = searchQuery;
                searchMatch(searchQuery);
            }
        });

        emptyView = findViewById(R.id.empty_view);
        errorView = findViewById(R.id.error_view);
        retryView = findViewById(R.id.btn_reload);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This reruns searchMatch with the last query, so the dialog shows and the empty
                // and error views are reset.
                page = 1;
                searchMatch(searchQuery);
            }
        });
        makeSkinView = findViewById(R.id.make_skin_view);
        makeSkinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the custom-skin route with two int extras, then records the click.
                ARouter.getInstance().build("/skin/cus")
                        .withInt("local_make_from", 4)
                        .withInt("skin_from", 2)//制作本地皮肤
                        .navigation();
                CountUtil.doClick(21, 3017);
            }
        });

        loadMoreView = new DefineLoadMoreView(this);
        // The footer view and the recycler both call back into this activity's onLoadMore.
        loadMoreView.setLoadMoreListener(this);
        skinRecyclerView = findViewById(R.id.skin_recycler_view);
        skinRecyclerView.setLoadMoreListener(this);
        skinRecyclerView.addFooterView(loadMoreView);
        skinRecyclerView.setLoadMoreView(loadMoreView);
        // Starts with no data loaded and more marked as available, so the footer is ready before
        // the first response.
        skinRecyclerView.loadMoreFinish(false, true);

        final int margin = DisplayUtil.dp2px(15);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        skinRecyclerView.setLayoutManager(layoutManager);
        // Every cell gets 15dp above, below and on its left; no right offset is set.
        skinRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = margin;
                outRect.bottom = margin;
                outRect.left = margin;
            }
        });

        // Created empty; bindData fills it after each response.
        skinListAdapter = new SkinListAdapter(R.layout.item_skin_list);
        skinRecyclerView.setAdapter(skinListAdapter);
    }

    @Override
    public void initData() {
        // A word from the launching screen starts a search at once. Only the empty check applies
        // here, not the 10-character limit that actionSearch enforces, and page is still at its
        // initial 1.
        String searchWord = getIntent().getStringExtra(KEY_SEARCH_WORD);
        if (!TextUtils.isEmpty(searchWord)) {
            searchView.setText(searchWord);
            searchQuery = searchWord;
            searchMatch(searchWord);
        }
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public boolean needFullScreen() {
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

    /**
     * Skipped entirely while mSearchPresenter is null, which can only happen before initViews; the
     * request itself does not go through the presenter.
     */
    private void searchMatch(String content) {
        if (mSearchPresenter != null) {
            // Only a first-page search shows the dialog and hides the empty and error views; later
            // pages rely on the footer instead.
            if (page == 1) {
                // The dialog is created once and reused for every later first-page search.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                }
                loadingDialog.show();
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }
            searchSkin(content);
        }
    }

    private void searchSkin(final String query) {
        // page and pageSize are read when onParams builds the request; query is the value captured
        // from the caller.
        CQRequestTool.skinSearch(this, GetSkinListResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", page);
                params.put("size", pageSize);
                params.put("customSkinName", query);
                return params;
            }

            @Override
            public void onSuccess(Object object) {
                // The dialog is dismissed before the isDestroyed check, so it closes even when no
                // views are updated afterwards.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (isDestroyed()) {
                    return;
                }
                GetSkinListResponse getSkinListResponse = (GetSkinListResponse) object;
                // A null list is passed on to featchData, which treats it the same as an empty
                // result.
                ArrayList<CusSkinModule> list = getSkinListResponse.data.list;
                featchData(list);
            }

            @Override
            public void onFail(int code, String errMsg, Object object) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (isDestroyed()) {
                    return;
                }
                // A first-page failure swaps the grid for the error view. A later failure undoes
                // onLoadMore's increment, e.g. page 3 failing goes back to 2, so the next scroll
                // asks for 3 again.
                if (page == 1) {
                    showErrorView();
                } else {
                    SkinSearchActivity.this.page--;
                    skinRecyclerView.loadMoreError(65537, errMsg);
                }
            }
        });
    }

    /**
     * 展示空布局
     */
    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        skinRecyclerView.setVisibility(View.GONE);

        // The empty-result event carries the current query under "content".
        Map<String, String> map = new HashMap<>();
        map.put("content", searchQuery);
        CountUtil.doShow(21, 3016, map);
    }

    /**
     * 展示error布局
     */
    private void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        skinRecyclerView.setVisibility(View.GONE);
    }

    public void featchData(final List<CusSkinModule> list) {
        // A non-empty list shows the grid and binds it. With pageSize 10, a 10-item page keeps
        // load-more on, while a 4-item page ends paging and hides the footer message.
        if (list != null && list.size() > 0) {
            skinRecyclerView.setVisibility(View.VISIBLE);
            bindData((ArrayList) list);
            if (list.size() < pageSize) {
                loadMoreView.setShowMessage(false);
                skinRecyclerView.loadMoreFinish(false, false);
            } else {
                skinRecyclerView.loadMoreFinish(false, true);
            }
            // The result event is logged once per search, on its first page only.
            if (page == 1) {
                Map<String, String> map = new HashMap<>();
                map.put("content", searchQuery);
                CountUtil.doShow(21, 3015, map);
            }
        } else {
            // An empty first page shows the empty view. An empty later page only stops load-more
            // and keeps the items already shown.
            if (page == 1) {
                showEmptyView();
            }
            skinRecyclerView.loadMoreFinish(false, false);
        }
    }

    /**
     * page decides between replace and append. featchData only calls this with a non-empty list.
     */
    public void bindData(ArrayList<CusSkinModule> skinModuleList) {
        if (skinModuleList != null && skinModuleList.size() > 0 && skinListAdapter != null) {
            if (page == 1) {
                skinListAdapter.setNewData(skinModuleList);
                // The click listener reads the item from the adapter's data at click time, so
                // positions in appended pages resolve to the right module.
                skinListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        CusSkinModule skinModule = (CusSkinModule) adapter.getData().get(position);
                        new SkinPresenterImpl().getSkinClick(SkinSearchActivity.this, skinModule, -1);
                    }
                });
                skinListAdapter.loadMoreComplete();
            } else {
                skinListAdapter.addData(skinModuleList);
                skinListAdapter.loadMoreComplete();
            }
        }
    }


    @Override
    public void onLoadMore() {
        // The increment comes before the request so onParams sends the next page. Calling
        // searchSkin directly skips the dialog and the view resets done in searchMatch.
        page++;
        searchSkin(searchQuery);
    }
}
