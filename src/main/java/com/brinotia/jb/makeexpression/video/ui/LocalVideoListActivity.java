/*
 * Shows the device's videos in a four-column grid, newest first, and lets the user open one in
 * MakeVideoExpressionActivity. initViews wires the views and listeners, and initData asks
 * LocalVideoListPresenter to load every video when the storage permission check lets it; the
 * presenter answers through loadSuccess or loadFailed. Tapping the toolbar title toggles the
 * folder overlay, and picking a folder replaces the grid with that folder's videos. A video opens
 * only for a user logged in with a phone code and only when it is no longer than
 * MAX_DURATION_TIME.
 */
package com.brinotia.jb.makeexpression.video.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.FolderBean;
import com.fennetec.modle.bean.MediaBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.upload.widget.AlbumKindTopView;
import com.brinotia.jb.makeexpression.upload.widget.AlbumToolbar;
import com.brinotia.jb.makeexpression.video.adapter.LocalVideoListAdapter;
import com.brinotia.jb.makeexpression.video.presenter.LocalVideoListPresenter;
import com.brinotia.jb.makeexpression.video.presenter.view.ILocalVideoListView;

import common.support.base.BaseMvpActivity;
import common.support.event.MakeGifFinishEvent;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.PermissionTipHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalVideoListActivity extends BaseMvpActivity<ILocalVideoListView, LocalVideoListPresenter> implements ILocalVideoListView {

    /**
     * 60 × 1000 = 60000, compared with MediaBean.duration in the tap handler, which matches the
     * 60-second toast text.
     */
    public static final long MAX_DURATION_TIME = 60 * 1000;
    private RecyclerView mDataRv;

    private AlbumToolbar mAlbumToolbar;

    private LocalVideoListAdapter mAdapter;

    private AlbumKindTopView albumPopupWindow;

    /**
     * Path of the folder picked in the overlay, empty until the user picks one, and passed back to
     * the overlay whenever data loads.
     */
    private String curAlbum;

    /**
     * Tracks whether the folder overlay is visible. showFolderDialog, dismissDialog and both
     * overlay callbacks keep it in step, so the title toggle knows whether to open or close.
     */
    private boolean isShowing;
    private View mEmptyView;
    /**
     * The caller's from extra, -1 when absent, passed on unchanged to MakeVideoExpressionActivity.
     */
    private int from;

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
    public int getContentView() {
        return R.layout.activity_local_video_list;
    }

    @Override
    protected LocalVideoListPresenter createPresenter() {
        return new LocalVideoListPresenter();
    }

    @Override
    public void initViews() {
        setStatusBarDarkFont(true);
        from = getIntent().getIntExtra("from", -1);
        mAlbumToolbar = findViewById(R.id.id_album_toolbar);
        albumPopupWindow = findViewById(R.id.id_select_top_view);
        mDataRv = findViewById(R.id.id_data_rv);
        mEmptyView = findViewById(R.id.id_empty_view);

        mAdapter = new LocalVideoListAdapter();

        mDataRv.setAdapter(mAdapter);

        mDataRv.setLayoutManager(new GridLayoutManager(this, 4));

        int gap = DisplayUtil.dip2px(2);

        // Each cell gets a 2dp gap above and to its left. The RecyclerView's right padding adds
        // the matching gap after the last column, and its top padding adds to the first row's gap.
        mDataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                outRect.top = outRect.left = gap;
            }
        });

        mDataRv.setPadding(0, gap, gap, 0);

        mAlbumToolbar.setTitleShow(0);
        // 这里屏蔽了右边的文字
        mAlbumToolbar.hideRightBtn();
        curAlbum = "";
        initListener();
    }

    @Override
    public void initData() {
        loadData();
    }

    @Override
    public void titleBarLeftClick() {
    }

    @Override
    public void titleBarRightClick() {
    }

    private void loadData() {
        if (mPresenter == null) {
            return;
        }
        // A true result from the storage permission helper stops here without loading anything.
        if (PermissionTipHelper.handleStoragePermission(this, mAlbumToolbar)) {
            return;
        }

        mPresenter.loadAllVideoData(this);
    }

    private void initListener() {

        mAlbumToolbar.setAlumListClickListener(new AlbumToolbar.IAlumListClickListener() {

            @Override
            public void selected() {
            }

            @Override
            public void close() {
                finish();
            }

            @Override
            public void titleClick() {
                // Sets the title indicator to the state the overlay is about to take, then shows
                // or hides it.
                mAlbumToolbar.setTitleStatus(!isShowing);
                if (isShowing) {
                    dismissDialog();
                } else {
                    showFolderDialog();
                }
            }
        });

        albumPopupWindow.setOnItemClickListener(new AlbumKindTopView.OnItemClickListener() {
            @Override
            public void onItemClick(FolderBean folderBean) {

                curAlbum = folderBean.getPath();
                mAlbumToolbar.getTitleTv().setText(folderBean.getTitle());
                albumPopupWindow.setVisibility(View.GONE);
                isShowing = false;

                if (mAlbumToolbar.getTitleTv() != null) {
                    mAlbumToolbar.setTitleStatus(false);
                }


                List<MediaBean> beanList = folderBean.getMediaList();

                // An empty folder leaves the grid showing its previous contents. Otherwise the
                // folder's own list is sorted in place, newest dateModified first, and replaces
                // the adapter data.
                if (beanList != null && beanList.size() > 0) {

                    Collections.sort(beanList, new Comparator<MediaBean>() {
                        @Override
                        public int compare(MediaBean o1, MediaBean o2) {
                            return (int) (o2.dateModified - o1.dateModified);
                        }
                    });

                    mAdapter.setNewData(beanList);
                }
            }

            @Override
            public void onCloseClick() {
                isShowing = false;
                if (mAlbumToolbar.getTitleTv() != null) {
                    mAlbumToolbar.setTitleStatus(false);
                }
            }
        });

        mAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            MediaBean bean = (MediaBean) adapter.getData().get(position);
            // Only taps on the thumbnail view act. Login is checked before the duration limit, so
            // a logged-out user sees the login dialog even for an overlong video.
            if (view.getId() == R.id.id_video_piv) {

                if (!UserUtils.isPhoneCodeLogin()) {
                    LoginGuideDialog.showLoginDialog(this);
                    return;
                }

                // Example: a duration of 75000 exceeds 60000 and only shows the toast, while 45000
                // opens the editor with the video path.
                if (bean.duration > MAX_DURATION_TIME) {
                    ToastUtils.showSafeToast(this, "请选择60s以内的视频");
                } else {
                    startActivity(new Intent(LocalVideoListActivity.this, MakeVideoExpressionActivity.class)
                            .putExtra("DATA_URL", bean.path)
                            .putExtra("from", from));
                }
            }
        });
    }


    @Override
    public void loadSuccess(List<String> albumList, Map<String, FolderBean> folderBeanMaps, List<MediaBean> beans) {
        // The overlay is closed before the destroyed check, so isShowing is reset in both cases.
        dismissDialog();

        if (isDestroyed) {
            return;
        }

        // Videos are shown newest first. The overlay gets album data only when at least one video
        // loaded, so an empty result keeps its previous data and shows the empty view.
        if (beans != null && beans.size() > 0) {

            Collections.sort(beans, new Comparator<MediaBean>() {
                @Override
                public int compare(MediaBean o1, MediaBean o2) {
                    return (int) (o2.dateModified - o1.dateModified);
                }
            });

            mEmptyView.setVisibility(View.GONE);
            mDataRv.setVisibility(View.VISIBLE);

            mAdapter.setNewData(beans);

            albumPopupWindow.setData(curAlbum, albumList, folderBeanMaps);
        } else {
            // 空容器逻辑
            mEmptyView.setVisibility(View.VISIBLE);
            mDataRv.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadFailed() {
        dismissDialog();
        if (isDestroyed) {
            return;
        }
        // A failed load shows the same empty view as a load that found no videos.
        mEmptyView.setVisibility(View.VISIBLE);
        mDataRv.setVisibility(View.GONE);
    }

    private void showFolderDialog() {
        albumPopupWindow.setVisibility(View.VISIBLE);

        isShowing = true;
    }

    /**
     * Hides the overlay only if it is visible, but always clears isShowing.
     */
    private void dismissDialog() {
        if (albumPopupWindow != null && albumPopupWindow.getVisibility() == View.VISIBLE) {
            albumPopupWindow.setVisibility(View.GONE);
        }
        isShowing = false;
    }

    @Override
    public boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    /**
     * Runs on the main thread and closes the picker whenever a non-null MakeGifFinishEvent
     * arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(MakeGifFinishEvent event) {
        if (event != null) {
            finish();
        }
    }
}
