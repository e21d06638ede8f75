/*
 * Handles the answer to the delete dialog opened by UserManagerAlbumActivity.confirmDelete. Cancel
 * only closes the dialog. Confirm closes it and asks the album presenter to delete the selected
 * images from the album by their upload ids.
 */
package com.account.usercenter.activity;

import com.account.usercenter.presenter.impl.UserManagerAlbumPresenter;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.ui.SureDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 点“删除”，提示后再删除选中的表情
 * @see EditFunctionListener
 */
class DeleteConfirmListener implements SureDialog.SureDialogListener {
    DeleteConfirmListener(UserManagerAlbumActivity host,
                          SureDialog dialog, TreeMap selectedItems) {
        activity = host;
        this.dialog = dialog;
        this.selectedItems = selectedItems;
    }

    final UserManagerAlbumActivity activity;
    final SureDialog dialog;
    final TreeMap selectedItems;

    @Override
    public void onSure() {
        dialog.dismiss();
        List<Long> ids = new ArrayList<>();
        // The map is raw, so each value is cast to EmotionBean; values come out in the map's key
        // order.
        for (Object obj : selectedItems.values()) {
            EmotionBean bean = (EmotionBean) obj;
            ids.add(bean.getUploadId());
        }
        ((UserManagerAlbumPresenter) activity.mPresenter).deleteAlbumImages(activity.albumBean.id, ids);
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
};
