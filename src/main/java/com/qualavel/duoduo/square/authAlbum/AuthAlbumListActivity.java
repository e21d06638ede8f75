/*
 * Shows a ranked, paged list of albums below a header that holds a banner and a rank selector,
 * with AuthAlbumListPresenter fetching the data and calling back through showBanners, showAlbums
 * and onFavoriteResult. initViews builds the adapter, the header and all listeners. initData shows
 * the loading overlay and asks for the first page of the current rank. currentRank and
 * presenter.page are shared state: every load passes currentRank, and showAlbums reads
 * presenter.page to decide between appending and replacing. The header occupies adapter position
 * 0, so adapter positions are data indices plus one.
 */
package com.qualavel.duoduo.square.authAlbum;

import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.adapter.AuthorAlbumRankListAdapter;
import com.qualavel.duoduo.square.authAlbum.dialog.AuthAlbumGuideDialog;
import com.qualavel.duoduo.square.authAlbum.presenter.AuthAlbumListContract;
import com.qualavel.duoduo.square.authAlbum.presenter.AuthAlbumListPresenter;
import com.qualavel.duoduo.square.authAlbum.view.AlbumRankView;
import com.qualavel.duoduo.square.authAlbum.view.IAlbumRankClick;
import com.qualavel.duoduo.square.utils.JumpUtil;

import common.support.base.BaseActivity;
import common.support.model.banner.BusinessBean;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.banner.recyclerview.RecyclerBanner;
import common.support.widget.banner.recyclerview.adapter.BannerRecyclerAdapter;
import common.support.widget.loading.LoadingView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthAlbumListActivity extends BaseActivity implements AuthAlbumListContract.View {


    private AuthAlbumListPresenter presenter;
    private RecyclerView recyclerView;
    private AuthorAlbumRankListAdapter adapter;
    private RecyclerBanner banner;
    private TextView rankTextView;
    private AlbumRankView rankView;

    /**
     * Sort index picked in the rank view; it starts at 0 and is passed to every loadPage call,
     * including load-more requests.
     */
    private int currentRank;

    @Override
    public int getContentView() {
        return R.layout.activity_auth_album_list;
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
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return true;
    }

    /**
     * Created lazily by showLoading and reused afterwards; it stays null until the first
     * showLoading call, which is why hideLoading checks for null.
     */
    LoadingView loadingView;

    @Override
    public void titleBarRightClick() {
        ARouter.getInstance().build("/authAlbum/search")
                .navigation();
        // Records a click on the search button after starting the navigation.
        AuthAlbumHelper.clickAlbumPageTop();
    }


    @Override
    public void initViews() {
        CountUtil.doShow(1, 3330);
        presenter = new AuthAlbumListPresenter(this);
        setTitleText("原创表情");
        titleTv.setTypeface(Typeface.DEFAULT_BOLD);
        rankView = findViewById(R.id.id_rank_view);
        // Kept hidden until the rank text in the header is tapped (showRankView); choosing a rank
        // hides it again.
        rankView.setVisibility(View.GONE);

        AuthAlbumHelper.showAuthAlbumBanner();
        recyclerView = findViewById(R.id.auth_album_recycle_view);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new AuthorAlbumRankListAdapter();
        // Load-more keeps the current rank, and the presenter owns the page counter;
        // isUseEmpty(false) keeps the adapter from showing its empty view while a further page is
        // being fetched.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                showLoading();
                adapter.isUseEmpty(false);
                presenter.loadPage(currentRank);
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 跳转到详情页面
                // 添加表情
                AuthAlbumBaseBean data = AuthAlbumListActivity.this.adapter.getData().get(position);
                if (view.getId() == R.id.auth_album_list_item_center) {
                    ARouter.getInstance().build("/authAlbum/detail")
                            .withString("AUTH_ALBUM_DETAIL_NAME", data.name)
                            .withLong("AUTH_ALBUM_DETAIL_ID", data.id)
                            .withInt("AUTH_ALBUM_DETAIL_FROM", 1)
                            .navigation();
                    AuthAlbumHelper.clickAuthorContent(data.id);

                } else if (view.getId() == R.id.auth_album_list_item_use_btn) {
                    // An album already in favorites opens WeChat instead of being favorited again;
                    // the early return also skips the click statistic below.
                    if (data.favor) {
                        JumpUtil.openWeChatWithAlbum(AuthAlbumListActivity.this, (int) data.id);
                        return;
                    }
                    showLoading();
                    // The data position is sent along so that onFavoriteResult can mark and redraw
                    // the same row when the result comes back.
                    presenter.favoriteAlbum(data.id, position);
                    AuthAlbumHelper.clickAlbumContent(data.id);
                }
                // Reached for the center area, for the use button on an album not yet favorited,
                // and for any other child view with a click listener.
                Map<String, String> map = new HashMap<>();
                map.put("content", "" + data.id);
                CountUtil.doClick(1, 3331, map);
            }
        });
        recyclerView.setAdapter(adapter);

        View header = LayoutInflater.from(this).inflate(R.layout.auth_album_list_head_item_view, null);
        banner = header.findViewById(R.id.auth_album_list_head_banner_view);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // Banner width is the screen width minus 32dp and height is 2/5 of that; e.g. 1080px at
        // density 3 gives 1080 - 96 = 984 wide and 984 * 2 / 5 = 393 high (integer division).
        int screenWidth = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(32);
        params.width = screenWidth;
        int height = screenWidth * 2 / 5;
        params.height = height;
        banner.setLayoutParams(params);
        AuthAlbumHelper.showAuthAlbumHeader();

        rankTextView = header.findViewById(R.id.id_rank_tv);
        // The header text opens the rank picker with its current label preselected.
        rankTextView.setOnClickListener(this::showRankView);

        rankView.setIAlbumRankClickListener(new IAlbumRankClick() {
            @Override
            public void onSortSelected(int sortIndex, String sortName) {
                // 切换排行榜
                currentRank = sortIndex;
                rankTextView.setText(sortName);
                presenter.page = 0;
                presenter.loadPage(currentRank);
                rankView.setVisibility(View.GONE);
            }
        });

        // Added last, so the header becomes adapter position 0; onFavoriteResult relies on this
        // for its +1 offset.
        adapter.addHeaderView(header);
    }

    private void showRankView(View view) {
        rankView.setCurrentName(rankTextView.getText().toString());
        rankView.setVisibility(View.VISIBLE);
    }


    @Override
    public void initData() {
        setRightIcon(R.mipmap.ic_titlte_right_search);
        // The overlay is shown before the first request and dismissed in showAlbums.
        showLoading();
        presenter.start();
        presenter.loadPage(currentRank);
        AuthAlbumHelper.showAuthAlbumEntry();

    }

    @Override
    public final void showBanners(List<BusinessBean> list) {
        // Stays 0 when there are no banners, so the rank view then gets no top padding.
        int height = 0;
        if (list != null && list.size() > 0) {
            int screenWidth = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(32);
            // Same formula as the header layout in initViews, so the rank view's top padding
            // matches the banner height and the rank list opens just below the banner.
            height = screenWidth * 2 / 5;
            banner.setVisibility(View.VISIBLE);
            banner.setUseDefaultBi(false);
            banner.setPageSelectLoadListener(new RecyclerBanner.PageSelectLoadListener() {
                @Override
                public void onReadySelect() {

                }

                @Override
                public void onAfterSelect(BusinessBean businessBean) {
                    // Records a show event for each banner page once it has been selected.
                    AuthAlbumHelper.showAuthAlbumItem(businessBean.id);
                }
            });
            banner.setOnItemClickListener(new BannerRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(BusinessBean bean) {
                    AuthAlbumHelper.clickAuthAlbumItem(bean.id);

                }
            });
            banner.setBannerData(list);
        } else {
            banner.setVisibility(View.GONE);
        }
        rankView.setPadding(0, height, 0, 0);
    }

    @Override
    public final void showAlbums(List<AuthAlbumBaseBean> list) {
        // Branches first on whether the adapter already holds items: an empty adapter means this
        // is the first result to arrive.
        hideLoading();
        int itemCount = adapter.getData().size();
        if (itemCount == 0) {
            // A first result with no albums shows the empty view and ends load-more, so no further
            // pages are requested.
            if (list == null || list.size() == 0) {
                View emptyView = LayoutInflater.from(this).inflate(R.layout.expression_subject_empty_view, null);
                TextView textView = emptyView.findViewById(R.id.loading_error_msg);
                textView.setText("没有找到任何专辑");
                adapter.setEmptyView(emptyView);
                adapter.loadMoreEnd();
            } else {
                adapter.setNewData(list);
                // A first page shorter than 30 items is taken as the last one; e.g. 12 items
                // disables load-more, while 30 keeps it enabled.
                if (list.size() < 30) {
                    adapter.setEnableLoadMore(false);
                }
                adapter.loadMoreComplete();
            }
        } else {
            // Once items exist, load-more is disabled only when an empty page comes back.
            if (list == null || list.size() == 0) {
                adapter.setEnableLoadMore(false);
            } else {
                // presenter.page above 1 means a continuation page, which is appended; otherwise,
                // as after a rank switch, the new list replaces the old one.
                if (presenter.page > 1) {
                    adapter.addData(list);
                } else {
                    adapter.setNewData(list);
                }
            }
            adapter.loadMoreComplete();
        }
    }

    @Override
    public final void appendAlbums(List<AuthAlbumBaseBean> list) {

    }

    @Override
    public final void onFavoriteResult(int favIndex, boolean result) {
        hideLoading();
        if (result) {
            ToastUtils.showSafeToast(this, "启用成功");
            // favIndex is a data index, and the check is equivalent to favIndex < size; the redraw
            // uses favIndex + 1 because of the header row, so favIndex 2 refreshes adapter
            // position 3.
            if (adapter != null && favIndex + 1 <= adapter.getData().size()) {
                adapter.getData().get(favIndex).favor = true;
                adapter.notifyItemChanged(favIndex + 1);
                // The guide dialog appears only after a successful favorite whose index is still
                // within the list.
                AuthAlbumGuideDialog.showGuide(this);
            }
        } else {
            ToastUtils.showSafeToast(this, "启用失败，请稍后重试");
        }
    }

    private void showLoading() {
        if (loadingView == null) {
            // The overlay is attached to the root view once and reused for every later load.
            loadingView = new LoadingView(this, findViewById(R.id.auth_album_list_root_view));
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
