/*
 * Lists dynamic skins in a two-column grid with pull-to-refresh and paged load-more. Each request
 * goes through the skin model's getDynamicSkinList, which takes the page and size values through
 * onParams. On success the dynamicList goes to featchData, which decides whether more pages may
 * exist and passes rows to bindData. On failure the code either shows an error view for page 1 or
 * rolls back the page counter. The page field is shared by refresh, load-more and both callbacks,
 * so it must be set before getData runs.
 */
package com.brinotia.jp.expression_skin.nui.activity;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.adapter.SkinListAdapter;
import com.brinotia.jp.expression_skin.modle.ISkinMoudle;
import com.brinotia.jp.expression_skin.modle.SkinModleImp;
import com.brinotia.jp.expression_skin.presenter.ISkinPresenter;
import com.brinotia.jp.expression_skin.presenter.SkinPresenterImpl;
import com.lzy.okgo.model.HttpParams;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseActivity;
import common.support.model.GetSkinListResponse;
import common.support.model.skin.SkinBean;
import common.support.model.skin.CusSkinModule;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.loading.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class DynamicSkinActivity extends BaseActivity implements SwipeRecyclerView.LoadMoreListener  {

    private SwipeRecyclerView collectRecycleView;
    private DefineLoadMoreView loadMoreView;
    private LoadingView loadingView;
    private QJPSwipeRefreshLayout collectRefreshView;
    private ISkinMoudle mISkinMoudle;
    private ISkinPresenter skinPresenter;
    /**
     * One-based page number. It is reset to 1 on refresh, raised on load-more, and lowered again
     * when a later page fails.
     */
    private int page = 1;
    /**
     * Also used as the last-page test: a response with fewer than 8 items is treated as the final
     * page.
     */
    private int pageSize = 8;
    private SkinListAdapter skinListAdapter;

    @Override
    public int getContentView() {
        return R.layout.activity_dynamic_skin_list;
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
        return true;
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
        setTitleText("动效皮肤");
        CountUtil.doShow(21,2837);
        collectRecycleView = findViewById(R.id.collectRecycleView);
        collectRefreshView = findViewById(R.id.collectRefreshView);
        collectRefreshView.setOnRefreshListener(() -> onSwipeRefresh());
        collectRecycleView.setLoadMoreListener(this);
        loadMoreView = new DefineLoadMoreView(this);
        loadingView = new LoadingView(this, (ViewGroup) findViewById(R.id.search_result_root));
        skinListAdapter = new SkinListAdapter(R.layout.item_skin_list);
        collectRecycleView.addFooterView(loadMoreView);
        collectRecycleView.setLoadMoreView(loadMoreView);
        // Starts with the list marked as non-empty and having more data, so scrolling to the end
        // can trigger onLoadMore.
        collectRecycleView.loadMoreFinish(false, true);
        loadMoreView.setLoadMoreListener(this);
        // The loading view stays up until featchData dismisses it on data, or until an error or
        // no-data view replaces it.
        loadingView.displayLoadView();
    }

    @Override
    public void initData() {
        mISkinMoudle = new SkinModleImp();
        skinPresenter = new SkinPresenterImpl();
        int marginBottom = DisplayUtil.dp2px(13);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        collectRecycleView.setLayoutManager(manager);
        collectRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The same 13dp goes above and below every item, so two grid rows end up 26dp
                // apart.
                outRect.bottom = outRect.top = marginBottom;

            }
        });
        collectRecycleView.setAdapter(skinListAdapter);
        getData();
    }
    private void onSwipeRefresh() {
        try {
            // Resetting to 1 before the request makes bindData replace the list instead of
            // appending to it.
            page = 1;
            getData();
            // getData is asynchronous, so this runs before the response arrives and turns
            // load-more off until featchData turns it back on for a full page.
            collectRecycleView.loadMoreFinish(false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onLoadMore() {
        // Raised before the request so onParams sends the next page; onFail lowers it again if the
        // request fails.
        page++;
        getData();
    }

    public void getData() {
        mISkinMoudle.getDynamicSkinList(new NetUtils.OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", page);
                params.put("size", pageSize);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                try {
                    // The response can arrive after onDestroy; returning early keeps the callback
                    // away from the views of a finished screen.
                    if (isDestroyed) {
                        return;
                    }
                    GetSkinListResponse response = (GetSkinListResponse) data;
                    // The list may be null or empty; featchData treats both the same way.
                    ArrayList<CusSkinModule> datas = response.data.dynamicList;
                    featchData(datas);
                    collectRefreshView.setRefreshing(false);
                } catch (Throwable t) {

                }
            }

            @Override
            public void onFail(int reason, String message, Object target) {
                try {
                    if (isDestroyed) {
                        return;
                    }
                    // A failure on page 1 during a pull-to-refresh leaves the current list and
                    // shows no error view. Otherwise it shows the retry view. On a later page,
                    // lowering page means the next load-more asks for the same page again.
                    if (page == 1) {
                        if (!collectRefreshView.isRefreshing()) {
                            showErrorView(message);
                        }
                    } else {
                        page--;
                        collectRecycleView.loadMoreError(65537, message);
                    }
                    collectRefreshView.setRefreshing(false);
                } catch (Throwable t) {

                }
            }

        });
    }

    public void showNoData(){
        try {
            loadingView.displayNoDataView("暂无推荐皮肤", R.mipmap.search_kong, null);
        }catch (Exception e){
        }
    }

    public void featchData(List<CusSkinModule> datas){
        // With pageSize 8: 8 items are bound and load-more stays on. 5 items are bound, the footer
        // message is hidden and load-more is turned off. 0 items on page 1 show the no-data view.
        // 0 items on a later page only turn load-more off.
        if (datas != null && datas.size() > 0) {
            // The cast to ArrayList matches getData, which passes the response's ArrayList.
            bindData((ArrayList<CusSkinModule>) datas);
            loadingView.dismissLayoutView();
            if (datas.size() >= pageSize) {
                collectRecycleView.loadMoreFinish(false, true);
                return;
            } else {
                loadMoreView.setShowMessage(false);
            }
        } else { //没有数据的处理
            if (page == 1) {
                showNoData();
            }
        }
        collectRecycleView.loadMoreFinish(false, false);
    }

    public void bindData(ArrayList<CusSkinModule> datas){
        if (datas != null && datas.size() > 0){
            if (skinListAdapter != null){
                // Page 1 replaces the adapter data and sets the item click listener. Every later
                // page is appended with addData.
                if (page == 1) {
                    skinListAdapter.setNewData(datas);
                    skinListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            // Looks up the bean by position in the adapter's current data and
                            // passes it to the presenter with 0 as the last argument.
                            SkinBean skinBean = (SkinBean) adapter.getData().get(position);
                            skinPresenter.getSkinClick(DynamicSkinActivity.this,skinBean,0);
                        }
                    });
                    skinListAdapter.loadMoreComplete();
                    return;
                }
                skinListAdapter.addData(datas);
                skinListAdapter.loadMoreComplete();
            }
        }
    }


    public void showErrorView(String msg){
        try {
            // showErrorView is only reached when page is 1, so the retry tap hides the error,
            // shows the loading view and requests page 1 again.
            loadingView.displayNoDataView(msg,R.mipmap.common_loading_retry, R.mipmap.ic_wuwangluo, view -> {
                loadingView.dismissErrorView();
                loadingView.displayLoadView();
                getData();
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Set in onDestroy and checked by both network callbacks before they touch any view.
     */
    private boolean isDestroyed;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }
}
