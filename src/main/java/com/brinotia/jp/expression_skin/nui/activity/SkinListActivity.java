/*
 * Shows one skin category as a two-column grid that loads pages of twenty skins from the network,
 * with pull-to-refresh and load-more at the bottom. initViews reads the category id and name from
 * the intent and wires the views. initData sets up the grid and fires the first request, and every
 * later request goes through getData, which sends the current page. A successful reply flows
 * through featchData, which reports the shown skins and decides whether more pages exist, and then
 * through bindData, which replaces or appends adapter data. The shared page counter is what tells
 * a first load or refresh apart from a load-more.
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
import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinCategoryResponse;
import common.support.net.NetUtils;
import common.support.net.Urls;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.loading.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkinListActivity extends BaseActivity implements SwipeRecyclerView.LoadMoreListener{

    /**
     * Intent extra keys. The id must be put as a long, since it is read with getLongExtra, and -1
     * means it is absent.
     */
    public static final String EXT_DATA_ID = "EXT_DATA_ID";
    public static final String EXT_DATA_NAME = "EXT_DATA_NAME";
    private long mCategoryId;
    private String mCategoryName;
    private SwipeRecyclerView mRecycleView;
    private QJPSwipeRefreshLayout mRefreshView;
    /**
     * page is 1-based and is reset to 1 on refresh. pageSize is sent as the size parameter and is
     * also the threshold in featchData: a reply with at least this many skins leaves load-more
     * enabled.
     */
    private int page = 1,pageSize = 20;
    private SkinListAdapter skinListAdapter;
    private DefineLoadMoreView loadMoreView;
    private LoadingView loadingView;
    /**
     * Set in onDestroy, so network callbacks that arrive afterwards return without touching views.
     */
    private boolean isDestroyed;
    private ISkinMoudle iSkinMoudle;
    private ISkinPresenter iSkinPresenter;

    @Override
    public int getContentView() {
        return R.layout.activity_skin_list;
    }

    @Override
    public void initViews() {
        Urls.refresh();
        UserUtils.refresh();
        // -1 is the default when the extra is missing. In that case the activity shows a toast and
        // finishes before any view is looked up.
        mCategoryId = getIntent().getLongExtra(EXT_DATA_ID, -1);
        mCategoryName = getIntent().getStringExtra(EXT_DATA_NAME);
        if (mCategoryId == -1) {
            ToastUtils.showSafeToast(this, "请求失败，请求稍后再试");
            finish();
            return;
        }
        setTitleText(mCategoryName);

        CountUtil.doShow(21, 2837);
        mRecycleView = (SwipeRecyclerView) findViewById(R.id.collectRecycleView);
        mRefreshView = (QJPSwipeRefreshLayout) findViewById(R.id.collectRefreshView);
        mRefreshView.setOnRefreshListener(this::onSwipeRefresh);

        mRecycleView.setLoadMoreListener(this);
        loadMoreView = new DefineLoadMoreView(this);
        loadingView = new LoadingView(this, (ViewGroup) findViewById(R.id.search_result_root));
        skinListAdapter = new SkinListAdapter(R.layout.item_skin_list);
        // The same DefineLoadMoreView serves as footer and as load-more view, and it is also given
        // this activity as its listener.
        mRecycleView.addFooterView(loadMoreView);
        mRecycleView.setLoadMoreView(loadMoreView);
        // loadMoreFinish(dataEmpty, hasMore): here the list is not empty and more is available, so
        // reaching the end can trigger onLoadMore.
        mRecycleView.loadMoreFinish(false, true);
        loadMoreView.setLoadMoreListener(this);
        // The loading view stays until featchData dismisses it, or until showNoData or
        // showErrorView replaces it.
        loadingView.displayLoadView();

    }

    @Override
    public void initData() {
        // initViews may have called finish() and returned before mRecycleView was set. This check
        // stops the setup below from using null views.
        if (isFinishing()) return;

        iSkinMoudle = new SkinModleImp();
        iSkinPresenter = new SkinPresenterImpl();

        // The 15 dp gap is applied to the left, top and bottom of every item, but not to the
        // right.
        int margin = DisplayUtil.dp2px(15);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRecycleView.setLayoutManager(gridLayoutManager);
        mRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = margin;
                outRect.top = margin;
                outRect.bottom = margin;
            }
        });
        mRecycleView.setAdapter(skinListAdapter);
        getData();
    }

    private void onSwipeRefresh() {
        try {
            // Going back to the first page makes the reply replace the list through setNewData
            // instead of appending to it.
            page = 1;
            getData();
            // Closes load-more while the refresh is pending; a reply with a full page opens it
            // again in featchData.
            mRecycleView.loadMoreFinish(false, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    @Override
    public void onLoadMore() {
        // Advances before requesting. onFail steps it back if this page fails, so the next attempt
        // asks for the same page.
        page++;
        getData();
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }

    public void getData(){
        // onParams reads mCategoryId, page and pageSize when it is called, so the request carries
        // the current page.
        iSkinMoudle.getSkinListByCategoryId(new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("moduleId", mCategoryId);
                params.put("page", page);
                params.put("size", pageSize);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                try {
                    // The return also skips setRefreshing below, so a destroyed activity's views
                    // are left alone. Any other exception is swallowed and the spinner is still
                    // stopped.
                    if (isDestroyed) return;
                    SkinCategoryResponse skinCategoryResponse = (SkinCategoryResponse) data;
                    if (skinCategoryResponse.data!=null&&skinCategoryResponse.data.skinModuleList!=null&&skinCategoryResponse.data.skinModuleList.size()>0){
                        // Only the first module's skin list is shown; any further modules in the
                        // reply are ignored.
                        List<CusSkinModule> skinModuleList = skinCategoryResponse.data.skinModuleList.get(0).skinInfoVOList;
                        featchData(skinModuleList);
                    }else {
                        // An empty reply on page 1 shows the empty view. On a later page it just
                        // closes load-more with no more data.
                        if (page == 1) showNoData();
                        else mRecycleView.loadMoreFinish(false, false);
                    }
                } catch (Throwable e) {
                }
                mRefreshView.setRefreshing(false);
            }

            @Override
            public void onFail(int errCode, String errMsg, Object source) {
                try {
                    if (isDestroyed) return;
                    // For page 1 the error view replaces the list only when no pull-to-refresh is
                    // running, so a failed refresh keeps the skins already shown.
                    if (page == 1) {
                        if (!mRefreshView.isRefreshing()) {
                            showErrorView(errMsg);
                        }
                    } else {
                        // Undoes onLoadMore's increment, and the load-more view shows the error
                        // text.
                        page--;
                        mRecycleView.loadMoreError(0x10001, errMsg);
                    }
                    mRefreshView.setRefreshing(false);
                } catch (Throwable e) {
                }
            }
        });
    }

    public void showNoData() {
        try {
            String noDataText = "暂无推荐皮肤";
            loadingView.displayNoDataView(noDataText, R.drawable.ic_common_empty_logo_kind_2, null);
        } catch (Exception ex) {

        }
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

    public void featchData(List<CusSkinModule> skinModuleList){
        if (skinModuleList != null&&skinModuleList.size()>0) {
            // bindData uses page to choose between replacing and appending.
            bindData((ArrayList<CusSkinModule>) skinModuleList);
            //上报
            StringBuffer idSb = new StringBuffer();
            StringBuffer nameNb = new StringBuffer();
            // Ids and names are joined with a comma after each one, so skins 3 and 7 give content
            // "3,7,". Both strings are sent together in one show report.
            for (CusSkinModule skinInfoVo : skinModuleList){
                idSb.append(skinInfoVo.id).append(",");
                nameNb.append(skinInfoVo.name).append(",");
            }
            Map<String,String> map = new HashMap<>();
            map.put("content",idSb.toString());
            map.put("name",nameNb.toString());
            CountUtil.doShow(21, 3102, map);

            this.loadingView.dismissLayoutView();
            // A full page of 20 or more skins means more may follow, so load-more stays enabled. A
            // short page, say 12 skins, falls through to hide the load-more message and close
            // load-more.
            if (skinModuleList.size()>=pageSize) {
                this.mRecycleView.loadMoreFinish(false, true);
                return;
            }
            this.loadMoreView.setShowMessage(false);

        }else {
            // Reached with a null or empty list. On a later page only load-more is closed.
            if (page == 1) showNoData();
        }
        this.mRecycleView.loadMoreFinish(false, false);
    }

    public void bindData(ArrayList<CusSkinModule> skinModuleList){
        SkinListAdapter temp;
        if (skinModuleList != null && skinModuleList.size() > 0 && (temp = skinListAdapter) != null) {
            // Page 1 replaces the data and sets the item-child click listener again; later pages
            // append.
            if (page == 1) {
                temp.setNewData(skinModuleList);
                temp.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // The clicked skin is handed to the presenter with 0 as its last argument,
                        // then reported with its id and name.
                        CusSkinModule skinInfoVo = (CusSkinModule) adapter.getData().get(position);
                        iSkinPresenter.getSkinClick(SkinListActivity.this,skinInfoVo,0);
                        Map<String,String> map = new HashMap<>();
                        map.put("content",skinInfoVo.id+"");
                        map.put("name",skinInfoVo.name);
                        CountUtil.doClick(21, 3103, map);

                    }
                });
                skinListAdapter.loadMoreComplete();
                return;
            }
            temp.addData(skinModuleList);
            skinListAdapter.loadMoreComplete();
        }
    }

    public void showErrorView(String str) {
        try {
            // Retry hides the error, shows the loading view again and repeats the request for the
            // current page. That page is 1, since the error view is only shown for page 1.
            loadingView.displayNoDataView(str, R.mipmap.common_loading_retry, R.drawable.ic_common_empty_logo_kind_2, v -> {
                loadingView.dismissErrorView();
                loadingView.displayLoadView();
                getData();
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }
}
