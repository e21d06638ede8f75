/*
 * Shows a paged, vertical list of authors fetched from the server, 30 per request, with a header
 * row and an action button below. initViews links the adapter's load-more callback to incrementing
 * page and calling initData again. initData shows the loading view and requests that page. Its
 * callbacks pass the authors, or null when the response is empty or the request fails, to
 * renderAuthors. renderAuthors chooses between the empty view, a first page and an appended page
 * by whether the adapter already holds items. It turns load-more off and adds a footer once paging
 * ends. The destroyed flag keeps callbacks that arrive after onDestroy away from the views.
 */
package com.qualavel.duoduo.square.authAlbum;

import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.adapter.AuthAlbumHighAdapter;
import com.qualavel.duoduo.square.authAlbum.mode.AuthAlbumHighBean;
import com.qualavel.duoduo.square.authAlbum.mode.AuthAlbumHighResponse;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.JumpUtils;
import common.support.widget.ViewOnClickListener;
import common.support.widget.loading.LoadingView;

import java.util.List;

public class AuthAlbumHighActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ImageView imageView;

    private AuthAlbumHighAdapter adapter;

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

    /**
     * Created on the first initData call and reused for every later page, so each request reuses
     * the same loading layout.
     */
    LoadingView loadingView;

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_auth_album_high;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void initViews() {
        setTitleText("原创达人榜");
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        recyclerView = findViewById(R.id.auth_album_high_recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AuthAlbumHighAdapter();
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Turns the empty view off before fetching further pages. Page is incremented
                // before initData, because onParams reads the field when the request is built.
                adapter.isUseEmpty(false);
                page++;
                initData();
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Takes the tapped author from the adapter data at that position. It opens the
                // author page with the user id as a string, then reports the same id through
                // clickAlbumShare.
                AuthAlbumHighBean bean = (AuthAlbumHighBean) adapter.getData().get(position);
                ARouter.getInstance().build("/account/author/info")
                        .withString("userId", bean.userId + "")
                        .navigation();
                AuthAlbumHelper.clickAlbumShare(bean.userId);
            }
        });
        recyclerView.setAdapter(adapter);
        imageView = findViewById(R.id.auth_album_hight_do_btn);
        imageView.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                // pageUrl is only filled from the first page's response. Until then, or if the
                // server sent none, taps do nothing.
                if (!TextUtils.isEmpty(pageUrl)) {
                    JumpUtils.openUrl(AuthAlbumHighActivity.this, pageUrl, true);
                }
            }
        });
        // Logs the screen as shown once for each initViews call, before any data has loaded.
        AuthAlbumHelper.showAlbumDetail();
    }

    /**
     * Set in onDestroy. Both request callbacks check it first, so a response that arrives after
     * the screen closes changes no views.
     */
    private boolean destroyed = false;

    /**
     * Starts at 1. The load-more callback increments it, and onParams sends the current value. A
     * failed request does not step it back.
     */
    private int page = 1;

    @Override
    public void initData() {
        if (loadingView == null) {
            loadingView = new LoadingView(AuthAlbumHighActivity.this,
                    (ViewGroup) findViewById(R.id.auth_album_high_loading_view));
        }
        loadingView.displayLoadView("正在加载");
        CQRequestTool.requestAuthAlbumHigh(BaseApp.getContext(), AuthAlbumHighResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", page);
                // This page size matches the threshold of 30 in renderAuthors that decides whether
                // load-more stays on.
                params.put("size", 30);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                if (destroyed) {
                    return;
                }
                AuthAlbumHighResponse albumHighResponse = (AuthAlbumHighResponse) data;
                if (albumHighResponse.data != null
                        && albumHighResponse.data.authors != null
                        && albumHighResponse.data.authors.size() > 0) {
                    // Only the first page sets pageUrl; responses for later pages leave it
                    // unchanged.
                    if (page == 1) {
                        pageUrl = albumHighResponse.data.pageUrl;
                    }
                    renderAuthors(albumHighResponse.data.authors);
                } else {
                    // A missing data block or an empty author list is passed on as null, the same
                    // way as a failed request.
                    renderAuthors(null);
                }
            }

            @Override
            public void onFail(int failCode, String msg, Object object) {
                if (destroyed) {
                    return;
                }
                renderAuthors(null);
            }
        });
    }

    private void renderAuthors(List<AuthAlbumHighBean> allBeans) {
        if (null != loadingView) {
            loadingView.dismissLayoutView();
        }
        // An adapter with no items yet means this response is the first page.
        if (adapter.getItemCount() == 0) {
            if (allBeans == null || allBeans.size() == 0) {
                View emptyView = LayoutInflater.from(this).inflate(R.layout.expression_subject_empty_view, null);
                TextView tv = emptyView.findViewById(R.id.loading_error_msg);
                tv.setText("没有找到任何达人");
                adapter.setEmptyView(emptyView);
                adapter.loadMoreEnd();
            } else {
                AuthAlbumHighBean headerBean = new AuthAlbumHighBean();
                // A new bean with itemType 2 is inserted at index 0 as the header row, so the list
                // from the response must accept insertion.
                headerBean.itemType = 2;
                allBeans.add(0, headerBean);
                // The size includes the header. So 29 authors make 30 entries and keep load-more
                // on, while 28 authors make 29, which ends paging and shows the footer.
                if (allBeans.size() < 30) {
                    adapter.setNewData(allBeans);
                    adapter.setEnableLoadMore(false);
                    adapter.loadMoreComplete();
                    View view = LayoutInflater.from(this).inflate(R.layout.common_footer_view, null);
                    TextView tv = view.findViewById(R.id.common_footer_txt_view);
                    tv.setVisibility(View.VISIBLE);
                    adapter.addFooterView(view);

                } else {
                    adapter.setNewData(allBeans);
                    adapter.loadMoreComplete();
                }
            }
        } else {
            // An empty or failed later page ends paging and adds the footer text. A non-empty page
            // is appended even when it holds fewer than 30 authors, and load-more stays on until
            // an empty page arrives.
            if (allBeans == null || allBeans.size() == 0) {
                adapter.setEnableLoadMore(false);
                adapter.loadMoreComplete();
                View view = LayoutInflater.from(this).inflate(R.layout.common_footer_view, null);
                TextView tv = view.findViewById(R.id.common_footer_txt_view);
                tv.setVisibility(View.VISIBLE);
                adapter.addFooterView(view);
            } else {
                adapter.addData(allBeans);
                adapter.loadMoreComplete();
            }
        }
    }


    /**
     * The URL that the button opens. It starts empty and is filled only from the first page.
     */
    private String pageUrl = "";

    private void showLoading() {
        if (loadingView == null) {
            loadingView = new LoadingView(AuthAlbumHighActivity.this,
                    (ViewGroup) findViewById(R.id.auth_album_high_loading_view));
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
        // Set before super.onDestroy so that pending request callbacks return early.
        destroyed = true;
        super.onDestroy();
    }
}
