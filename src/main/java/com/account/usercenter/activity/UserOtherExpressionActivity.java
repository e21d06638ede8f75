/*
 * Shows another user's emoticon album. The album passed in the intent fills the title and
 * description at once, then the presenter loads the album info with its first page of images, and
 * later pages as the list scrolls to its end. Results come back through the IUserManagerAlbumView
 * callbacks, which mark each image as item type 2 and either replace or append the items of a
 * four-column grid adapter. The page field tracks the last page requested, and destroyed makes
 * callbacks return early after onDestroy.
 */
package com.account.usercenter.activity;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.account.R;
import com.account.usercenter.adapter.AlbumManagerAdapter;
import com.account.usercenter.presenter.IUserManagerAlbumView;
import com.account.usercenter.presenter.impl.UserManagerAlbumPresenter;
import com.fennetec.modle.bean.CreateUserAlbumBean;
import com.fennetec.modle.bean.CreateUserAlbumInfoBean;
import com.fennetec.modle.bean.EmotionBean;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseMvpActivity;
import common.support.base.BasePresenter;
import common.support.utils.DisplayUtil;
import common.support.widget.DefineLoadMoreView;

import java.util.List;

/**
 * {@link UserOtherExpressionActivity}
 * 他人表情页面
 */
public class UserOtherExpressionActivity extends BaseMvpActivity implements IUserManagerAlbumView {

    /**
     * 标题、简介、相册表
     */
    private TextView titleView;
    private TextView descView;
    private SwipeRecyclerView listView;

    private AlbumManagerAdapter adapter;

    private DefineLoadMoreView loadMoreView;

    /**
     * Last page requested; the first load counts as page 1, and loadNextPage increments it before
     * each request.
     */
    private int page;
    /**
     * Starts as the intent's album and is replaced by the albumInfo the server returns.
     */
    private CreateUserAlbumBean album;

    private boolean destroyed;

    @Override
    public BasePresenter createPresenter() {
        return new UserManagerAlbumPresenter();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_user_other_expression;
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
    public void titleBarRightClick() {}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Here the flag is set after super.onDestroy, so callbacks are ignored only from then on.
        destroyed = true;
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.id_title_tv);
        descView = (TextView) findViewById(R.id.id_desc_tv);
        listView = (SwipeRecyclerView) findViewById(R.id.id_data_list);
    }

    @Override
    public void initData() {
        // 先设置一些数据
        album = (CreateUserAlbumBean) getIntent().getParcelableExtra("intent_user_album");
        if (album == null) {
            // finish does not end initData early; the list is still set up, but both loads are
            // skipped because album is null.
            finish();
        } else {
            showAlbumInfo();
        }

        adapter = new AlbumManagerAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        listView.setLayoutManager(gridLayoutManager);
        listView.setAdapter(adapter);
        adapter.sourceType = 1;
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets an 8dp gap on its left and top only.
                outRect.left = DisplayUtil.dip2px(8.0F);
                outRect.top = DisplayUtil.dip2px(8.0F);
            }
        });

        ((UserManagerAlbumPresenter) mPresenter).pageSize = 40;
        loadMoreView = new DefineLoadMoreView(this);
        listView.addFooterView(loadMoreView);
        listView.setLoadMoreView(loadMoreView);
        // Starts as "not empty, more to load" so the first scroll to the end can trigger a load.
        listView.loadMoreFinish(false, true);

        // 加载第一页数据
        if (album != null) {
            // loadAlbumInfo supplies page 1, so the first load-more asks for page 2.
            page = 1;
            ((UserManagerAlbumPresenter) mPresenter).loadAlbumInfo(album.id);
        }

        listView.setLoadMoreListener(() -> {
            loadNextPage();
        });
    }

    private void loadNextPage() {
        if (album == null) return;

        // Incremented before the request is made; the first load-more after initData asks for page
        // 2.
        page++;
        ((UserManagerAlbumPresenter) mPresenter).loadAlbumImages(album.id, page);
    }

    private void showAlbumInfo() {
        if (album == null) return;
        titleView.setText(album.title);
        descView.setText(album.description);
    }

    @Override
    public final void showAlbumInfo(CreateUserAlbumInfoBean createAlbumInfo) {
        if (destroyed) return;
        // The server's album replaces the intent's copy and is also given to the adapter.
        album = createAlbumInfo.albumInfo;
        showAlbumInfo();

        List<EmotionBean> albumImages = createAlbumInfo.imageList;
        // Images are marked item type 2, as showAlbumEmotions also does, before the adapter
        // receives them.
        for (EmotionBean image : albumImages) {
            image.itemType = 2;
        }

        adapter.uploadBean = album;
        // Replaces any items already in the adapter with this first page.
        adapter.setNewData(albumImages);
    }

    @Override
    public final void showAlbumEmotions(List<EmotionBean> emotions) {
        if (destroyed) return;
        // A non-empty page is appended and load-more stays open; a null or empty page tells the
        // list there is no more data.
        if(emotions != null && emotions.size() > 0) {
            listView.loadMoreFinish(false,true);
            // 填充数据
            for (EmotionBean image : emotions) {
                image.itemType = 2;
            }
            adapter.addData(emotions);
        }else{
            listView.loadMoreFinish(false, false);
        }

    }

    @Override
    public final void showAlbumCount(int count) {

    }

    @Override
    public final void showEmpty() {

    }

    @Override
    public final void showLoading() {

    }

    @Override
    public final void showSaveSuccess() {

    }
}
