/*
 * Reacts to the move picker for the album activity. When the picker loads its first page of
 * albums, it calls hideMove on the edit bar. When images are moved, it leaves edit mode, reloads
 * the album and posts a user center refresh event.
 */
package com.account.usercenter.activity;

import com.account.usercenter.widget.SelectAlbumListView;
import com.fennetec.modle.bean.CreateUserAlbumBean;

import common.support.event.RefreshUserCenterListEvent;

import org.greenrobot.eventbus.EventBus;

class SelectAlbumListener implements SelectAlbumListView.ISelectAlbumListListener {
    SelectAlbumListener(UserManagerAlbumActivity host) {
        activity = host;
    }

    final UserManagerAlbumActivity activity;
    @Override
    public final void onListLoaded(boolean nextPage) {
        // Picker callbacks can arrive after the activity is destroyed, and are then ignored.
        if (activity.isDestroyed) {
            return;
        }
        // Later pages of the picker's list leave the edit bar as it is.
        if (!nextPage) {
            activity.editFunctionView.hideMove();
        }
    }

    @Override
    public final void onAlbumMoved(CreateUserAlbumBean albumBean) {
        if (activity.isDestroyed) {
            return;
        }
        activity.exitEditMode();
        activity.loadFirstPage();
        EventBus.getDefault().post(new RefreshUserCenterListEvent(true));
    }

    @Override
    public final void onDismiss() {
    }
}
