/*
 * Loads the recently used emotions from the expression model and shows them through the same feeds
 * adapter as the nearby list. afterCreate wires the layout manager, adapter and model, then starts
 * a refresh through iRefresh. onRefresh reloads through refreshData, and both its success and
 * failure callbacks stop the refresh indicator.
 */
package com.qualavel.duoduo.square.main.fragment;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.EmotionResponse;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.main.adapter.NearbyExpressionFeedsAdapter;

import common.support.location.bean.Location;
import common.support.net.IGetResultListener;

import java.util.List;

/**
 * Lists recently used emotions in a three-column staggered grid. reachEnd does nothing, so there
 * is no paging.
 */
public class HotExpressionFragment extends BaseFeedsFragment {

    private RecyclerView recyclerView;

    private NearbyExpressionFeedsAdapter adapter;

    private IExpressionModle expressionModle;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nearby_expression;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        recyclerView = mRootView.findViewById(R.id.recycler_view);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        // With no gap handling, the layout manager does not move items between columns to fill
        // gaps after scrolling.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new NearbyExpressionFeedsAdapter();
        recyclerView.setAdapter(adapter);

        // refreshData dereferences expressionModle, so no refresh may run before this assignment.
        expressionModle = new ExpressionModleImpl(getActivity());

        iRefresh.startRefresh();
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * The location is discarded, because queryRecentlyUsedEmotions takes no location argument.
     */
    @Override
    public void setLocation(Location location) {

    }

    @Override
    public void refreshData() {
        expressionModle.queryRecentlyUsedEmotions(new IGetResultListener() {
            @Override
            public void success(Object result) {
                EmotionResponse response = (EmotionResponse) result;
                List<EmotionBean> tl = response.getData();
                // On success the fetched list is handed to the adapter before the refresh
                // indicator is stopped.
                adapter.setEmotionDataList(tl);
                iRefresh.stopRefresh();
            }

            @Override
            public void fial(Object result) {
                // A failed request leaves whatever the adapter already shows and only stops the
                // indicator; unlike the nearby feed, no error view is shown.
                iRefresh.stopRefresh();
            }
        });
    }

    @Override
    public void reachEnd(NestedScrollView nsv) {

    }

    /**
     * Returning true marks this fragment as lazy for BaseFeedsFragment.
     */
    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    public String getTitle() {
        // The title and the feed type return the same string.
        return "热门表情";
    }

    @Override
    public String getFeedType() {
        return "热门表情";
    }
}
