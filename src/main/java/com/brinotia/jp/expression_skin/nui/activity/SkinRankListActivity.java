/*
 * Shows a ranking of skins, titled as downloads, in a two-column grid: the top three skins of the
 * first page go into a header view and the rest go below. Requests go through RankListPresenter
 * with the current page, and the results come back through loadSuccess or loadFailed. The page
 * field decides whether a reply replaces or appends data. initViews shows a loading dialog and
 * builds the list and header, initData requests the first page, and reaching the end calls
 * loadMore.
 */
package com.brinotia.jp.expression_skin.nui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.adapter.SkinCategoryListAdapter;
import com.brinotia.jp.expression_skin.presenter.IRankListView;
import com.brinotia.jp.expression_skin.presenter.impl.RankListPresenter;
import com.brinotia.jp.expression_skin.widget.SkinRankListHeadView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseMvpActivity;
import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinBean;
import common.support.utils.DisplayUtil;
import common.support.widget.DefineLoadMoreView;

import java.util.List;

public class SkinRankListActivity extends BaseMvpActivity<IRankListView, RankListPresenter> implements IRankListView{

    private SwipeRecyclerView mDataRv;
    private SkinCategoryListAdapter mAdapter;
    private SkinRankListHeadView mSkinRankListHeadView;
    /**
     * Set to 1 for the first request and incremented by loadMore; it is compared with 1 to choose
     * between replacing and appending.
     */
    private int page;

    @Override
    public int getContentView() {
        return R.layout.activtiy_skin_rank_list;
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
    protected RankListPresenter createPresenter() {
        return new RankListPresenter();
    }

    @Override
    public void initViews() {
        setTitleText("下载排行");
        loadingView();
        initDataRv();
        initHeadView();
    }

    @Override
    public void initData() {
        loadData();
    }


    private void loadingView(){
        showLoadingDialog();
    }

    private void initDataRv(){
        mDataRv = (SwipeRecyclerView)findViewById(R.id.id_data_rv);
        mAdapter = new SkinCategoryListAdapter();
        mDataRv.setAdapter(mAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        mDataRv.setLayoutManager(layoutManager);
        mDataRv.setLoadMoreView(new DefineLoadMoreView(this));
        mDataRv.setLoadMoreListener(() -> loadMore());
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Reads the item one before the reported position and casts it to SkinBean. It then
            // opens the detail screen in a new task with key_skin_from set to 9.
            SkinBean skinInfoVo = (SkinBean) adapter.getData().get(position-1);
            Intent intent = new Intent(this, SkinDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_skin_detail", skinInfoVo);
            intent.putExtra("key_skin_from", 9);
            startActivity(intent);
        });
        // No left or top offset is set, only right and bottom.
        mDataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                //设置列边距
                outRect.right = DisplayUtil.dip2px(15f);
                //设置行边距
                outRect.bottom = DisplayUtil.dip2px(15f);
            }
        });
    }

    private void initHeadView(){
        mSkinRankListHeadView = new SkinRankListHeadView(this);
        // Added as a header of the SwipeRecyclerView, so it sits above the grid; loadSuccess fills
        // it from the first page.
        mDataRv.addHeaderView(mSkinRankListHeadView);
    }

    private void loadData() {
        // Without a presenter nothing is requested and page is left as it is.
        if (mPresenter == null) {
            return;
        }
        page = 1;
        mPresenter.loadSkinList(SkinRankListActivity.this, page);
    }

    private void loadMore() {
        if (mPresenter == null) {
            return;
        }
        page += 1;
        mPresenter.loadSkinList(SkinRankListActivity.this, page);
    }

    @Override
    public void loadSuccess(List<CusSkinModule> list) {
        // The dialog is dismissed before the destroyed check, so it closes even when the result is
        // dropped.
        dismissLoadingDialog();
        if (isDestroyed) {
            return;
        }
        if (list != null && list.size() > 0) {
            if (page == 1) {
                // With more than three skins, the first three go to the header and the rest to the
                // grid. For example, a first page of 10 gives skins 0 to 2 to the header and 7
                // skins to the adapter. With three or fewer, all go to the grid and the header is
                // not set.
                if (list.size() >3){
                    mSkinRankListHeadView.setSkinList(list.subList(0, 3));
                    mAdapter.setNewData(list.subList(3, list.size()));
                }else {
                    mAdapter.setNewData(list);
                }
            } else {
                mAdapter.addData(list);
            }
            // Any non-empty page keeps load-more open, whatever its size.
            mDataRv.loadMoreFinish(false, true);
        } else {
            if (page == 1) {
                // An empty first page is reported as empty data; an empty later page just ends
                // load-more.
                mDataRv.loadMoreFinish(true, false);
            } else {
                mDataRv.loadMoreFinish(false, false);
            }
        }
    }

    @Override
    public void loadFailed() {
        dismissLoadingDialog();
        if (isDestroyed) {
            return;
        }
        // A failed first page only closes the dialog; a failed later page ends load-more with no
        // more data.
        if (page > 1) {
            mDataRv.loadMoreFinish(false, false);
        }
    }
}
