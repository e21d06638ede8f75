/*
 * Lists the user's coupons in a paged RecyclerView run by CouponCenterPresenter. Pull-to-refresh
 * and reaching the end of the list call the presenter's refresh and loadMore, and the presenter
 * answers through couponsAdd2View, loadFinish and loadComplete. A refresh runs on every onResume,
 * so the list is reloaded each time the screen comes back to the front. One list callback decides
 * between showing the list and the empty view.
 */
package com.galvono.jm.md.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.galvono.jm.md.R;
import com.galvono.jm.md.adapter.CouponAdapter;
import com.galvono.jm.md.adapter.CouponItem;
import com.galvono.jm.md.presenter.CouponCenterPresenter;
import com.galvono.jm.md.presenter.view.ICouponCenterView;
import com.galvono.jm.md.widget.CouponEmptyView;
import com.galvono.jm.md.widget.LoadMoreRecyclerView;

import common.support.base.BaseMvpActivity;
import common.support.utils.CountUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券中心
 */
public class MdCouponCenterActivity extends BaseMvpActivity<ICouponCenterView, CouponCenterPresenter> implements ICouponCenterView {
    /**
     * Set in onDestroy; couponsAdd2View returns early once it is true.
     */
    private boolean isDestroy = false;
    private LoadMoreRecyclerView loadMoreRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CouponAdapter couponAdapter;
    private CouponEmptyView couponEmptyView;
    /**
     * Value of the "from" extra, 2 when absent; handed to the adapter before each non-empty list
     * is set.
     */
    private int from;

    @Override
    public int getContentView() {
        return R.layout.activity_coupon_center;
    }

    @Override
    public void initViews() {
        loadMoreRecyclerView = findViewById(R.id.couponRecyclerView);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        couponEmptyView = findViewById(R.id.couponEmptyView);
        loadMoreRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        couponAdapter = new CouponAdapter();
        loadMoreRecyclerView.setAdapter(couponAdapter);


        loadMoreRecyclerView.setLoadMoreListener(() -> mPresenter.loadMore());
        swipeRefreshLayout.setOnRefreshListener(() -> mPresenter.refresh());
        from = getIntent().getIntExtra("from", 2);
    }

    @Override
    public void initData() {
        setTitleText("我的优惠券");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A loading dialog is shown on each resume; couponsAdd2View dismisses it, but only while
        // the screen is not destroyed.
        showLoadingDialog();
        mPresenter.refresh();
    }

    @Override
    protected CouponCenterPresenter createPresenter() {
        return new CouponCenterPresenter();
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void couponsAdd2View(List<CouponItem> couponItems) {
        if (isDestroy) {
            return;
        }

        dismissLoadingDialog();
        Map<String, String> hashMap = new HashMap<>();
        // A null or empty list hides the whole swipe layout, which also removes the
        // pull-to-refresh gesture until a later onResume brings a non-empty list. Each outcome
        // reports the show event with coupon = 0 or 1.
        if (couponItems == null || couponItems.size() == 0) {
            couponEmptyView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
            hashMap.put("coupon", "0");
        } else {
            couponEmptyView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            couponAdapter.setFrom(from);
            couponAdapter.setCouponItems(couponItems);
            hashMap.put("coupon", "1");
        }
        CountUtil.doShow(4, 3371, hashMap);
    }

    @Override
    public void loadFinish() {
        // Clears both the load-more and pull-to-refresh indicators, whichever one started the
        // request.
        loadMoreRecyclerView.setLoading(false);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void loadComplete() {
        // Tells the list view that paging has reached its end.
        loadMoreRecyclerView.setComplete(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        dismissLoadingDialog();
    }

    @Override
    public Context getContext() {
        return this;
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
}
