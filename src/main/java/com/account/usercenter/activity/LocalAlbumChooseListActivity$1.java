package com.account.usercenter.activity;

import android.content.Intent;

import com.account.usercenter.helper.UserCenterMonitorHelper;
import com.fennetec.modle.bean.MediaBean;
import com.brinotia.jb.makeexpression.upload.bean.AlbumUploadBean;
import com.brinotia.jb.makeexpression.upload.widget.AlbumToolbar;

import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LocalAlbumChooseListActivity$1 implements AlbumToolbar.IAlumListClickListener {
    final LocalAlbumChooseListActivity this$0;
    final List val$folderPathList;
    final Map val$folderBeans;

    LocalAlbumChooseListActivity$1(LocalAlbumChooseListActivity this$0, List list, Map map) {
        this.this$0 = this$0;
        this.val$folderPathList = list;
        this.val$folderBeans = map;
    }

    @Override
    public void close() {
        this.this$0.finish();
    }

    /**
     * With no images selected, nothing happens. With more than 10 selected (for example 11), a
     * toast is shown and the picker stays open.
     */
    @Override
    public void selected() {
        ArrayList<AlbumUploadBean> uploadList = new ArrayList<>();
        if (this.this$0.albumList != null) {
            List<MediaBean> selectList = this.this$0.albumList.getSelectedItems();
            if ((selectList != null) && (selectList.size() > 0)) {
                uploadList.addAll(AlbumUploadBean.getAlbumUploadListByMedia(selectList));
            }
        }
        if (uploadList.size() <= 0) {
            return;
        }
        if (uploadList.size() > 10) {
            ToastUtils.showSafeToast(this.this$0, "最多可选择10张图片上传");
            return;
        }
        // The picker stays open while the browser runs. It closes through uploadSuccess.
        Intent intent = new Intent(this.this$0, LocalAlbumBrowserActivity.class);
        intent.putExtra("intent_user_album_select_list", uploadList);
        intent.putExtra("intent_user_album_upload_bean", this.this$0.albumBean);
        this.this$0.startActivity(intent);
        // Reports the number of images sent to the browser, which is from 1 to 10.
        UserCenterMonitorHelper.clickCollectCount(uploadList.size());
    }

    @Override
    public void titleClick() {
        // Rotates the title arrow on every tap, even when the panel cannot open yet.
        this.this$0.toolbar.setTitleStatus(!this.this$0.titleExpanded);
        //没有初始化完成，不显示
        if ((this.this$0.albumList.getAlbumManager() == null) || (!this.this$0.albumList.getAlbumManager().isInitFinished())) {
            return;
        }
        if (this.this$0.titleExpanded) {
            LocalAlbumChooseListActivity.collapseKindTopView(this.this$0);
        } else {
            // The panel gets the current path and the folder data again on each expand.
            this.this$0.kindTopView.setData(this.this$0.currentPath, this.val$folderPathList, this.val$folderBeans);
            LocalAlbumChooseListActivity.expandKindTopView(this.this$0);
        }
    }
}
