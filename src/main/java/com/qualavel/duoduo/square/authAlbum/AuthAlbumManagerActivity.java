/*
 * Shows the user's own albums as a three-column paged grid with an upload button, loading pages of
 * 30 through AuthAlbumManagerPresenter, which calls back into showAlbums. Loading starts in
 * onResume rather than initData, and each resume reloads page 1 under the loading overlay, so the
 * grid is refreshed whenever the screen comes back to the front. pageIndex is shared by onResume,
 * the load-more listener and showAlbums: the first two set it before requesting, and showAlbums
 * reads it to choose between replacing and appending. Tapping an item opens the author-side detail
 * route.
 */
package com.qualavel.duoduo.square.authAlbum;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.adapter.AuthAlbumManagerAdapter;
import com.qualavel.duoduo.square.authAlbum.presenter.AuthAlbumManagerContract;
import com.qualavel.duoduo.square.authAlbum.presenter.AuthAlbumManagerPresenter;

import common.support.base.BaseActivity;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.ViewOnClickListener;
import common.support.widget.loading.LoadingView;

import java.util.List;

public class AuthAlbumManagerActivity extends BaseActivity implements AuthAlbumManagerContract.View {


    private AuthAlbumManagerPresenter presenter;
    private RecyclerView recyclerView;
    private View uploadButton;

    @Override
    public int getContentView() {
        return R.layout.activity_auth_album_manager;
    }

    @Override
    public boolean needFullScreen() {
        return false;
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
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public void titleBarRightClick() {
    }

    @Override
    public void initViews() {
        setTitleText("专辑管理");
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        presenter = new AuthAlbumManagerPresenter(this);
        recyclerView = findViewById(R.id.auth_album_recycle_view);
        uploadButton = findViewById(R.id.auth_album_manager_upload_btn);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/authAlbum/upload")
                        .navigation();
                CountUtil.doClick(83, 3166);
            }
        });
        // Item width: offset is 10dp, usable width is the screen minus 2 offsets, and 3 more
        // offsets are removed for the gaps before dividing by 3; e.g. 1080px at density 3 gives
        // offset 30, usable width 1020 and itemWidth (1020 - 90) / 3 = 310.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        adapter = new AuthAlbumManagerAdapter(R.layout.auth_album_manager_item);
        int offset = DisplayUtil.dip2px(10);
        int halfOffset = offset / 2;
        int canUseWidth = DisplayUtil.screenWidthPx - 2 * offset;
        int itemWidth = (canUseWidth - 3 * offset) / 3;
        // Handed to the adapter so it can size each cell; 3 cells of 310 plus 3 × (15 + 15) of
        // decoration insets add back up to the 1020 usable width.
        adapter.itemWidth = itemWidth;
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the author detail route with FROM set to 0, while the public list screen
                // sends 1 to its own detail route.
                AuthAlbumBaseBean data = (AuthAlbumBaseBean) adapter.getData().get(position);
                ARouter.getInstance().build("/authAlbum/detail/author")
                        .withString("AUTH_ALBUM_DETAIL_NAME", data.name)
                        .withLong("AUTH_ALBUM_DETAIL_ID", data.id)
                        .withInt("AUTH_ALBUM_DETAIL_FROM", 0)
                        .navigation();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is advanced before the request, so showAlbums sees a value above
                // 1 and appends.
                pageIndex++;
                presenter.loadAlbums(pageIndex, pageSize);
            }
        }, recyclerView);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Half an offset on each side, so adjacent cells end up one full offset apart
                // horizontally; top and bottom each get a full offset.
                outRect.left = halfOffset;
                outRect.right = halfOffset;
                outRect.top = halfOffset * 2;
                outRect.bottom = halfOffset * 2;
            }
        });
        recyclerView.setAdapter(adapter);
        CountUtil.doShow(83, 3165);
    }

    /**
     * Intentionally empty: the first load happens in onResume, which also runs on first display.
     */
    @Override
    public void initData() {

    }

    private AuthAlbumManagerAdapter adapter;
    LoadingView loadingView;
    /**
     * 1-based page number; page 1 means replace, anything higher means append.
     */
    private int pageIndex = 1;
    /**
     * Request size and also the threshold below which a page is taken as the last one.
     */
    private int pageSize = 30;

    @Override
    public void onResume() {
        super.onResume();
        if (loadingView == null) {
            loadingView = new LoadingView(this, findViewById(R.id.auth_album_manager_root_view));
        }
        loadingView.displayLoadView("正在加载");
        // Each resume restarts from page 1, so showAlbums replaces whatever the grid held before.
        pageIndex = 1;
        presenter.loadAlbums(pageIndex, pageSize);
    }

    @Override
    public final void showAlbums(List<AuthAlbumBaseBean> list) {
        if (loadingView != null) {
            loadingView.dismissLayoutView();
        }
        if (pageIndex == 1) {
            if (list == null || list.size() == 0) {
                // With no albums, the upload button is hidden because the empty view carries its
                // own upload button with the same route and click statistic.
                uploadButton.setVisibility(View.GONE);
                View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_common_empty, null);
                TextView textView = emptyView.findViewById(R.id.common_empty_title);
                textView.setText("空荡荡的，快来上传表情吧～");
                TextView btn = emptyView.findViewById(R.id.common_empty_btn);
                btn.setVisibility(View.VISIBLE);
                btn.setText("上传专辑");

                btn.setOnClickListener(new ViewOnClickListener() {
                    @Override
                    public void onClick() {
                        ARouter.getInstance().build("/authAlbum/upload")
                                .navigation();
                        CountUtil.doClick(83, 3166);
                    }
                });
                // Clearing the data first lets the empty view appear even if an earlier resume had
                // filled the grid.
                adapter.setNewData(null);
                adapter.setEmptyView(emptyView);
            } else {
                uploadButton.setVisibility(View.VISIBLE);
                adapter.setNewData(list);
                // A short first page disables load-more; e.g. 12 albums turns it off, while
                // exactly 30 keeps it on and triggers a request for page 2.
                if (list.size() < pageSize) {
                    adapter.setEnableLoadMore(false);
                }
                adapter.loadMoreComplete();
            }
        } else {
            // For later pages, load-more is disabled by either an empty page or a short one.
            if (list == null || list.size() == 0) {
                adapter.setEnableLoadMore(false);
            } else {
                adapter.addData(list);
                if (list.size() < pageSize) {
                    adapter.setEnableLoadMore(false);
                }
            }
            adapter.loadMoreComplete();
        }
    }

    private void showLoading() {
        if (loadingView == null) {
            loadingView = new LoadingView(this, findViewById(R.id.auth_album_manager_root_view));
        }
        loadingView.displayLoadView("正在加载");
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.dismissLayoutView();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is flagged as detached before the base class tears the activity down.
        presenter.detached = true;
        super.onDestroy();
    }
}
