/*
 * Lets the user pick images from local folders before adding them to an album. The toolbar's right
 * button is enabled only while at least one item is selected. Confirming turns the selection into
 * AlbumUploadBeans, checks that there are 1 to 10 of them and opens LocalAlbumBrowserActivity with
 * them and the target album. Tapping the title opens or closes a folder panel, whose open state is
 * held in titleExpanded and shared by the two listener classes. The screen returns true from
 * shouldRegisterEventBus and closes itself when an UploadSuccessEvent arrives on the main thread.
 */
package com.account.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.account.R;
import com.account.usercenter.helper.UserCenterMonitorHelper;
import com.fennetec.modle.bean.CreateUserAlbumBean;
import com.fennetec.modle.bean.FolderBean;
import com.fennetec.modle.bean.MediaBean;
import com.brinotia.jb.makeexpression.upload.bean.AlbumUploadBean;
import com.brinotia.jb.makeexpression.upload.widget.AlbumKindTopView;
import com.brinotia.jb.makeexpression.upload.widget.AlbumListView;
import com.brinotia.jb.makeexpression.upload.widget.AlbumToolbar;

import common.support.base.BaseActivity;
import common.support.event.UploadSuccessEvent;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalAlbumChooseListActivity extends BaseActivity {
    AlbumToolbar toolbar;
    AlbumListView albumList;
    AlbumKindTopView kindTopView;
    /**
     * True while the folder panel is shown. Title taps toggle it, and picking a folder or closing
     * the panel clears it.
     */
    boolean titleExpanded = false;

    CreateUserAlbumBean albumBean;
    /**
     * Null until the user picks a folder. It is passed to kindTopView.setData each time the panel
     * opens.
     */
    String currentPath;
    private int selectedCount;

    @Override
    public int getContentView() {
        return R.layout.activity_local_album_choose_list;
    }

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.id_album_toolbar);
        albumList = findViewById(R.id.id_alum_list_av);
        kindTopView = findViewById(R.id.id_select_top_view);
    }

    @Override
    public void initData() {
        UserCenterMonitorHelper.showReportDialog();
        toolbar.setTitleShow(0);
        albumList.setVisibility(View.VISIBLE);
        albumList.setCanItemClick(false);
        albumBean = getIntent().getParcelableExtra("intent_user_album_upload_bean");

        // Read once here and held by the listener. The panel is built from these same references
        // each time it opens.
        List<String> folderPathList = albumList.getAlbumManager().getFolderPath();
        Map<String, FolderBean> folderBeans = albumList.getAlbumManager().getFolderMap();
        toolbar.setAlumListClickListener(new ToolbarClickListener(this, folderPathList, folderBeans));

        kindTopView.setOnItemClickListener(new FolderClickListener(this));

        albumList.setOnItemsSelectedStateChangeListener(this::onSelectedCountChanged);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDarkFont(true);
    }

    /**
     * Stores the latest selection count and enables the right button when it is above 0. It
     * ignores the call if the toolbar is not bound.
     */
    private void onSelectedCountChanged(int count) {
        selectedCount = count;
        int selected = selectedCount;
        if (toolbar == null) {
            return;
        }
        toolbar.setRightViewBg(selected > 0);
    }

    /**
     * Sets the button state from the count given, without storing it.
     */
    private void updateRightButton(int count) {
        if (toolbar == null) {
            return;
        }
        toolbar.setRightViewBg(count > 0);
    }

    private void showKindTopView() {
        kindTopView.setVisibility(View.VISIBLE);
        titleExpanded = true;
    }

    private void hideKindTopView() {
        if (kindTopView != null && kindTopView.getVisibility() == View.VISIBLE) {
            kindTopView.setVisibility(View.GONE);
        }
        titleExpanded = false;
    }

    // Used by ToolbarClickListener
    static void collapseKindTopView(LocalAlbumChooseListActivity activity) {
        AlbumKindTopView kindTopView = activity.kindTopView;
        if (kindTopView != null && kindTopView.getVisibility() == View.VISIBLE) {
            activity.kindTopView.setVisibility(View.GONE);
        }
        activity.titleExpanded = false;
    }

    /**
     * Shows the panel and marks it open. ToolbarClickListener fills the panel with setData first.
     */
    static void expandKindTopView(LocalAlbumChooseListActivity activity) {
        activity.kindTopView.setVisibility(View.VISIBLE);
        activity.titleExpanded = true;
    }

    /**
     * Any non-null UploadSuccessEvent closes the picker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadSuccess(UploadSuccessEvent event) {
        if (event == null) {
            return;
        }

        finish();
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

    /**
     * Returning true lets uploadSuccess receive its events.
     */
    @Override
    public boolean shouldRegisterEventBus() {
        return true;
    }

    static class ToolbarClickListener implements AlbumToolbar.IAlumListClickListener {
        final LocalAlbumChooseListActivity activity;
        final List folderPathList;
        final Map folderBeans;

        ToolbarClickListener(LocalAlbumChooseListActivity activity, List folderPathList, Map folderBeans) {
            this.activity = activity;
            this.folderPathList = folderPathList;
            this.folderBeans = folderBeans;
        }

        @Override
        public void close() {
            this.activity.finish();
        }

        /**
         * With 0 items selected nothing happens, and with 11 a toast appears and the screen stays.
         * With 3, the browser opens with 3 beans and the album bean, and the count of 3 is
         * reported.
         */
        @Override
        public void selected() {
            ArrayList<AlbumUploadBean> uploadList = new ArrayList<>();
            if (this.activity.albumList != null) {
                List<MediaBean> selectList = this.activity.albumList.getSelectedItems();
                if ((selectList != null) && (selectList.size() > 0)) {
                    uploadList.addAll(AlbumUploadBean.getAlbumUploadListByMedia(selectList));
                }
            }
            if (uploadList.size() <= 0) {
                return;
            }
            // At most 10 images can go in one upload.
            if (uploadList.size() > 10) {
                ToastUtils.showSafeToast(this.activity, "最多可选择10张图片上传");
                return;
            }
            Intent intent = new Intent(this.activity, LocalAlbumBrowserActivity.class);
            intent.putExtra("intent_user_album_select_list", uploadList);
            intent.putExtra("intent_user_album_upload_bean", this.activity.albumBean);
            this.activity.startActivity(intent);
            UserCenterMonitorHelper.clickCollectCount(uploadList.size());
        }

        @Override
        public void titleClick() {
            this.activity.toolbar.setTitleStatus(!this.activity.titleExpanded);
            //没有初始化完成，不显示
            if ((this.activity.albumList.getAlbumManager() == null) || (!this.activity.albumList.getAlbumManager().isInitFinished())) {
                return;
            }
            // An open panel is collapsed. A closed one is refreshed with the current folder and
            // the folder lists before it is shown.
            if (this.activity.titleExpanded) {
                LocalAlbumChooseListActivity.collapseKindTopView(this.activity);
            } else {
                this.activity.kindTopView.setData(this.activity.currentPath, this.folderPathList, this.folderBeans);
                LocalAlbumChooseListActivity.expandKindTopView(this.activity);
            }
        }
    }

    static class FolderClickListener implements AlbumKindTopView.OnItemClickListener {
        final LocalAlbumChooseListActivity activity;

        FolderClickListener(LocalAlbumChooseListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(FolderBean bean) {
            // Switches the folder, reloads the grid and hides the panel.
            this.activity.currentPath = bean.getPath();
            // The toolbar title changes to the picked folder's name.
            this.activity.toolbar.getTitleTv().setText(bean.getTitle());
            this.activity.albumList.loadCustomAlbum(bean);
            this.activity.kindTopView.setVisibility(View.GONE);
            this.activity.titleExpanded = false;
            if (this.activity.toolbar.getTitleTv() != null) {
                this.activity.toolbar.setTitleStatus(false);
            }
        }

        @Override
        public void onCloseClick() {
            // Resets the open flag and the title indicator. kindTopView's visibility is not
            // changed here.
            this.activity.titleExpanded = false;
            if (this.activity.toolbar.getTitleTv() != null) {
                this.activity.toolbar.setTitleStatus(false);
            }
        }
    }
}
