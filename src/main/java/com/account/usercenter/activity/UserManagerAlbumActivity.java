/*
 * Shows one user album with its cover, title and description, a four-column grid of its images,
 * paged loading, an edit mode for selecting, moving and deleting images, and sharing. initData
 * reads the album from the intent, builds the grid, wires the listeners and asks the presenter for
 * album info. The presenter answers through showAlbumInfo, showAlbumEmotions and showLoading.
 * albumBean starts as the intent's copy and is replaced by every album info reply; while it is
 * null, requests use albumId. The package-level listener classes read the package-visible fields
 * here and call its package-visible methods.
 */
package com.account.usercenter.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.account.R;
import com.account.usercenter.adapter.AlbumManagerAdapter;
import com.account.usercenter.helper.UserCenterMonitorHelper;
import com.account.usercenter.presenter.IUserManagerAlbumView;
import com.account.usercenter.presenter.impl.UserManagerAlbumPresenter;
import com.account.usercenter.widget.SelectAlbumListView;
import com.account.usercenter.widget.ShareButtonView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.CreateUserAlbumBean;
import com.fennetec.modle.bean.CreateUserAlbumInfoBean;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.ui.SureDialog;
import com.brinotia.jb.makeexpression.ui.ShowExpressionActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.base.BasePresenter;
import common.support.event.RefreshUserCenterListEvent;
import common.support.event.UploadSuccessEvent;
import common.support.utils.ToastUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.EditUserAlbumView;
import common.support.widget.PowerfulImageView;
import common.support.widget.dialog.PermissionTipHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserManagerAlbumActivity extends BaseMvpActivity implements IUserManagerAlbumView {
    /**
     * Set in onDestroy. Presenter callbacks, the upload event and SelectAlbumListener check it and
     * do nothing once the screen is gone.
     */
    boolean isDestroyed;
    /**
     * May be null when the intent carried no album, until showAlbumInfo stores the server's copy.
     * DeleteConfirmListener reads its id.
     */
    CreateUserAlbumBean albumBean;
    /**
     * Fallback id from the intent, defaulting to 0. Requests use it only while albumBean is null.
     */
    private int albumId;
    private List<EmotionBean> imageList;
    AlbumManagerAdapter adapter;
    /**
     * Toggled by the 管理/完成 title button. It decides whether a grid tap selects an item or opens
     * it.
     */
    private boolean isEditMode;
    /**
     * Last page requested. loadFirstPage resets it to 1, and loadNextPage increments it before
     * each request.
     */
    private int pageIndex;

    private LinearLayout chooseBgLayout;
    private PowerfulImageView albumBgImage;
    private TextView titleView;
    private TextView descView;
    private SwipeRecyclerView dataRecyclerView;
    EditUserAlbumView editFunctionView;
    private ShareButtonView shareButton;
    SelectAlbumListView selectAlbumView;
    private DefineLoadMoreView loadMoreView;

    @Override
    public int getContentView() {
        return R.layout.activity_user_manager_album;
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
        return true;
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public boolean setOnRight2ClickListener() {
        return true;
    }

    @Override
    public boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {
        // 点“管理”
        if (isEditMode) {
            // Already editing: the same button now reads 完成 and leaves edit mode.
            UserCenterMonitorHelper.clickCollectDelete();
            exitEditMode();
            return;
        }
        // Not editing: switch to selection mode. enterEditMode relabels this button to 完成.
        enterEditMode();
        UserCenterMonitorHelper.clickCollectSelectAll();
    }

    @Override
    public void onRight2Click() {
        // 点“编辑”
        openAlbumEditor();
        UserCenterMonitorHelper.clickCollectSort();
    }

    @Override
    public BasePresenter createPresenter() {
        return new UserManagerAlbumPresenter();
    }

    @Override
    public void initViews() {
        chooseBgLayout = (LinearLayout) findViewById(R.id.id_choose_bg_ll);
        albumBgImage = (PowerfulImageView) findViewById(R.id.id_album_bg_piv);
        titleView = (TextView) findViewById(R.id.id_title_tv);
        descView = (TextView) findViewById(R.id.id_desc_tv);
        dataRecyclerView = (SwipeRecyclerView) findViewById(R.id.id_data_rv);
        editFunctionView = (EditUserAlbumView) findViewById(R.id.id_edit_function_view);
        shareButton = (ShareButtonView) findViewById(R.id.id_share_btn);
        selectAlbumView = (SelectAlbumListView) findViewById(R.id.id_select_view);
    }

    @Override
    public void initData() {
        UserCenterMonitorHelper.clickRecommendFrom(0);

        // The bean and the list may be absent from the intent. The bean then stays null, and
        // loading falls back to albumId.
        albumBean = getIntent().getParcelableExtra("intent_user_album");
        albumId = getIntent().getIntExtra("intent_user_album_id", 0);
        imageList = getIntent().getParcelableArrayListExtra("intent_user_album_list");
        setRightText("管理");
        setRight2Text("编辑");

        // setupRecyclerView must run before setupListeners, which attaches callbacks to the
        // adapter it creates. loadFirstPage runs last, so replies find the views ready.
        setupRecyclerView();
        refreshAlbumViews();
        setupListeners();
        loadFirstPage();
    }

    private void refreshAlbumViews() {
        // Nothing can be shown until a bean exists. showAlbumInfo calls this again once the reply
        // arrives.
        if (albumBean == null) {
            return;
        }
        // The share button is shown only when the album has images.
        if (albumBean.hasImageList()) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        // 封面
        albumBgImage.setVisibility(View.GONE);
        // The cover stays hidden unless a URL is present, so an album without a cover leaves no
        // empty image area.
        if (TextUtils.isEmpty(albumBean.coverUrl)) {
            albumBgImage.setVisibility(View.GONE);
        } else {
            albumBgImage.setVisibility(View.VISIBLE);
            albumBgImage.display(albumBean.coverUrl);
        }
        titleView.setText(albumBean.title);
        // 简介
        if (!TextUtils.isEmpty(albumBean.description)) {
            descView.setText(albumBean.description);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }
        // Tells the move picker which album the images come from.
        selectAlbumView.setOrgAlbumId(albumBean.id);
    }

    /**
     * Resets paging to 1, re-enables load-more and only requests album info. Page 1's images come
     * with that info, so the first scroll load asks for page 2.
     */
    final void loadFirstPage() {
        pageIndex = 1;
        dataRecyclerView.loadMoreFinish(false, true);
        // Without a bean, the intent's albumId is requested, which is 0 if the intent had none.
        if (albumBean == null) {
            ((UserManagerAlbumPresenter) mPresenter).loadAlbumInfo(albumId);
        } else {
            ((UserManagerAlbumPresenter) mPresenter).loadAlbumInfo(albumBean.id);
        }
    }

    private void setupRecyclerView() {
        adapter = new AlbumManagerAdapter();
        // Four images per row.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        dataRecyclerView.setLayoutManager(manager);
        dataRecyclerView.setAdapter(adapter);
        dataRecyclerView.addItemDecoration(new GridSpacingDecoration());

        loadMoreView = new DefineLoadMoreView(this);
        dataRecyclerView.addFooterView(loadMoreView);
        dataRecyclerView.setLoadMoreView(loadMoreView);
        // Marks loading as idle with more pages expected, so scrolling to the footer triggers
        // loadNextPage.
        dataRecyclerView.loadMoreFinish(false, true);
    }

    private void setupListeners() {
        chooseBgLayout.setOnClickListener(v -> onChooseBgClick(v));
        dataRecyclerView.setLoadMoreListener(() -> loadNextPage());
        editFunctionView.setOnFunctionListener(new EditFunctionListener(this));

        adapter.setOnItemClickListener((adapter, view, pos) -> onAlbumItemClick(adapter, view, pos));
        adapter.selectListener = selectedItems -> updateSelectionState(selectedItems);
        shareButton.setOnShareClickLister(() -> shareAlbum());

        selectAlbumView.setSelectAlbumListListener(new SelectAlbumListener(this));
    }

    private static void onChooseBgClick(View v) {
        // 暂缺这组功能
    }

    private void loadNextPage() {
        // The index is incremented before the request, so after loadFirstPage the scroll loads ask
        // for pages 2, 3, 4 and so on.
        pageIndex++;
        if (albumBean == null) {
            ((UserManagerAlbumPresenter) mPresenter).loadAlbumImages(albumId, pageIndex);
        } else {
            ((UserManagerAlbumPresenter) mPresenter).loadAlbumImages(albumBean.id, pageIndex);
        }
    }

    private void onAlbumItemClick(BaseQuickAdapter adapter, View view, int pos) {
        // In edit mode a tap toggles the item's selection instead of opening the image.
        if (isEditMode) {
            this.adapter.toggleItem(view, pos);
            return;
        }

        List<EmotionBean> data = this.adapter.getData();
        // Positions outside the current data are ignored.
        if (pos >= 0 && pos < data.size()) {
            ShowExpressionActivity.showMyExpression(this, data.get(pos), true);
        }
    }

    private void updateSelectionState(TreeMap selectedItems) {
        // Select-all is checked only when the selection count equals the adapter's entry count.
        // With 0 selected, move-first is set and the move and delete options are disabled.
        editFunctionView.setSelectAll(selectedItems.size() == adapter.getData().size());
        editFunctionView.setMoveFirst(selectedItems.size() == 0);
        editFunctionView.setOptionEnable(selectedItems.size() != 0);
    }

    private void shareAlbum() {
        if (albumBean == null) {
            return;
        }
        // A private album cannot be shared. The dialog offers to open the editor, where the
        // permission can be changed, and openAlbumEditor then closes this screen.
        if (!albumBean.isPublic()) {
            SureDialog dialog = new SureDialog(this);
            dialog.setOnSureDialogListener(new SureDialog.SureDialogListener() {
                @Override
                public void onSure() {
                    dialog.dismiss();
                    openAlbumEditor();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
            dialog.setSureTitle("当前合集设为隐私，若要分享请去【编辑】中将权限打开");
            dialog.setRightText("打开权限");
            return;
        }
        // When the helper returns true, the share is not started and the user has to tap again.
        if (PermissionTipHelper.handleStoragePermission(this, chooseBgLayout)) {
            return;
        }
        ((UserManagerAlbumPresenter) mPresenter).shareAlbum(this, albumBean, true);
        UserCenterMonitorHelper.clickCollectShare();
    }

    // 点“管理”
    private void enterEditMode() {
        isEditMode = true;
        // While selecting, the share button and the 编辑 text are hidden. exitEditMode restores
        // both.
        editFunctionView.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.GONE);
        setRightText("完成", getResources().getColor(R.color.common_txt_color));
        setRight2Text("");
        adapter.setEditMode(isEditMode);
    }

    // 点“完成”
    final void exitEditMode() {
        isEditMode = false;
        editFunctionView.setVisibility(View.GONE);
        // The share button comes back only if the album has images, matching refreshAlbumViews.
        if(albumBean != null && albumBean.hasImageList()) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        setRightText("管理", getResources().getColor(R.color.black));
        setRight2Text("编辑");
        adapter.setEditMode(isEditMode);
        // Also closes the move picker that startMove may have opened.
        selectAlbumView.setVisibility(View.GONE);
    }

    void startMove() {
        // Reads the adapter's current selection. TreeMap values come in key order, so the ids
        // follow that order.
        TreeMap<Integer, EmotionBean> selectedItems = adapter.selectedItems;
        if (selectedItems == null || selectedItems.size() == 0) {
            ToastUtils.showToast(BaseApp.getContext(), "请选择要移动的表情");
            return;
        }
        List<Long> uploadIds = new ArrayList<>();
        for (EmotionBean bean : selectedItems.values()) {
            uploadIds.add(bean.getUploadId());
        }
        // SelectAlbumListener handles what the picker reports after this.
        selectAlbumView.setUploadIds(uploadIds);
        selectAlbumView.setVisibility(View.VISIBLE);
    }

    /**
     * 确认删除
     */
    void confirmDelete() {
        TreeMap<Integer, EmotionBean> selectedItems = adapter.selectedItems;
        if (selectedItems == null || selectedItems.size() == 0) {
            ToastUtils.showToast(BaseApp.getContext(), "请选择要删除的表情");
            return;
        }
        SureDialog dialog = new SureDialog(this);
        // The listener gets the selection map itself, not a copy, so the ids are read when the
        // user confirms.
        dialog.setOnSureDialogListener(new DeleteConfirmListener(this, dialog, selectedItems));
        dialog.show();
        dialog.setSureTitle("确认删除该表情？");
    }

    private void openAlbumEditor() {
        Intent intent = new Intent(this, UserCreateAlbumActivity.class);
        intent.putExtra("intent_user_album", albumBean);
        startActivity(intent);
        // Closing this screen means returning from the editor does not come back here.
        finish();
    }

    @Override
    public final void showAlbumInfo(CreateUserAlbumInfoBean albumInfo) {
        if (isDestroyed) {
            return;
        }
        // Both the bean and the list are replaced by the server's reply; the intent's copies are
        // no longer used.
        this.albumBean = albumInfo.albumInfo;
        this.imageList = albumInfo.imageList;

        adapter.uploadBean = albumBean;
        refreshAlbumViews();
        // Images are tagged item type 2 and a new bean of type 1 is put first. For example, 3
        // images give the adapter 4 entries, with the header at index 0.
        for (EmotionBean bean : imageList) {
            bean.itemType = 2;
        }
        // header item in front of the images
        EmotionBean header = new EmotionBean();
        header.itemType = 1;
        imageList.add(0, header);
        // setNewData drops any pages added earlier, so a reload from loadFirstPage starts the grid
        // over.
        adapter.setNewData(imageList);
    }

    @Override
    public final void showAlbumCount(int count) {
    }

    @Override
    public final void showAlbumEmotions(List<EmotionBean> emotionList) {
        // A non-empty page keeps load-more open. An empty or null page passes false as the second
        // argument, so no further pages are requested until loadFirstPage reopens it.
        if (emotionList != null && emotionList.size() > 0) {
            dataRecyclerView.loadMoreFinish(false, true);
            for (EmotionBean bean : emotionList) {
                bean.itemType = 2;
            }
            adapter.addData(emotionList);
        } else {
            dataRecyclerView.loadMoreFinish(false, false);
        }
    }

    @Override
    public final void showEmpty() {
    }

    @Override
    public final void showLoading() {
        // leave edit mode and reload the album
        if (isDestroyed) {
            return;
        }
        // Same sequence as SelectAlbumListener.onAlbumMoved: leave edit mode, reload from page 1,
        // then post RefreshUserCenterListEvent for other screens.
        exitEditMode();
        loadFirstPage();
        EventBus.getDefault().post(new RefreshUserCenterListEvent(true));
    }

    @Override
    public final void showSaveSuccess() {
    }

    /**
     * Delivered on the main thread because it touches views through loadFirstPage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadSuccess(UploadSuccessEvent event) {
        if (isDestroyed) {
            return;
        }
        if (event == null)
            return;
        // Any non-null upload event reloads the album from page 1.
        loadFirstPage();
    }

    @Override
    public void onDestroy() {
        // The flag is set before unregistering and before super.onDestroy, so callbacks from then
        // on return early.
        isDestroyed = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
