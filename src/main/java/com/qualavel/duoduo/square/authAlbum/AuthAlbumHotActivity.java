/*
 * Shows a paged, vertical list of popular albums, 30 per request, and opens an album's detail
 * screen when one is tapped. The load-more callback increments page and runs initData again. The
 * request callbacks pass the albums, or null for an empty or failed response, to renderAlbums.
 * renderAlbums chooses between the empty view, a first page with a header row and an appended page
 * by whether the adapter already holds items. The destroyed flag keeps late callbacks away from
 * the views after onDestroy.
 */
package com.qualavel.duoduo.square.authAlbum;

import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.adapter.AuthAlbumHotAdapter;
import com.qualavel.duoduo.square.authAlbum.mode.AuthAlbumHotResponse;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.widget.loading.LoadingView;

import java.util.List;

public class AuthAlbumHotActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private AuthAlbumHotAdapter adapter;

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
    public void titleBarRightClick() {

    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_auth_album_hot;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void initViews() {
        setTitleText("专辑热度榜");
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        recyclerView = findViewById(R.id.auth_album_hot_recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AuthAlbumHotAdapter();
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // Turns the empty view off for later pages. Page goes up before initData, because
                // onParams reads it when the request is built.
                adapter.isUseEmpty(false);
                page++;
                initData();
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Navigates to the detail route with the album's name, its id and a from value of
                // 2, then reports the id through clickAlbumDetail.
                AuthAlbumBaseBean bean = (AuthAlbumBaseBean) adapter.getData().get(position);
                ARouter.getInstance().build("/authAlbum/detail")
                        .withString("AUTH_ALBUM_DETAIL_NAME", bean.name)
                        .withLong("AUTH_ALBUM_DETAIL_ID", bean.id)
                        .withInt("AUTH_ALBUM_DETAIL_FROM", 2)
                        .navigation();
                AuthAlbumHelper.clickAlbumDetail(bean.id);
            }
        });
        recyclerView.setAdapter(adapter);
        // Logs the list as shown once for each initViews call, before data arrives.
        AuthAlbumHelper.showAlbumList();
    }

    /**
     * Created on the first initData call and reused for every later page.
     */
    LoadingView loadingView;

    /**
     * Checked first in both request callbacks, so responses that arrive after onDestroy change no
     * views.
     */
    private boolean destroyed = false;

    /**
     * Starts at 1 and is incremented only by load-more. A failed request leaves it advanced.
     */
    private int page = 1;

    @Override
    public void initData() {
        if (loadingView == null) {
            loadingView = new LoadingView(AuthAlbumHotActivity.this,
                    (ViewGroup) findViewById(R.id.auth_album_hot_loading_view));
        }
        loadingView.displayLoadView("正在加载");
        CQRequestTool.requestAuthAlbumHot(BaseApp.getContext(), AuthAlbumHotResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {

                params.put("page", page);
                params.put("size", 30);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                if (destroyed) {
                    return;
                }
                AuthAlbumHotResponse authAlbumResponse = (AuthAlbumHotResponse) data;
                // A missing data block or an empty album list is passed as null, the same way as a
                // failed request.
                if (authAlbumResponse.data != null
                        && authAlbumResponse.data.albums != null
                        && authAlbumResponse.data.albums.size() > 0) {
                    renderAlbums(authAlbumResponse.data.albums);
                } else {
                    renderAlbums(null);
                }
            }

            @Override
            public void onFail(int failCode, String msg, Object object) {
                if (destroyed) {
                    return;
                }
                renderAlbums(null);
            }
        });
    }

    /**
     * Dismisses the loading view, then branches on whether the adapter is still empty. Unlike the
     * author list, it adds no footer when paging ends; it only turns load-more off.
     */
    public final void renderAlbums(List<AuthAlbumBaseBean> allBeans) {
        if (null != loadingView) {
            loadingView.dismissLayoutView();
        }
        if (adapter.getItemCount() == 0) {
            if (allBeans == null || allBeans.size() == 0) {
                View emptyView = LayoutInflater.from(this).inflate(R.layout.expression_subject_empty_view, null);
                TextView tv = emptyView.findViewById(R.id.loading_error_msg);
                tv.setText("没有找到任何专辑");
                adapter.setEmptyView(emptyView);
                // An empty first page shows the "no albums" view and marks paging as finished.
                adapter.loadMoreEnd();
            } else {
                AuthAlbumBaseBean headerBean = new AuthAlbumBaseBean();
                // Marks the header row, which is inserted at index 0. The size check below counts
                // it, so 29 albums give 30 entries and keep load-more enabled, while 28 give 29
                // and disable it.
                headerBean.itemType = 2;
                allBeans.add(0, headerBean);
                if (allBeans.size() < 30) {
                    adapter.setNewData(allBeans);
                    adapter.setEnableLoadMore(false);
                    adapter.loadMoreComplete();
                } else {
                    adapter.setNewData(allBeans);
                    adapter.loadMoreComplete();
                }
            }
        } else {
            // An empty or failed later page turns load-more off. A non-empty page is appended
            // whatever its length, so paging only stops at an empty page.
            if (allBeans == null || allBeans.size() == 0) {
                adapter.setEnableLoadMore(false);
                adapter.loadMoreComplete();
            } else {
                adapter.addData(allBeans);
                adapter.loadMoreComplete();
            }
        }
    }

    private void showLoading() {
        if (loadingView == null) {
            loadingView = new LoadingView(AuthAlbumHotActivity.this,
                    (ViewGroup) findViewById(R.id.auth_album_hot_loading_view));
        }
        loadingView.displayLoadView("正在加载");
    }

    private void hideLoading() {
        if (null != loadingView) {
            loadingView.dismissLayoutView();
        }
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so that in-flight request callbacks return early.
        destroyed = true;
        super.onDestroy();
    }
}
