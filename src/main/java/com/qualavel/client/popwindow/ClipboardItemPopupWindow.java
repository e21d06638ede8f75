/*
 * Offers delete and split actions for one clipboard entry. Each action dismisses the window and
 * then reports an op code, plus the entry position given at construction, to the registered
 * listener.
 */
package com.qualavel.client.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brinotia.inputmethod.R;

import common.support.base.BasePopupWindow;

public class ClipboardItemPopupWindow extends BasePopupWindow {

    private int mItemPos;
    private View mContentView;
    private TextView mDeleteTv;
    private TextView mSplitTv;
    private IClipboardItemPopupListener listener;

    public ClipboardItemPopupWindow(Context context, int width, int height, int itemPos) {
        super(context);
        // The position is fixed per instance, so a different entry needs a new window.
        this.mItemPos = itemPos;
        init(context);
        setWidth(width);
        setHeight(height);
    }

    private void init(Context context) {
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);

        mContentView = LayoutInflater.from(context).inflate(R.layout.pop_clipboard_item_op, null);
        setContentView(mContentView);

        mDeleteTv = mContentView.findViewById(R.id.id_delete_item);
        mSplitTv = mContentView.findViewById(R.id.id_split_word);

        mDeleteTv.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                // Op 0 is delete. With no listener set, the tap only closes the window.
                listener.onClipboardItemOp(0, mItemPos);
            }
        });

        mSplitTv.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                // Op 1 is split, delivered with the same stored position.
                listener.onClipboardItemOp(1, mItemPos);
            }
        });

        // Taps on the root layout outside the two buttons just close the window.
        mContentView.findViewById(R.id.id_pop_clipboard_item_rl).setOnClickListener(view -> dismiss());
    }

    public interface IClipboardItemPopupListener {
        void onClipboardItemOp(int op, int pos);
    }

    public void setClipboardItemPopupListener(IClipboardItemPopupListener listener) {
        this.listener = listener;
    }
}
