/*
 * Shows the user's own expression album as a four-column grid. It loads the album info and its
 * first images through the presenter, then appends further pages as the user scrolls. An edit mode
 * lets the user select images to move to another album or delete. afterCreate fixes the call
 * order, and the album field set by showAlbumInfo is reused for paging, deletion and the edit
 * button. The destroyed flag stops presenter callbacks and upload events from touching views after
 * onDestroy.
 */
package com.account.usercenter.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.account.R;
import com.account.usercenter.activity.MyExpressionActivity;
import com.account.usercenter.activity.UserCreateAlbumActivity;
import com.account.usercenter.adapter.AlbumManagerAdapter;
import com.account.usercenter.helper.UserCenterMonitorHelper;
import com.account.usercenter.presenter.IUserManagerAlbumView;
import com.account.usercenter.presenter.impl.UserManagerAlbumPresenter;
import com.account.usercenter.widget.SelectAlbumListView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.CreateUserAlbumBean;
import com.fennetec.modle.bean.CreateUserAlbumInfoBean;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.ui.SureDialog;
import com.brinotia.jb.makeexpression.ui.ShowExpressionActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.base.BaseMvpFragment;
import common.support.base.BasePresenter;
import common.support.event.UploadSuccessEvent;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.EditUserAlbumView;
import common.support.widget.QJPSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyExpressionFragment extends BaseMvpFragment implements IUserManagerAlbumView {

    private View manageLayout;
    private QJPSwipeRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private DefineLoadMoreView loadMoreView;
    private EditUserAlbumView editView;
    private SelectAlbumListView selectAlbumView;
    private AlbumManagerAdapter albumAdapter;

    private CreateUserAlbumBean album;
    private View manageButton;
    private View editButton;
    /**
     * Set by enterEditMode and cleared by exitEditMode; onItemClick reads it to choose between
     * toggling a selection and opening the viewer.
     */
    public boolean editMode;
    /**
     * Reset to 1 by loadFirstPage and incremented before each next-page request, so the first
     * scroll-triggered load asks for page 2.
     */
    private int page;
    /**
     * Set in onDestroy and checked at the start of each presenter callback and the upload event
     * handler, so late results are dropped instead of updating views.
     */
    boolean destroyed;

    @Override
    public boolean shouldRegisterEventBus() {
        return true;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_center_expression;
    }

    @Override
    public BasePresenter createPresenter() {
        return new UserManagerAlbumPresenter();
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        UserCenterMonitorHelper.reportMyExpressionShow();
        // findViews must run first because loadFirstPage calls recyclerView.loadMoreFinish, and
        // the later setup steps also use the found views.
        findViews();
        loadFirstPage();
        setupRecyclerView();
        bindListeners();
    }

    private void findViews() {
        recyclerView = (SwipeRecyclerView) mRootView.findViewById(R.id.id_data_rv);
        editView = (EditUserAlbumView) mRootView.findViewById(R.id.id_edit_function_view);
        selectAlbumView = (SelectAlbumListView) mRootView.findViewById(R.id.id_select_view);
        refreshLayout = (QJPSwipeRefreshLayout) mRootView.findViewById(R.id.id_refresh_view);
        manageLayout = mRootView.findViewById(R.id.id_manage_ll);
        manageButton = mRootView.findViewById(R.id.btn_manage);
        editButton = mRootView.findViewById(R.id.btn_edit);
    }

    /**
     * Restarts paging: page goes back to 1, load-more is re-enabled as having more data, and album
     * info is requested again, which ends in showAlbumInfo.
     */
    final void loadFirstPage() {
        page = 1;
        recyclerView.loadMoreFinish(false, true);
        ((UserManagerAlbumPresenter) mPresenter).loadAlbumInfo(0);
    }

    private void setupRecyclerView() {
        albumAdapter = new AlbumManagerAdapter();
        // Four items per row; the decoration below adds spacing around each cell.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(albumAdapter);
        albumAdapter.sourceType = 1;
        // Every cell gets an 8dp left and top offset, converted to pixels, which leaves a gap
        // between columns and rows.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DisplayUtil.dip2px(8);
                outRect.top = DisplayUtil.dip2px(8);
            }
        });
        ((UserManagerAlbumPresenter) mPresenter).pageSize = 40;

        // The same view serves as both the list footer and the load-more indicator that
        // loadMoreFinish drives.
        loadMoreView = new DefineLoadMoreView(getContext());
        recyclerView.addFooterView(loadMoreView);
        recyclerView.setLoadMoreView(loadMoreView);
        recyclerView.loadMoreFinish(false, true);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        recyclerView.setLoadMoreListener(this::loadNextPage);
        editView.setOnFunctionListener(new EditUserAlbumView.OnFunctionListener() {
            @Override
            public void onSelectAll(boolean selected) {
                // The list always starts with the type-1 entry added in showAlbumInfo, so a size
                // of 1 means there are no images and select-all does nothing.
                if (!(albumAdapter.getData().size() <= 1)) {
                    albumAdapter.selectAll(selected);
                }
            }

            @Override
            public void onMoveClick() {
                moveSelected();
            }

            @Override
            public void onDelClick() {
                deleteSelected();
            }
        });
        albumAdapter.setOnItemClickListener(this::onItemClick);
        // The adapter passes its current selection map on each change, and updateBottomBar uses it
        // to refresh the edit bar.
        albumAdapter.selectListener = this::updateBottomBar;

        selectAlbumView.setSelectAlbumListListener(new SelectAlbumListView.ISelectAlbumListListener() {
            @Override
            public final void onListLoaded(boolean hasData) {
                if (destroyed) return;
                // When the target-album list comes back empty there is nowhere to move images, so
                // the move option is hidden.
                if (!hasData) {
                    editView.hideMove();
                }
            }

            @Override
            public final void onAlbumMoved(CreateUserAlbumBean targetAlbum) {
                if (getActivity() instanceof MyExpressionActivity) {
                    ((MyExpressionActivity) getActivity()).clearRightTexts();
                }
                exitEditMode();
                loadFirstPage();
            }

            @Override
            public final void onDismiss() {
            }
        });

        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to edit mode and gives the host activity a right-hand "完成" label; the
                // cast assumes the host is a BaseActivity.
                enterEditMode();
                ((BaseActivity) getActivity()).setRightText("完成",
                        getResources().getColor(com.brinotia.jb.makeexpression.R.color.common_txt_color));
                UserCenterMonitorHelper.reportManageClick();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the album editing screen with the album received in showAlbumInfo, passed
                // under the "intent_user_album" key.
                Intent intent = new Intent(getActivity(), UserCreateAlbumActivity.class);
                intent.putExtra("intent_user_album", album);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the edit bar, hides the manage buttons and puts the adapter into selection mode.
     */
    private void enterEditMode() {
        editMode = true;
        editView.setVisibility(View.VISIBLE);
        albumAdapter.setEditMode(editMode);
        manageLayout.setVisibility(View.GONE);
    }

    /**
     * Undoes enterEditMode and also hides the album picker, which moveSelected may have left open.
     */
    public final void exitEditMode() {
        editMode = false;
        editView.setVisibility(View.GONE);
        albumAdapter.setEditMode(editMode);
        selectAlbumView.setVisibility(View.GONE);
        manageLayout.setVisibility(View.VISIBLE);
    }

    private void onRefresh() {
        loadFirstPage();
        // The refresh spinner stops as soon as the request is sent, not when the data arrives.
        refreshLayout.setRefreshing(false);
    }

    private void loadNextPage() {
        page++;
        // The album id comes from showAlbumInfo, so no image page is requested until the first
        // album info has arrived.
        if (album != null) {
            ((UserManagerAlbumPresenter) mPresenter).loadAlbumImages(album.id, page);
        }
    }
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (editMode) {
            albumAdapter.toggleItem(view, position);
        } else {
            List<EmotionBean> list = albumAdapter.getData();
            // Only outside edit mode; the bounds check skips positions that are no longer in the
            // current data.
            if (position >= 0 && position < list.size()) {
                ShowExpressionActivity.showMyExpression(getContext(), list.get(position), true);
            }
        }
    }

    private void updateBottomBar(TreeMap map) {
        // Select-all shows as checked only when the number of selected entries equals the full
        // adapter size, and the move and delete options are disabled while nothing is selected.
        editView.setSelectAll(map.size() == albumAdapter.getData().size());
        editView.setMoveFirst(map.size() == 0);
        editView.setOptionEnable(map.size() == 0 ? false : true);
    }
    private CreateUserAlbumBean getAlbum() {
        return album;
    }

    private boolean isEditMode() {
        return editMode;
    }

    private void moveSelected() {
        // Selected items are keyed by Integer in a TreeMap, so their values are walked in
        // ascending key order when the id list is built.
        TreeMap<Integer, EmotionBean> treeMap = albumAdapter.selectedItems;
        if (treeMap == null || treeMap.size() == 0) {
            ToastUtils.showToast(BaseApp.getContext(), "请选择要移动的" + "表情");
            return;
        }
        List<Long> ids = new ArrayList<>();
        for (EmotionBean bean : treeMap.values()) {
            ids.add(bean.getUploadId());
        }
        // Only hands the upload ids to the picker and shows it; the move finishes when the picker
        // reports onAlbumMoved.
        selectAlbumView.setUploadIds(ids);
        selectAlbumView.setVisibility(View.VISIBLE);
    }

    private void deleteSelected() {
        final TreeMap<Integer, EmotionBean> selected = albumAdapter.selectedItems;
        if (selected == null || selected.size() == 0) {
            ToastUtils.showToast(BaseApp.getContext(), "请选择要删除的表情");
            return;
        }
        // Deletion waits for confirmation; the ids are built from the selection map when the user
        // confirms, then sent with the current album id.
        final SureDialog dialog = new SureDialog(getContext());
        dialog.setOnSureDialogListener(new SureDialog.SureDialogListener() {
            @Override
            public void onSure() {
                dialog.dismiss();
                List<Long> ids = new ArrayList<>();
                for (EmotionBean bean : selected.values()) {
                    ids.add(bean.getUploadId());
                }
                ((UserManagerAlbumPresenter) mPresenter).deleteAlbumImages(album.id, ids);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The title is set after show().
        dialog.setSureTitle("确认删除该表情？");
    }


    @Override
    public final void showAlbumInfo(CreateUserAlbumInfoBean bean) {
        if (destroyed) return;
        // Each call replaces the album and the whole list: every image is tagged type 2 and one
        // type-1 entry is put at index 0, so five images become six adapter entries. setNewData
        // discards earlier pages, unlike addData in showAlbumEmotions.
        album = bean.albumInfo;
        List<EmotionBean> list = bean.imageList;
        for (EmotionBean item : list) {
            item.itemType = 2;
        }
        // leading entry of item type 1 ahead of the album's images
        EmotionBean emotionBean = new EmotionBean();
        emotionBean.itemType = 1;
        list.add(0, emotionBean);
        albumAdapter.uploadBean = album;
        albumAdapter.setNewData(list);
        // Tells the picker which album the images come from.
        selectAlbumView.setOrgAlbumId(album.id);
    }

    @Override
    public final void showAlbumCount(int count) {

    }

    @Override
    public final void showAlbumEmotions(List<EmotionBean> list) {
        if (destroyed) return;
        // A non-empty page keeps load-more open and appends its images as type 2. A null or empty
        // page marks that there is no more data, which stops further loadNextPage calls.
        if (list != null && list.size() > 0) {
            recyclerView.loadMoreFinish(false, true);
            for (EmotionBean emotionBean : list) {
                emotionBean.itemType = 2;
            }
            albumAdapter.addData(list);
        } else {
            recyclerView.loadMoreFinish(false, false);
        }

    }

    @Override
    public final void showEmpty() {

    }

    @Override
    public final void showSaveSuccess() {

    }

    @Override
    public final void showLoading() {
        if(destroyed) return;
        // Does not show a loading indicator; instead it resets the screen the same way
        // onAlbumMoved does: it clears the host text, leaves edit mode and reloads page 1.
        if (getActivity() instanceof MyExpressionActivity) {
            ((MyExpressionActivity) getActivity()).clearRightTexts();
        }
        exitEditMode();
        loadFirstPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadSuccess(UploadSuccessEvent event) {
        // Reloads from page 1 on the main thread after an upload, so the new expression appears; a
        // null event is ignored.
        if (event == null) {
            return;
        }
        if (destroyed) return;
        loadFirstPage();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so callbacks still pending for this fragment return early.
        destroyed = true;
    }
}
