/*
 * Forwards the edit bar's buttons to the album activity: select-all goes to the adapter, move goes
 * to startMove and delete goes to confirmDelete, each followed by a statistics call.
 */
package com.account.usercenter.activity;

import com.account.usercenter.helper.UserCenterMonitorHelper;

import common.support.widget.EditUserAlbumView;

class EditFunctionListener implements EditUserAlbumView.OnFunctionListener {
    EditFunctionListener(UserManagerAlbumActivity host) {
        activity = host;
    }

    final UserManagerAlbumActivity activity;
    @Override
    public void onSelectAll(boolean selectAll) {
        activity.adapter.selectAll(selectAll);
    }

    @Override
    public void onMoveClick() {
        activity.startMove();
        UserCenterMonitorHelper.clickCollectCancel();
    }

    @Override
    public void onDelClick() {
        activity.confirmDelete();
        UserCenterMonitorHelper.clickCollectConfirm();
    }
}
