/*
 * Dialog click callback that removes the holder's row from the adapter data by its adapter
 * position, then notifies removal at its layout position; any exception, such as from an invalid
 * position, is swallowed.
 */
package com.qualavel.client.pinyin.pic;

import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.client.pinyin.pic.dialog.CloseAdDialog;

class IMEExpressionAdapterCloseListener implements CloseAdDialog.IClickListener {
    final BaseViewHolder holder;
    final IMEExpressionAdapter adapter;

    IMEExpressionAdapterCloseListener(IMEExpressionAdapter adapter, BaseViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick() {
        try {
            adapter.getData().remove(holder.getAdapterPosition());
            adapter.notifyItemRemoved(holder.getLayoutPosition());
        } catch (Exception ignored) {
        }
    }
}
