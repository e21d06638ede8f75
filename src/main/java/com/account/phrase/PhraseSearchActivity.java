/*
 * Screen for searching phrases by keyword, with paged results and an entry point to create a
 * phrase. A submitted keyword first goes through the search presenter's match request. The paged
 * phrase search, through startSearch and requestSearch, only starts from that request's fail
 * callback. The page and keyword fields are shared by requestSearch, showResults and loadNextPage.
 * Page 1 replaces the list or shows the empty layout, and later pages are appended until a short
 * or empty page ends paging. Tapping a row opens the phrase detail screen, and the make button
 * routes to creation or to login.
 */
package com.account.phrase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.account.R;
import com.account.modle.PhraseInfoData;
import com.account.modle.PhraseInfoWithCategoryModel;
import com.account.ui.LoginV2Activity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinotia.jb.makeexpression.model.bean.SearchMatchRequest;
import com.brinotia.jb.makeexpression.presenter.ISearchPresenter;
import com.brinotia.jb.makeexpression.presenter.SearchPresenter;
import com.brinotia.jb.makeexpression.ui.widget.SearchEmptySkinView;
import com.lzy.okgo.model.HttpParams;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.search.SearchView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhraseSearchActivity extends BaseActivity {

    private SearchView searchView;
    private LinearLayout emptyLayout;
    private SwipeRecyclerView resultList;
    private TextView makeButton;
    private PhraseListWithCategoryAdapter adapter;
    String keyword;

    private ISearchPresenter searchPresenter;

    SearchEmptySkinView emptyView;
    
    @Override
    public int getContentView(){
        return R.layout.layout_phrase_search;
    }

    @Override
    public void initData(){

    }

    @Override
    public void initViews(){
        searchPresenter = new SearchPresenter();
        emptyView = (SearchEmptySkinView) findViewById(R.id.id_search_match_empty_view);
        resultList = findViewById(R.id.phrase_search_recycler);
        adapter = new PhraseListWithCategoryAdapter(R.layout.item_cst_phrase);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        resultList.setLayoutManager(manager);
        // Sets the initial "not empty, has more" state on the recycler. Paging itself is driven by
        // the adapter's load-more listener registered below.
        resultList.loadMoreFinish(false, true);
        resultList.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        }, resultList);
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));

        searchView = (SearchView) findViewById(R.id.phrase_search_edit);
        searchView.setCancelViewClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchView.setSearchEditTextChangeListener(new SearchView.SearchEditTextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // Keeps the query to at most 10 characters. Longer input is cut to its first 10
                // characters and a toast is shown.
                if(text.length() > 10){
                    ToastUtils.showToast(BaseApp.getContext(), "最多不超过10个字哦~");
                    searchView.setText(text.substring(0,10));
                }
            }
        });
        searchView.searchListener = new SearchView.SearchListener() {
            @Override
            public void actionSearch(String keyword) {
                searchMatch(keyword);
            }
        };

        emptyLayout = (LinearLayout) findViewById(R.id.phrase_search_empty_layout);
        makeButton = (TextView) findViewById(R.id.phrase_search_make);
        makeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user goes straight to the create route with from set to 3. Anyone
                // else is sent to login with the same origin values, so creation can continue
                // after login.
                if (UserUtils.isLogin()){
                    ARouter.getInstance().build("/custom/create")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .withInt("from", 3)
                            .navigation();
                } else {
                    LoginV2Activity.startWithFrom(PhraseSearchActivity.this, "create_phrase", 3);
                }

                CountUtil.doClick(80, 2945);
            }
        });

        CountUtil.doShow(80, 2942);
    }

    @Override
    public boolean hasTitleBar(){
        return false;
    }

    @Override
    public boolean hasTitleBarLeftBtn(){
        return false;
    }

    @Override
    public boolean hasTitleBarRightBtn(){
        return false;
    }

    @Override
    public boolean needFullScreen(){
        return false;
    }

    @Override
    public void titleBarLeftClick(){
        finish();
    }

    @Override
    public void titleBarRightClick(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDarkFont(true);
    }

    /**
     * Passes the row's id to the detail screen as a string extra. Unlike the category fragment, it
     * does not wait for a result.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PhraseInfoData data = this.adapter.getItem(position);
        Intent intent = new Intent();
        intent.setClass(this, PhraseDetailActivity.class);
        intent.putExtra("phraseId", String.valueOf((data.id)));
        startActivity(intent);
    }

    /**
     * page is 1-based and is sent with each request. It goes back to 1 for every new keyword.
     */
    int page = 1;
    private int pageSize = 10;

    /**
     * A loading dialog is shown here and closed in both callbacks. When the fail branch goes on to
     * the phrase search, requestSearch's callbacks close it again.
     */
    private void searchMatch(final String text){
        if (searchPresenter != null) {
            showLoadingDialog();
            SearchMatchRequest request = new SearchMatchRequest();
            request.setAPP();
            request.tag = text;
            searchPresenter.searchMatch(PhraseSearchActivity.this, request, new IGetResultListener() {

                @Override
                public void success(Object o) {
                    dismissLoadingDialog();
                    if (emptyView != null) {
                        // A null match result shows the empty skin view and a non-null result
                        // hides it. In both cases no phrase search is run on this path.
                        emptyView.setVisibility(o == null ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void fial(Object o) {
                    dismissLoadingDialog();
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    startSearch(text);
                }
            });
        }
    }

    /**
     * Rejects an empty or null keyword with a toast and sends no request. Otherwise it stores the
     * keyword that onParams and the analytics calls read, and restarts at page 1.
     */
    private void startSearch(String keyword) {
        if(TextUtils.isEmpty(keyword)){
            ToastUtils.showToast(BaseApp.getContext(), "请输入内容");
            return;
        }
        this.keyword = keyword;
        page = 1;
        requestSearch();
    }

    final void requestSearch() {
        CQRequestTool.phraseSearch(BaseApp.getContext(), PhraseInfoWithCategoryModel.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // The keyword and page are read when the request is built, so loadNextPage's
                // increment takes effect.
                params.put("keyword", keyword, new boolean[]{});
                params.put("page", page, new boolean[]{});
                params.put("size", pageSize, new boolean[]{});
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                dismissLoadingDialog();
                PhraseInfoWithCategoryModel phraseModel = (PhraseInfoWithCategoryModel) response;
                // No data on page 1 shows the empty layout. No data on a later page just ends
                // load-more and keeps the existing rows.
                if (phraseModel.data == null || phraseModel.data.size() <= 0) {
                    if(page == 1){
                        showEmpty();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    showResults(phraseModel.data);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg, Object response) {
                dismissLoadingDialog();
                // A page 1 failure is shown as an empty result. A later failure undoes the page
                // increment and also ends load-more, so that page is not requested again
                // automatically.
                if(page == 1){
                    showEmpty();
                } else {
                    page--;
                    adapter.loadMoreEnd();
                }
            }
        });
    }

    /**
     * Page 1 makes the list visible and replaces its data. Later pages are appended.
     */
    private void showResults(List<PhraseInfoData> data){
        if(page == 1){
            resultList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            adapter.setNewData(data);

            Map<String, String> params = new HashMap<>();
            params.put("content", keyword);
            CountUtil.doShow(80, 2943, params);
        } else {
            adapter.addData(data);
        }
        adapter.loadMoreComplete();
        // A short page means the server has nothing more. For example, with pageSize 10, a page of
        // 7 items ends paging, while exactly 10 items allows one more request, which may come back
        // empty.
        if(data.size() < pageSize){
            adapter.loadMoreEnd();
        }
    }

    /**
     * Hides the result list and shows the empty layout with the create button, then reports the
     * keyword that found nothing.
     */
    private void showEmpty(){
        resultList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("content", keyword);
        CountUtil.doShow(80, 2944, params);
    }

    /**
     * Called by the adapter when the list end is reached. The page is raised first so the request
     * asks for the next page.
     */
    private void loadNextPage() {
        page++;
        requestSearch();
    }
}
