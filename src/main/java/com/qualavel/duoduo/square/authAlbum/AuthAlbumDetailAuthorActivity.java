/*
 * Runs the album detail screen for an author: on first start or on a new intent it reads the album
 * id and source from the intent, asks the presenter to load the detail and covers the root view
 * with a loading overlay until the presenter calls back. A successful load sets the cover image
 * and title, records the album when an author is present, and lays the images out in a four-column
 * grid. A failed load shows a toast and closes the screen. initViews creates the presenter that
 * initData and onNewIntent call, so it has to run first.
 */
package com.qualavel.duoduo.square.authAlbum;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.response.AuthAlbumDetailResponse;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.adapter.AuthAlbumDetailEmotionAdapter;
import com.qualavel.duoduo.square.authAlbum.dialog.AuthAlbumGuideDialog;
import com.qualavel.duoduo.square.authAlbum.presenter.AuthAlbumDetailContract;
import com.qualavel.duoduo.square.authAlbum.presenter.AuthAlbumDetailPresenter;

import common.support.base.BaseActivity;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.loading.LoadingView;

public class AuthAlbumDetailAuthorActivity extends BaseActivity implements AuthAlbumDetailContract.View {
    public static final String ALBUM_ID_EXTRA = "AUTH_ALBUM_DETAIL_ID";
    public static final String ALBUM_NAME_EXTRA = "AUTH_ALBUM_DETAIL_NAME";
    public static final String ALBUM_FROM_EXTRA = "AUTH_ALBUM_DETAIL_FROM";

    /**
     * Stays -1 when the intent carries no id extra, and that value is passed to loadDetail
     * unchanged.
     */
    private long albumId = -1;
    private String albumName;

    private RecyclerView emotionRecyclerView;
    private AuthAlbumDetailResponse.AuthAlbumDetailData albumDetail;
    private PowerfulImageView headImageView;

    private int from;
    private AuthAlbumDetailPresenter presenter;

    /**
     * Created on the first showLoading and reused for every later load, so repeated reloads share
     * one overlay.
     */
    LoadingView loadingView;

    @Override
    public int getContentView() {
        return R.layout.activity_auth_album_detail_author;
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
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void initViews() {
        presenter = new AuthAlbumDetailPresenter(this);

        albumName = getIntent().getStringExtra(ALBUM_NAME_EXTRA);
        setTitleText(albumName);
        this.titleTv.setTypeface(Typeface.DEFAULT_BOLD);

        headImageView = (PowerfulImageView) findViewById(R.id.auth_album_detail_head_img_view);
        emotionRecyclerView = (RecyclerView) findViewById(R.id.auth_album_detail_emotion_recycle_view);

        // Four columns, matching the division by 4 that sizes each item in showDetail.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        int space = DisplayUtil.dip2px(5.0F);
        // Each item gets 5dp on every side, so neighbouring items end up 10dp apart and the outer
        // items sit 5dp inside the list.
        emotionRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = space;
                outRect.right = space;
                outRect.top = space;
                outRect.bottom = space;
            }
        });
        emotionRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the id and source with those of the new intent and reloads, so a reused
        // activity shows the newly requested album.
        this.albumId = intent.getLongExtra(ALBUM_ID_EXTRA, -1);
        this.from = intent.getIntExtra(ALBUM_FROM_EXTRA, 0);
        presenter.loadDetail(albumId);
        showLoading();
    }

    @Override
    public void initData() {
        this.albumId = getIntent().getLongExtra(ALBUM_ID_EXTRA, -1);
        this.from = getIntent().getIntExtra(ALBUM_FROM_EXTRA, 0);
        presenter.loadDetail(albumId);
        showLoading();
    }

    @Override
    public final void onDetailLoading() {
    }

    @Override
    public final void showDetail(AuthAlbumDetailResponse.AuthAlbumDetailData detailData) {
        hideLoading();
        this.albumDetail = detailData;
        if (detailData.album != null) {
            headImageView.display(detailData.album.coverUrl);
            // The server name overrides the intent name only when album data is present; otherwise
            // the title set in initViews stays.
            setTitleText(detailData.album.name);
        }

        if (detailData.author != null) {
            // Records the id taken from the intent, not an id from the response.
            AuthAlbumHelper.recordAuthorAlbum(albumId);
        }

        // With null or no images the grid keeps whatever adapter it already had.
        if (detailData.images != null && detailData.images.size() > 0) {
            // Screen width minus six 10dp gaps, split into four: at density 3 on a 1080px screen,
            // 10dp is 30px, so 1080 - 180 = 900 and each item is 225px.
            int itemWidth = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(10.0F) * 6;
            int itemSize = itemWidth / 4;
            AuthAlbumDetailEmotionAdapter emotionAdapter = new AuthAlbumDetailEmotionAdapter(R.layout.auth_album_detail_emotion_item_view);
            emotionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                }
            });
            emotionAdapter.itemSize = itemSize;
            emotionRecyclerView.setAdapter(emotionAdapter);
            emotionAdapter.setNewData(detailData.images);
            // All images arrive in this one response, so paging is switched off and any pending
            // load-more state is closed.
            emotionAdapter.setEnableLoadMore(false);
            emotionAdapter.loadMoreComplete();
        }
    }

    @Override
    public final void showDetailError() {
        hideLoading();
        ToastUtils.showSafeToast(this, "请求出错，请稍后再试");
        // The screen closes after any load failure, so the user returns to the previous page.
        finish();
    }

    @Override
    public final void onFavoriteResult(boolean success, boolean hasFavor, int hasFavorNum) {
        hideLoading();
        if (success) {
            // The guide dialog appears only when enabling succeeds, just before the success toast.
            AuthAlbumGuideDialog.showGuide(this);
            ToastUtils.showSafeToast(this, "启用成功");
        } else {
            ToastUtils.showSafeToast(this, "启用失败，请稍后重试");
        }
    }

    private void showLoading() {
        if (loadingView == null) {
            loadingView = new LoadingView(this, (ViewGroup) findViewById(R.id.auth_album_detail_root_view));
        }
        loadingView.displayLoadView("正在加载");
    }

    private void hideLoading() {
        // The null check covers a callback that arrives before showLoading has ever created the
        // overlay.
        if (loadingView != null) {
            loadingView.dismissLayoutView();
        }
    }

    @Override
    public void onDestroy() {
        // The flag is set before the base class tears the activity down.
        presenter.destroyed = true;
        super.onDestroy();
    }
}
