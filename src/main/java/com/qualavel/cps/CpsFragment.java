/*
 * Shows products in a two-column staggered grid under a horizontal strip of selectable filter
 * entries, driven by CpsPresenter through the ICpsView callbacks. Each full load resets the page
 * to 1, reloads the menu and requests page 1 with the current filter ids. Load-more increments the
 * page and requests the next one with the same filters. loadSuccess replaces the list on page 1,
 * appends otherwise, and reports the shown product ids. Pull-to-refresh works only while the app
 * bar is fully expanded, and its expanded or collapsed state is posted over EventBus.
 */
package com.qualavel.cps;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.qualavel.cps.adapter.CpsMenuAdapter;
import com.qualavel.cps.bean.CpsBean;
import com.qualavel.cps.bean.CpsMenuBean;
import com.qualavel.cps.event.AppBarEvent;
import com.qualavel.cps.presenter.CpsPresenter;
import com.qualavel.cps.presenter.view.ICpsView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseActivity;
import common.support.base.BaseMvpFragment;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.QJPSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CpsFragment extends BaseMvpFragment<ICpsView, CpsPresenter> implements
        ICpsView {

    private SwipeRecyclerView mDataRv;
    private QJPSwipeRefreshLayout mQJPSwipeRefreshLayout;
    private AppBarLayout mAppBarLayout;
    private View mEmptyView, mDividerView;
    private RecyclerView mMenuRv;

    private CpsAdapter mCpsAdapter;
    private CpsMenuAdapter mCpsMenuAdapter;
    /**
     * Page most recently requested, starting at 1; loadSuccess reads it on arrival to choose
     * between replacing and appending.
     */
    private int mPageNum;

    /**
     * Set in onDestroy; presenter callbacks return early once it is true so they leave the views
     * alone.
     */
    private boolean isDestroy;
    private DefineLoadMoreView loadMoreView;
    private static final int DATA_SPAN_COUNT = 2;

    /**
     * Comma-joined ipId values of the selected menu entries, sent with every list request; null
     * until a selection is made, empty once it is cleared.
     */
    private String mCurrentIpList;
    /**
     * Defaults to 1 if setFrom is never called; handed to the adapter on each non-empty load and
     * put into show events.
     */
    private int from = 1;

    @Override
    protected CpsPresenter createPresenter() {
        return new CpsPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frgment_cps;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        initView();
        initDataRv();

        initListener();

        // The loading dialog is dismissed only in loadMenuSuccess, not when the product list
        // arrives.
        showLoadingDialog();
        loadData();
    }

    /**
     * Each call also records a show event, so calling it twice records two.
     */
    public void setFrom(int from) {
        this.from = from;
        HashMap<String, String> map = new HashMap<>();
        map.put("from", String.valueOf(from));
        CountUtil.doShow(1, 3334, map);
    }

    /**
     * Reports every product currently in the adapter, not only the last page; does nothing before
     * afterCreate has built the adapter.
     */
    public void report() {
        if (mCpsAdapter != null) {
            report3365(mCpsAdapter.getData());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Activity activity = getActivity();
        if (isVisibleToUser && activity instanceof BaseActivity) {
            ((BaseActivity)activity).setStatusBarDarkFont(true);
        }
    }

    private void initView() {
        mDataRv = mRootView.findViewById(R.id.id_product_list_srv);
        mQJPSwipeRefreshLayout = mRootView.findViewById(R.id.id_rl);

        mAppBarLayout = mRootView.findViewById(R.id.id_app_bar);
        mMenuRv = mRootView.findViewById(R.id.id_menu_rv);
        mEmptyView = mRootView.findViewById(R.id.id_layout_empty_ll);
        mDividerView = mRootView.findViewById(R.id.id_divider_view);
        mDividerView.setVisibility(View.GONE);
    }

    private void initDataRv() {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(DATA_SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
        mDataRv.setLayoutManager(layoutManager);
        mDataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // With the 15dp right padding below, this gives 15dp at both edges and between the
                // columns, the 45dp CpsAdapter subtracts when sizing cells.
                outRect.top = DisplayUtil.dip2px(10);
                outRect.left = DisplayUtil.dip2px(15);
            }
        });
        mDataRv.setPadding(0, 0, DisplayUtil.dip2px(15), 0);
        loadMoreView = new DefineLoadMoreView(getContext());
        mDataRv.addFooterView(loadMoreView);
        mDataRv.setLoadMoreView(loadMoreView);
        // SwipeRecyclerView's loadMoreFinish(dataEmpty, hasMore): starts as not empty with more to
        // load.
        mDataRv.loadMoreFinish(false, true);
        mCpsAdapter = new CpsAdapter();
        mDataRv.setAdapter(mCpsAdapter);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mMenuRv.setLayoutManager(layoutManager1);
        mMenuRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = itemParams.getViewLayoutPosition();
                // The first menu entry gets a 15dp leading inset to line up with the grid; later
                // ones sit 5dp apart.
                if (position == 0) {
                    outRect.left = DisplayUtil.dip2px(15);
                } else {
                    outRect.left = DisplayUtil.dip2px(5);
                }
                outRect.bottom = DisplayUtil.dip2px(15);
            }
        });
        mCpsMenuAdapter = new CpsMenuAdapter();
        mMenuRv.setAdapter(mCpsMenuAdapter);
        mEmptyView.setVisibility(View.GONE);
    }

    private void initListener() {
        mDataRv.setLoadMoreListener(() -> {
            // Incremented before the request so loadSuccess sees a page above 1 and appends.
            mPageNum++;
            mPresenter.loadCpsList(getContext(), mPageNum, mCurrentIpList);
        });

        mQJPSwipeRefreshLayout.setOnRefreshListener(() -> {
            loadData();
        });

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and negative while collapsing.
                mQJPSwipeRefreshLayout.setEnabled(verticalOffset >= 0);
                showTitleView(appBarLayout, verticalOffset);
            }
        });

        mCpsMenuAdapter.setSelectedList(new CpsMenuAdapter.ICpsMenuListener() {
            @Override
            public void onSelected(List<CpsMenuBean> list) {
                if (list != null && list.size() > 0) {
                    StringBuilder ipListBuilder = new StringBuilder();
                    for (CpsMenuBean cpsMenuBean : list) {
                        ipListBuilder.append(cpsMenuBean.ipId);
                        ipListBuilder.append(",");
                    }
                    // Substring over the full length keeps the last comma, so ids 3 and 7 give
                    // "3,7,".
                    String ipList = ipListBuilder.substring(0, ipListBuilder.length());
                    mCurrentIpList = ipList;
                } else {
                    mCurrentIpList = "";
                }

                // Any selection change, including clearing it, restarts from page 1.
                loadData();
            }
        });
    }

    private void loadMenuData() {
        mPresenter.loadCpsMenu(getContext());
    }

    private void loadData() {
        // Reset before the request so the response replaces the list instead of appending.
        mPageNum = 1;
        loadMenuData();
        mPresenter.loadCpsList(getContext(), mPageNum, mCurrentIpList);
    }

    private void showTitleView(AppBarLayout appBarLayout, int verticalOffset) {
        // Fully expanded posts AppBarEvent(true) and hides the divider; fully collapsed (offset
        // magnitude at least the total scroll range) shows it and posts AppBarEvent(false); in
        // between only hides the divider and posts nothing, so subscribers keep the last posted
        // state.
        if (verticalOffset == 0) {
            mDividerView.setVisibility(View.GONE);
            EventBus.getDefault().post(new AppBarEvent(true));
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            mDividerView.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new AppBarEvent(false));
        } else {
            mDividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMenuSuccess(List<CpsMenuBean> menuBeanList) {
        if (isDestroy) {
            return;
        }
        dismissLoadingDialog();
        // A null or empty menu only hides the strip; the adapter keeps its earlier entries.
        if (menuBeanList != null && menuBeanList.size() > 0) {
            mMenuRv.setVisibility(View.VISIBLE);
            mCpsMenuAdapter.setNewData(menuBeanList);
        } else {
            mMenuRv.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadSuccess(List<CpsBean.Product> products) {
        if (isDestroy) {
            return;
        }
        mQJPSwipeRefreshLayout.setRefreshing(false);
        if (products != null && products.size() > 0) {
            mDataRv.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);

            // A non-empty page always reports more to load; the end is found only when a later
            // page comes back empty.
            mDataRv.loadMoreFinish(false, true);

            mCpsAdapter.setFrom(from);
            if (mPageNum == 1) {
                mCpsAdapter.setNewData(products);
            } else {
                mCpsAdapter.addData(products);
            }
            report3365(products);
        } else {
            // An empty first page clears the list and shows the empty view, then
            // loadMoreFinish(true, false); an empty later page keeps loaded items and calls
            // loadMoreFinish(false, false).
            if (mPageNum == 1) {
                mCpsAdapter.setNewData(new ArrayList<>());
                mEmptyView.setVisibility(View.VISIBLE);
                mDataRv.setVisibility(View.GONE);
            }
            mDataRv.loadMoreFinish(mPageNum == 1, false);
        }

    }

    @Override
    public boolean isLazy() {
        return true;
    }

    /**
     * Joins product ids each followed by a comma, e.g. ids 11 and 12 give "11,12,", and records a
     * show event with them and from; null or empty lists record nothing.
     */
    private void report3365(List<CpsBean.Product> products) {
        if (products != null && products.size() > 0) {
            StringBuilder idBuilder = new StringBuilder();
            for (CpsBean.Product item : products) {
                idBuilder.append(item.id);
                idBuilder.append(",");
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("content", idBuilder.toString());
            map.put("from", "" + from);
            CountUtil.doShow(1, 3336, map);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so late presenter callbacks are ignored from here on.
        isDestroy = true;
    }
}
