/*
 * Shows a paged list of MdDetailBean records loaded by MdDetailPresenter. The page field is shared
 * between the load-more listener, which advances it before asking for the next page, and the
 * callbacks. The callbacks use it to decide whether to replace or append data, show the empty
 * view, or step back after a failure. Page 1 is requested once when the screen starts.
 */
package com.galvono.jm.md.ui;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvono.jm.md.R;
import com.galvono.jm.md.adapter.MdDetailAdapter;
import com.galvono.jm.md.modle.MdDetailBean;
import com.galvono.jm.md.presenter.MdDetailPresenter;
import com.galvono.jm.md.presenter.view.IMdDetailView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseMvpActivity;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.DefineLoadMoreView;

import java.util.List;

public class MdDetailActivity extends BaseMvpActivity<IMdDetailView, MdDetailPresenter> implements IMdDetailView {
    private SwipeRecyclerView mDataRv;
    /**
     * 1-based page last requested: set to 1 in initData, incremented by load-more, decremented
     * after a failed later page.
     */
    private int page;
    private MdDetailAdapter adapter;
    private TextView mEmpytView;
    private boolean isDestroy;

    @Override
    protected MdDetailPresenter createPresenter() {
        return new MdDetailPresenter();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_md_detail;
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
        setTitleText("萌豆明细");
        initRv();
        titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void initData() {
        page = 1;
        showLoadingDialog();
        loadData();
    }

    private void initRv() {
        mDataRv = findViewById(R.id.id_data_rv);
        mEmpytView = findViewById(R.id.id_empty_view);
        mEmpytView.setVisibility(View.GONE);
        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MdDetailAdapter();
        mDataRv.setAdapter(adapter);
        mDataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets a 10 dp gap above it, the first one included.
                outRect.top = DisplayUtil.dip2px(10.0F);
            }
        });

        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(this);
        mDataRv.addFooterView(loadMoreView);
        mDataRv.setLoadMoreView(loadMoreView);
        // The same view serves as footer and load-more indicator; loadMoreFinish(false, true)
        // marks the list as non-empty with more to come, so reaching the end can start a load
        // before any data has arrived.
        mDataRv.loadMoreFinish(false, true);

        mDataRv.setLoadMoreListener(() -> {
            page++;
            loadData();
        });
    }

    private void loadData() {
        mPresenter.loadData(this, page);
    }

    @Override
    public void loadSuccess(List<MdDetailBean> beans) {
        if (isDestroy) {
            return;
        }
        dismissLoadingDialog();
        if (beans != null && beans.size() > 0) {
            // A non-empty page 1 replaces whatever the adapter held, so a reload never duplicates
            // rows; later pages are appended.
            if (page == 1) {
                mEmpytView.setVisibility(View.GONE);
                mDataRv.setVisibility(View.VISIBLE);
                adapter.setNewData(beans);
            } else {
                adapter.addData(beans);
            }
            mDataRv.loadMoreFinish(false, true);
        } else {
            // An empty answer ends paging. On page 1 it also marks the data as empty and swaps the
            // list for the empty view. Example: page 4 returns no rows, giving
            // loadMoreFinish(false, false) while keeping the rows of pages 1 to 3.
            mDataRv.loadMoreFinish(page == 1, false);
            if (page == 1) {
                mEmpytView.setVisibility(View.VISIBLE);
                mDataRv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void loadDataFail(String msg) {
        if (isDestroy) {
            return;
        }
        dismissLoadingDialog();
        // A failed page 1 only shows the toast; page stays 1 and nothing here requests it again.
        ToastUtils.showToast(this, msg);
        // Rolls page back so the next load-more asks for the failed page again.
        if (page > 1) {
            page--;
            // Marks the list as having more pages so the repeat request can start.
            mDataRv.loadMoreFinish(false, true);
        }
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy() so late presenter callbacks are dropped.
        isDestroy = true;
        super.onDestroy();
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
}
