package com.account.usercenter.activity;

import com.fennetec.modle.bean.FolderBean;
import com.brinotia.jb.makeexpression.upload.widget.AlbumKindTopView;

class LocalAlbumChooseListActivity$2 implements AlbumKindTopView.OnItemClickListener {
    final LocalAlbumChooseListActivity this$0;

    LocalAlbumChooseListActivity$2(LocalAlbumChooseListActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onItemClick(FolderBean bean) {
        // Switches the folder, reloads the grid and hides the panel. 8 is View.GONE.
        this.this$0.currentPath = bean.getPath();
        this.this$0.toolbar.getTitleTv().setText(bean.getTitle());
        this.this$0.albumList.loadCustomAlbum(bean);
        this.this$0.kindTopView.setVisibility(8);
        // Resets the flag so the next title tap expands the panel again.
        this.this$0.titleExpanded = false;
        if (this.this$0.toolbar.getTitleTv() != null) {
            this.this$0.toolbar.setTitleStatus(false);
        }
    }

    @Override
    public void onCloseClick() {
        // Only the flag and the arrow are reset here. Hiding the panel is left to the panel
        // itself.
        this.this$0.titleExpanded = false;
        if (this.this$0.toolbar.getTitleTv() != null) {
            this.this$0.toolbar.setTitleStatus(false);
        }
    }
}
