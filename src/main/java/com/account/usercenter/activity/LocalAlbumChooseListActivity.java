package com.account.usercenter.activity;

import android.os.Bundle;
import android.view.View;

import com.account.R;
import com.account.usercenter.helper.UserCenterMonitorHelper;
import com.fennetec.modle.bean.CreateUserAlbumBean;
import com.fennetec.modle.bean.FolderBean;
import com.brinotia.jb.makeexpression.upload.widget.AlbumKindTopView;
import com.brinotia.jb.makeexpression.upload.widget.AlbumListView;
import com.brinotia.jb.makeexpression.upload.widget.AlbumToolbar;

import common.support.base.BaseActivity;
import common.support.event.UploadSuccessEvent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lets the user pick local images from a chosen folder and pass them to the browser screen for
 * upload into one album.
 */
public class LocalAlbumChooseListActivity extends BaseActivity {
    AlbumToolbar toolbar;
    AlbumListView albumList;
    AlbumKindTopView kindTopView;
    /**
     * Must match whether the folder panel is visible. Every path that shows or hides the panel
     * also sets this flag.
     */
    boolean titleExpanded = false;

    CreateUserAlbumBean albumBean;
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
        // Item taps are turned off, so the list is used only to select images.
        albumList.setCanItemClick(false);
        albumBean = getIntent().getParcelableExtra("intent_user_album_upload_bean");

        // These folder collections are taken once here and passed to the panel each time it opens.
        List<String> folderPathList = albumList.getAlbumManager().getFolderPath();
        Map<String, FolderBean> folderBeans = albumList.getAlbumManager().getFolderMap();
        toolbar.setAlumListClickListener(new LocalAlbumChooseListActivity$1(this, folderPathList, folderBeans));

        kindTopView.setOnItemClickListener(new LocalAlbumChooseListActivity$2(this));

        albumList.setOnItemsSelectedStateChangeListener(this::onSelectedCountChanged);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDarkFont(true);
    }

    /**
     * The confirm button looks enabled only while at least one image is selected.
     */
    private void onSelectedCountChanged(int count) {
        selectedCount = count;
        int selected = selectedCount;
        if (toolbar == null) {
            return;
        }
        toolbar.setRightViewBg(selected > 0);
    }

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

    // Used by the toolbar listener in LocalAlbumChooseListActivity$1
    static void collapseKindTopView(LocalAlbumChooseListActivity activity) {
        AlbumKindTopView kindTopView = activity.kindTopView;
        if (kindTopView != null && kindTopView.getVisibility() == View.VISIBLE) {
            activity.kindTopView.setVisibility(View.GONE);
        }
        activity.titleExpanded = false;
    }

    static void expandKindTopView(LocalAlbumChooseListActivity activity) {
        activity.kindTopView.setVisibility(View.VISIBLE);
        activity.titleExpanded = true;
    }

    /**
     * Closes the picker once an upload success event arrives. A null event is ignored.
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
     * Must stay true, or uploadSuccess never receives events.
     */
    @Override
    public boolean shouldRegisterEventBus() {
        return true;
    }
}
