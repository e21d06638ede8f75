package com.qualavel.jm.community.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualavel.jm.community.R;
import com.qualavel.jm.community.activity.CommunityTopicDetailActivity;
import com.qualavel.jm.community.adapter.CommunityTopicListAdapter;
import com.qualavel.jm.community.bean.CommunityTopicBean;
import com.qualavel.jm.community.bean.resp.SubscriptBean;
import com.qualavel.jm.community.presenter.CommunityPresenter;
import com.qualavel.jm.community.presenter.view.ICommunityView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseMvpFragment;
import common.support.event.CommunityListEvent;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.QJPSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityTopicItemFragment extends BaseMvpFragment<ICommunityView, CommunityPresenter> implements ICommunityView {
    private QJPSwipeRefreshLayout mReloadView;
    private SwipeRecyclerView mDataRv;
    private CommunityTopicListAdapter mAdapter;
    private boolean isDestroy;
    private int mId = 0;//0时为最新
    private ArrayList<CommunityTopicBean> detailList;
    private String type;
    private int page = 1;

    @Override
    protected CommunityPresenter createPresenter() {
        return new CommunityPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_commnuity_topic_item;
    }

    @Override
    public void afterCreate(Bundle bundle) {
        showLoadingDialog();
        initData();
        initRv();
        loadData();
    }


    private void initData() {
        if (getArguments() != null) {
            detailList = getArguments().getParcelableArrayList("data");
            SubscriptBean subscriptBean = getArguments().getParcelable("SubscriptBean");
            if (subscriptBean != null) {
                mId = subscriptBean.id;
                type = subscriptBean.txt;
            }
        }
    }

    private void loadData() {
        if (getActivity() == null || mPresenter == null) {
            return;
        }
        if (detailList != null && detailList.size() > 0) {
            page = 1;
            loadListSuccess(detailList);
            detailList = null;
        } else {
            page = 1;
            mPresenter.loadList(getActivity(), page, mId);
        }
        mReloadView.setRefreshing(false);
    }

    private void initRv() {
        mReloadView = mRootView.findViewById(R.id.id_reload_view);
        mDataRv = mRootView.findViewById(R.id.id_data_rv);
        mDataRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mAdapter = new CommunityTopicListAdapter(mId == 0);
        mDataRv.setAdapter(mAdapter);
        final int padding = DisplayUtil.dip2px(15);
        mDataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = padding;
            }
        });
        DefineLoadMoreView footerView = new DefineLoadMoreView(getActivity());
        mDataRv.addFooterView(footerView);
        mDataRv.setLoadMoreView(footerView);
        mDataRv.loadMoreFinish(false, true);
        mDataRv.setLoadMoreListener(this::loadMore);
        mReloadView.setOnRefreshListener(this::loadData);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (getActivity() == null) {
                return;
            }
            if (position < 0 || position >= adapter.getData().size()) {
                return;
            }
            CommunityTopicBean topicBean = (CommunityTopicBean) adapter.getData().get(position);
            if (topicBean == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), CommunityTopicDetailActivity.class);
            intent.putExtra("subject_id", topicBean.id);
            intent.putExtra("subject_position", position);
            startActivity(intent);
            HashMap<String, String> map = new HashMap<>();
            map.put("topicid", String.valueOf(topicBean.id));
            CountUtil.doClick(200, 3384, map);
        });
    }

    private void loadMore() {
        if (mPresenter == null) {
            return;
        }
        page++;
        mPresenter.loadList(getActivity(), page, mId);
    }

    @Override
    public void loadListSuccess(List<CommunityTopicBean> dataList) {
        if (isDestroy) {
            return;
        }
        dismissLoadingDialog();
        if (dataList == null || dataList.size() == 0) {
            mDataRv.loadMoreFinish(page == 1, false);
        } else {
            if (page == 1) {
                mAdapter.setNewData(dataList);
            } else {
                mAdapter.addData(dataList);
            }
            mDataRv.loadMoreFinish(false, true);
        }
    }

    @Override
    public void loadListFail() {
        if (isDestroy) {
            return;
        }
        dismissLoadingDialog();
        if (page > 1) {
            page--;
        }
        mDataRv.loadMoreFinish(false, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadMoreEvent(CommunityListEvent event) {
        if (isDestroy) {
            return;
        }
        if (event == null) {
            return;
        }
        if (mAdapter == null) {
            return;
        }
        if (event.position < 0 || event.position >= mAdapter.getData().size()) {
            return;
        }
        long visit = event.visit;
        CommunityTopicBean communityBean = mAdapter.getData().get(event.position);
        if (communityBean == null) {
            return;
        }
        communityBean.visit = visit;
        mAdapter.notifyItemChanged(event.position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    public boolean shouldRegisterEventBus() {
        return true;
    }
}
