/*
 * Shows album search results in a paged list, with the presenter fetching data and calling back
 * into showAlbums and updateFavorite. The fields page, keyword and pageSize are shared with
 * LoadMoreListener. page is 1 for a fresh search and grows by one with each load-more, so
 * showAlbums replaces the list on page 1 and appends afterwards. Tapping a lock stores the row
 * index in position and loads an ad. When the ad dialog is dismissed, UnlockAdvCallback calls
 * unlockAfterAdv, which favorites that same row.
 */
package com.qualavel.duoduo.square.search.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.AuthAlbumHelper;
import com.qualavel.duoduo.square.authAlbum.adapter.AuthAlbumListAdapter;
import com.qualavel.duoduo.square.authAlbum.dialog.AuthAlbumGuideDialog;
import com.qualavel.duoduo.square.authAlbum.presenter.AuthAlbumSearchContract;
import com.qualavel.duoduo.square.authAlbum.presenter.AuthAlbumSearchPresenter;
import com.qualavel.duoduo.square.utils.JumpUtil;
import com.qualavel.jm.ad.businiess.callback.IAdvModelCallback;
import com.qualavel.jm.ad.businiess.presenter.AdvModelImpl;
import com.qualavel.jm.ad.businiess.presenter.IAdvModel;

import common.support.base.BaseFragment;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.loading.LoadingView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthAlbumSearchFragment extends BaseFragment implements AuthAlbumSearchContract.View {

    private RecyclerView recyclerView;

    AuthAlbumListAdapter adapter;

    /**
     * Index of the row whose lock was tapped, kept so that unlockAfterAdv acts on the same row
     * after the ad dialog closes.
     */
    int position;

    public AuthAlbumSearchPresenter presenter;

    LoadingView loadingView;

    public String keyword;

    /**
     * Page 1 means the response replaces the list; any higher page means the response is appended.
     */
    public int page = 1;

    /**
     * A page shorter than this ends paging; for example, 9 results against 15 disables load-more.
     */
    public int pageSize = 15;

    IAdvModel advModel;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_auth_album_search;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        initViews();
    }

    /**
     * Does nothing for an empty keyword or before initViews has created the presenter. Resetting
     * page to 1 makes the response replace earlier results instead of being appended.
     */
    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword) || presenter == null) {
            return;
        }
        showLoading3();
        page = 1;
        this.keyword = keyword;
        presenter.searchAlbums(keyword, page, pageSize);
    }

    /**
     * The ad model and presenter are created before the list is wired, because the adapter's
     * listeners read them from the fragment when they fire.
     */
    private void initViews() {
        advModel = new AdvModelImpl(getContext(), 4);
        presenter = new AuthAlbumSearchPresenter(this);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.auth_album_recycle_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        int offset = DisplayUtil.dip2px(15.0F);
        recyclerView.addItemDecoration(new ItemOffsetDecoration(this, offset));
        adapter = new AuthAlbumListAdapter(R.layout.auth_album_list_item_view);
        adapter.setOnLoadMoreListener(new LoadMoreListener(this), recyclerView);
        adapter.setOnItemChildClickListener(new ItemChildClickListener(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Repeats the list setup of initViews with a new adapter. RecyclerView sums the offsets of all
     * added decorations, so each call widens the side insets again.
     */
    private void initAdapter() {
        int offset = DisplayUtil.dip2px(15.0F);
        recyclerView.addItemDecoration(new ItemOffsetDecoration(this, offset));
        adapter = new AuthAlbumListAdapter(R.layout.auth_album_list_item_view);
        adapter.setOnLoadMoreListener(new LoadMoreListener(this), recyclerView);
        adapter.setOnItemChildClickListener(new ItemChildClickListener(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void showAlbums(List<AuthAlbumBaseBean> albumBaseBeans) {
        // Runs before the getActivity check so the loading view is cleared even when the fragment
        // is detached.
        hideLoading();
        if (getActivity() == null) {
            return;
        }
        if (page == 1) {
            boolean hasResult = false;
            if (albumBaseBeans == null || albumBaseBeans.size() == 0) {
                hasResult = false;
                View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_common_empty, null);
                TextView noDataTxt = (TextView) emptyView.findViewById(R.id.common_empty_title);
                noDataTxt.setText("未找到相关原创表情专辑");
                // Drops the previous search's rows so that the empty view is visible instead of
                // stale results.
                if (adapter.getData().size() > 0) {
                    adapter.setNewData(null);
                }
                adapter.setEmptyView(emptyView);
                // With nothing found there is nothing more to page through, and loadMoreComplete
                // ends any pending footer state.
                adapter.setEnableLoadMore(false);
                adapter.loadMoreComplete();
                AuthAlbumHelper.showAlbumKeyword(keyword);
            } else {
                hasResult = true;
                adapter.setNewData(albumBaseBeans);
                // A full page of 15 leaves load-more on; a shorter page means the last results
                // have arrived.
                if (albumBaseBeans.size() < pageSize) {
                    adapter.setEnableLoadMore(false);
                }
                adapter.loadMoreComplete();
                AuthAlbumHelper.showAlbumSearch(keyword);
            }
            // Reports the keyword and a 1/0 flag for whether anything was found.
            Map<String, String> map = new HashMap<>();
            map.put("search", keyword);
            map.put("result", String.valueOf(hasResult ? 1 : 0));
            CountUtil.doClick(1, 3360, map);
        } else {
            // On later pages, an empty response just stops paging; a non-empty one is appended and
            // stops paging if it is short.
            if (albumBaseBeans == null || albumBaseBeans.size() == 0) {
                adapter.setEnableLoadMore(false);
            } else {
                adapter.addData(albumBaseBeans);
                if (albumBaseBeans.size() < pageSize) {
                    adapter.setEnableLoadMore(false);
                }
            }
            adapter.loadMoreComplete();
        }
    }

    @Override
    public final void updateFavorite(int position, boolean success) {
        hideLoading();
        if (success) {
            ToastUtils.showSafeToast(getContext(), "启用成功");
            if (adapter != null && position < adapter.getData().size()) {
                AuthAlbumBaseBean data = adapter.getData().get(position);
                // Setting favor makes the next tap on the use button open WeChat instead of
                // requesting the favorite again.
                data.favor = true;
                adapter.notifyItemChanged(position);
                AuthAlbumGuideDialog.showGuide(getContext());
            }
        } else {
            ToastUtils.showSafeToast(getContext(), "启用失败，请稍后重试");
        }
    }

    @Override
    public final void showLoading() {

    }

    /**
     * Creates the LoadingView lazily inside the list's root container, and does nothing before the
     * fragment's view exists.
     */
    public final void showLoading3() {
        if (mRootView == null) {
            return;
        }
        if (loadingView == null) {
            loadingView = new LoadingView(getContext(), (ViewGroup) mRootView.findViewById(R.id.auth_album_list_root_view));
        }
        loadingView.displayLoadView("正在加载");
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.dismissLayoutView();
        }
    }

    /**
     * Clears bindAdv on the row saved in position, redraws it, then asks the presenter to favorite
     * it, which later arrives in updateFavorite.
     */
    public final void unlockAfterAdv() {
        if (adapter == null) {
            return;
        }
        AuthAlbumBaseBean data = adapter.getData().get(position);
        if (data == null) {
            return;
        }
        data.bindAdv = 0;
        adapter.notifyItemChanged(position);
        showLoading3();
        presenter.favoriteAlbum(data.id, position);
    }

    /**
     * Gives every item the same left and right inset, leaving the top and bottom as the superclass
     * sets them.
     */
    static class ItemOffsetDecoration extends RecyclerView.ItemDecoration
    {
        final AuthAlbumSearchFragment fragment;
        final int offset;

        ItemOffsetDecoration(final AuthAlbumSearchFragment fragment, final int offset) {
            this.fragment = fragment;
            this.offset = offset;
        }

        @Override
        public void getItemOffsets(final Rect rect, final View view, final RecyclerView recyclerView, final RecyclerView.State state) {
            super.getItemOffsets(rect, view, recyclerView, state);
            rect.left = this.offset;
            rect.right = this.offset;
        }
    }

    static class LoadMoreListener implements BaseQuickAdapter.RequestLoadMoreListener
    {
        final AuthAlbumSearchFragment fragment;

        LoadMoreListener(AuthAlbumSearchFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * isUseEmpty(false) keeps the empty view hidden while appending. The page is incremented
         * before the request, so the presenter receives the new page number with the current
         * keyword.
         */
        @Override
        public void onLoadMoreRequested() {
            this.fragment.showLoading3();
            this.fragment.adapter.isUseEmpty(false);
            int page = this.fragment.page;
            this.fragment.page = page + 1;
            this.fragment.presenter.searchAlbums(this.fragment.keyword, this.fragment.page, this.fragment.pageSize);
        }
    }

    static class ItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener
    {
        final AuthAlbumSearchFragment fragment;

        ItemChildClickListener(AuthAlbumSearchFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Chooses the action by the id of the tapped child view. The album's name and id are read
         * up front for every branch.
         */
        @Override
        public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            AuthAlbumBaseBean data = this.fragment.adapter.getData().get(position);
            if (view.getId() == R.id.auth_album_list_item_root) {
                // Opens the detail route with the album's name and id and a from-code of 5.
                ARouter.getInstance().build("/authAlbum/detail").withString("AUTH_ALBUM_DETAIL_NAME", data.name).withLong("AUTH_ALBUM_DETAIL_ID", data.id).withInt("AUTH_ALBUM_DETAIL_FROM", 5).navigation();
                AuthAlbumHelper.clickAlbumBottom();
            }
            else if (view.getId() == R.id.auth_album_list_item_use_btn) {
                // A favored album opens WeChat with its id cast to int. The else branch runs both
                // for unfavored albums and for favored ones while the fragment is detached.
                if (data.favor && this.fragment.getActivity() != null) {
                    JumpUtil.openWeChatWithAlbum(this.fragment.getActivity(), (int)data.id);
                }
                else {
                    this.fragment.showLoading3();
                    this.fragment.presenter.favoriteAlbum(data.id, position);
                    AuthAlbumHelper.clickAlbumTypeDetail(data.id, 0);
                }
            }
            else if (view.getId() == R.id.id_lock_tv) {
                // When showLoginDialog returns true, the click ends here, before position is
                // stored or any ad is loaded.
                if (LoginGuideDialog.showLoginDialog(this.fragment.getContext())) {
                    return;
                }
                // Must be stored before the ad loads, because unlockAfterAdv reads position only
                // after the dialog is dismissed.
                this.fragment.position = position;
                AuthAlbumHelper.clickAlbumTypeDetail(data.id, 1);
                if (this.fragment.advModel != null) {
                    this.fragment.advModel.loadSkinAdv(this.fragment.getActivity(), 2, new UnlockAdvCallback(this));
                }
            }
        }
    }

    static class UnlockAdvCallback implements IAdvModelCallback
    {
        /**
         * The fragment is reached through the listener, so the callback needs no reference of its
         * own.
         */
        final ItemChildClickListener clickListener;

        UnlockAdvCallback(ItemChildClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Dismissing the ad dialog is what triggers the unlock-and-favorite step for the saved
         * row.
         */
        @Override
        public void onAdvDialogDismiss() {
            this.clickListener.fragment.unlockAfterAdv();
        }
    }
}
