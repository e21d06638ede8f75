/*
 * Searches albums by keyword, shows the results as a paged list, and lets the user open, enable or
 * unlock each album. Every search or load-more sends keyword, page and pageSize to the presenter,
 * which reports back through showAlbums; enabling goes through favoriteAlbum and comes back
 * through updateFavorite. A loading overlay is shown before each request and hidden in those
 * callbacks. Unlocking stores the row in clickedIndex, loads an ad and then runs
 * enableAlbumAfterAdv, which can also be reached from an activity result with request code 257.
 */
package com.qualavel.duoduo.square.authAlbum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.qualavel.duoduo.square.authAlbum.adapter.AuthAlbumListAdapter;
import com.qualavel.duoduo.square.authAlbum.dialog.AuthAlbumGuideDialog;
import com.qualavel.duoduo.square.authAlbum.presenter.AuthAlbumSearchContract;
import com.qualavel.duoduo.square.authAlbum.presenter.AuthAlbumSearchPresenter;
import com.qualavel.duoduo.square.utils.JumpUtil;
import com.qualavel.jm.ad.businiess.callback.IAdvModelCallback;
import com.qualavel.jm.ad.businiess.presenter.AdvModelImpl;
import com.qualavel.jm.ad.businiess.presenter.IAdvModel;

import common.support.base.BaseActivity;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.loading.LoadingView;
import common.support.widget.search.CommonSearchView;

import java.util.List;

public class AuthAlbumSearchActivity extends BaseActivity implements AuthAlbumSearchContract.View {

    private CommonSearchView searchView;
    private RecyclerView recyclerView;
    AuthAlbumListAdapter adapter;
    /**
     * Page counter shared by all requests: new searches reset it to 1 and load-more raises it, and
     * showAlbums reads it to choose between replacing and appending the list.
     */
    int page = 1;
    /**
     * Page size sent with each request; a page with fewer items than this is taken as the last
     * one, so load-more is turned off.
     */
    int pageSize = 15;
    AuthAlbumSearchPresenter presenter;
    /**
     * Kept in step with the edit text by the text-change listener, so the search button and
     * load-more always use the current input.
     */
    String keyword;
    LoadingView loadingView;

    IAdvModel advModel;
    /**
     * Row of the last lock click, read later by enableAlbumAfterAdv once the ad closes or an
     * activity result arrives; it is never cleared.
     */
    int clickedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDarkFont(true);
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public void titleBarLeftClick() {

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
        return R.layout.activity_auth_album_search;
    }

    @Override
    public void initViews() {
        // Created before any view so that lock clicks in the list can load an ad right away.
        advModel = new AdvModelImpl(this, 4);
        presenter = new AuthAlbumSearchPresenter(this);
        searchView = findViewById(R.id.auth_album_search_edit);
        searchView.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchView.setSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty keyword shows a toast and sends no request.
                if(TextUtils.isEmpty(keyword)){
                    ToastUtils.showToast(AuthAlbumSearchActivity.this,"请输入查询关键词");
                    return;
                }
                showLoading2();
                // Resetting to page 1 makes showAlbums replace the old results instead of
                // appending to them.
                page = 1;
                presenter.searchAlbums(keyword,page,pageSize);
            }
        });
        searchView.setTxtMaxLength(10);
        searchView.setSearchEditTextChangeListener(new CommonSearchView.SearchEditTextChangeListener() {
            @Override
            public void onTextChanged(String keyWords) {
                keyword = keyWords;
            }
        });
        searchView.setSearchListener(new CommonSearchView.SearchListener() {
            @Override
            public void actionSearch(String keyWords) {
                // The keyboard search action ignores empty input without a toast, unlike the
                // search button.
                if(TextUtils.isEmpty(keyWords)){
                    return;
                }
                showLoading2();
                page = 1;
                keyword = keyWords;
                presenter.searchAlbums(keyWords,page,pageSize);
            }
        });

        recyclerView = findViewById(R.id.auth_album_recycle_view);
        initRecyclerView();
    }

    @Override
    public void initData() {
        AuthAlbumHelper.showAlbumPageBottom();
    }

    private void initRecyclerView(){
        LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        int dp15 = DisplayUtil.dip2px(15.0F);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 15dp margin on the left and right of every row and no vertical offset.
                outRect.left = outRect.right = dp15;
            }
        });
        adapter = new AuthAlbumListAdapter(R.layout.auth_album_list_item_view);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                showLoading2();
                // The empty view is turned off while loading more, so a short or empty later page
                // cannot bring it up over rows already shown.
                adapter.isUseEmpty(false);
                // The page is raised before the request, so showAlbums sees a value above 1 and
                // appends the results.
                page++;
                presenter.searchAlbums(keyword,page,pageSize);
            }
        },recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Reads from the activity's own adapter field, because the listener parameter is
                // only the generic BaseQuickAdapter.
                AuthAlbumBaseBean baseBean = AuthAlbumSearchActivity.this.adapter.getData().get(position);
                int id = view.getId();
                // A tap on the row root opens the detail route with the album name, id and a
                // source value of 5.
                if(id == R.id.auth_album_list_item_root){
                    ARouter.getInstance().build("/authAlbum/detail")
                            .withString("AUTH_ALBUM_DETAIL_NAME",baseBean.name)
                            .withLong("AUTH_ALBUM_DETAIL_ID",baseBean.id)
                            .withInt("AUTH_ALBUM_DETAIL_FROM",5)
                            .navigation();

                    AuthAlbumHelper.clickAlbumBottom();
                }else if(id == R.id.auth_album_list_item_use_btn){
                    // An album that is already favored opens WeChat at once; otherwise a favorite
                    // request is sent and updateFavorite gets back the same position.
                    if(baseBean.favor){
                        JumpUtil.openWeChatWithAlbum(AuthAlbumSearchActivity.this,(int) baseBean.id);
                        return;
                    }
                    showLoading2();
                    presenter.favoriteAlbum(baseBean.id,position);

                    AuthAlbumHelper.clickAlbumTypeDetail(baseBean.id, 0);
                }else if (id == R.id.id_lock_tv) {
                    // When showLoginDialog returns true the unlock stops here, with no ad and no
                    // stored position.
                    if(LoginGuideDialog.showLoginDialog(AuthAlbumSearchActivity.this)){
                        return;
                    }
                    AuthAlbumHelper.clickAlbumTypeDetail(baseBean.id, 1);
                    // The position is saved before the ad loads because the dismiss callback
                    // carries no row index.
                    clickedIndex = position;
                    if (advModel != null) {
                        advModel.loadSkinAdv(AuthAlbumSearchActivity.this, 2, new IAdvModelCallback() {
                            @Override
                            public void onAdvDialogDismiss() {
                                enableAlbumAfterAdv();
                            }
                        });
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showAlbums(List<AuthAlbumBaseBean> list) {
        // Hides the overlay that showLoading2 put up before the request, whether or not the result
        // has data.
        hideLoading();

        // Page 1 means this is the answer to a new search, not to a load-more.
        if(page == 1){
            if(list == null || list.size() == 0){

                @SuppressLint("InflateParams") View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_common_empty,null);
                TextView textView = emptyView.findViewById(R.id.common_empty_title);
                textView.setText("未找到相关原创表情专辑");
                // Old results are cleared so the empty view can appear, since the adapter shows it
                // only when it holds no data.
                if(adapter.getData().size() > 0){
                    adapter.setNewData(null);
                }
                adapter.setEmptyView(emptyView);
                adapter.setEnableLoadMore(false);
                adapter.loadMoreComplete();

                AuthAlbumHelper.showAlbumSearch(keyword);
                return;
            }
            adapter.setNewData(list);
            // For example, 9 items on page 1 is fewer than 15, so no further page is requested.
            if(list.size() < pageSize){
                adapter.setEnableLoadMore(false);
            }
            adapter.loadMoreComplete();

            AuthAlbumHelper.showAlbumKeyword(keyword);
        }else {
            if(list != null && list.size() != 0){
                adapter.addData(list);
                if(list.size() < pageSize){
                    adapter.setEnableLoadMore(false);
                }
            }else {
                // An empty or null later page ends paging.
                adapter.setEnableLoadMore(false);
            }
            // Called on every branch so the load-more footer leaves its loading state.
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void updateFavorite(int position,boolean isOk) {
        hideLoading();
        if(isOk){
            ToastUtils.showSafeToast(this,"启用成功");
            // The bound check guards against a new search having replaced or shortened the list
            // between the request and this reply.
            if(adapter != null && position < adapter.getData().size()){
                // Only the flag is changed and only this row is redrawn, so its button now takes
                // the direct WeChat path on the next tap.
                adapter.getData().get(position).favor = true;
                adapter.notifyItemChanged(position);
                AuthAlbumGuideDialog.showGuide(this);
            }
        }else {
            ToastUtils.showSafeToast(this,"启用失败，请稍后重试");
        }
    }

    /**
     * The overlay is created once, attached to the list root view, and reused for every later
     * request.
     */
    final void showLoading2() {
        if (loadingView == null) {
            loadingView = new LoadingView(this, (ViewGroup) findViewById(R.id.auth_album_list_root_view));
        }
        loadingView.displayLoadView("正在加载");
    }
    private void hideLoading() {
        if (loadingView != null) {
            loadingView.dismissLayoutView();
        }
    }

    final void enableAlbumAfterAdv(){
        // The ad callback or activity result may come after the activity is destroyed, and then
        // nothing is done.
        if(isDestroyed){
            return;
        }
        // Uses the row saved at the lock click; it sets bindAdv to 0 and redraws the row, then
        // follows the same favored or favorite-request logic as the use button.
        AuthAlbumBaseBean baseBean = adapter.getData().get(clickedIndex);
        if(baseBean != null){
            baseBean.bindAdv = 0;
            adapter.notifyItemChanged(clickedIndex);
            if(baseBean.favor){
                JumpUtil.openWeChatWithAlbum(this,(int) baseBean.id);
                return;
            }
            showLoading2();
            presenter.favoriteAlbum(baseBean.id,clickedIndex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 257 with RESULT_OK is handled here, and it is treated the same way as
        // the ad being dismissed.
        if (requestCode == 257 && resultCode == Activity.RESULT_OK) {
            enableAlbumAfterAdv();
        }
    }
}
