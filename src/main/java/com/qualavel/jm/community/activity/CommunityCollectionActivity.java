/*
 * Shows the user's collected emotions in a four-column grid that loads more items as the list
 * scrolls, and lets an item be sent to a topic post. initViews reads subject_id and builds the
 * list. initData asks the presenter for page 1, and loadMore bumps pageNum before each further
 * request, so loadSuccess can tell from pageNum whether to replace or append. Tapping an item
 * opens a confirm dialog whose button hands the bean and subjectId to the presenter's
 * submitComment. submitSuccess then calls CountUtil.doClick with from=1.
 */
package com.qualavel.jm.community.activity;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.jm.community.R;
import com.qualavel.jm.community.adapter.CommunityCollectionAdapter;
import com.qualavel.jm.community.presenter.CommunityCollectionPresenter;
import com.qualavel.jm.community.presenter.view.ICommunityCollectionView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseMvpActivity;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏
 */
public class CommunityCollectionActivity extends BaseMvpActivity<ICommunityCollectionView, CommunityCollectionPresenter> implements ICommunityCollectionView {

    private SwipeRecyclerView mDataRv;
    private CommunityCollectionAdapter mAdapter;
    /**
     * Page last requested. It starts at 1 to match initData's literal first request and is
     * incremented before each load-more request; loadSuccess reads it to choose between replacing
     * and appending.
     */
    private int pageNum = 1;
    /**
     * Topic id from the launching intent, -1 when the extra is absent, passed unchanged to
     * submitComment.
     */
    private int subjectId;

    @Override
    protected CommunityCollectionPresenter createPresenter() {
        return new CommunityCollectionPresenter();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_community_collection;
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
        showLoadingDialog();

        setTitleText("我的收藏");

        subjectId = getIntent().getIntExtra("subject_id", -1);

        mDataRv = (SwipeRecyclerView) findViewById(R.id.id_data_list);
        initRv();
    }

    @Override
    public void initData() {
        mPresenter.loadFavorOtherEmotions(1);
    }

    private void initRv() {
        mAdapter = new CommunityCollectionAdapter();
        mDataRv.setLayoutManager(new GridLayoutManager(this, 4));
        mDataRv.setAdapter(mAdapter);
        // Offsets each cell 8dp from the left and top only; the cells get no right or bottom
        // spacing.
        mDataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DisplayUtil.dip2px(8);
                outRect.top = DisplayUtil.dip2px(8);
            }
        });
        mDataRv.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // 点击后确认是否直接发送到话题帖子
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            String content = "是否直接发送到话题帖子？";
            PublicDialogUtils.getInstance().showOneButtonAlertDialogWithClose(content, "", this, "确定", onClick -> {
                if (mPresenter == null) {
                    return;
                }
                // The bean is looked up when the dialog button is pressed, using the position
                // captured at item click.
                EmotionBean bean = (EmotionBean) adapter.getData().get(position);
                mPresenter.submitComment(this, bean, subjectId);
                PublicDialogUtils.getInstance().dismissDialog();
            });
        });
        DefineLoadMoreView footer = new DefineLoadMoreView(this);
        mDataRv.addFooterView(footer);
        mDataRv.setLoadMoreView(footer);
        // Initial state reports the list as not empty with more data to come, so the footer can
        // trigger load-more.
        mDataRv.loadMoreFinish(false, true);
    }

    public void loadMore() {
        pageNum++;
        mPresenter.loadFavorOtherEmotions(pageNum);
    }

    @Override
    public void loadSuccess(List<EmotionBean> list) {
        // The presenter's callback may arrive after the screen is destroyed; returning early keeps
        // it from touching the views of a finished screen.
        if (isDestroyed) {
            return;
        }
        dismissLoadingDialog();
        if (list == null || list.size() == 0) {
            // An empty page ends paging. On page 1 the list is reported empty (dataEmpty true,
            // hasMore false); on, say, page 3 it is reported non-empty with no more data. pageNum
            // is not rolled back.
            mDataRv.loadMoreFinish(pageNum == 1, false);
            return;
        }
        if (pageNum == 1) {
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
        }
        // Any non-empty page is taken to mean more may follow, so load-more stays on until an
        // empty page arrives.
        mDataRv.loadMoreFinish(false, true);
    }

    @Override
    public void submitSuccess() {
        if (isDestroyed) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("from", "1");
        CountUtil.doClick(200, 3392, map);
    }
}
