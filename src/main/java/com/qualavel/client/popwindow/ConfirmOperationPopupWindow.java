/*
 * Asks the user to confirm an action on a list position. setData fills the message and stores the
 * position, Cancel only closes, and OK closes and then passes the stored position to the listener.
 * Views are bound in init during construction, so setData may be called any time after the
 * constructor.
 */
package com.qualavel.client.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brinotia.inputmethod.R;

import common.support.base.BasePopupWindow;

public class ConfirmOperationPopupWindow extends BasePopupWindow {

    private int mItemPos;
    private View mContentView;
    private TextView mMsgTv;
    private TextView mCancelTv;
    private TextView mOkTv;
    private IConfirmOperationPopupListener listener;

    public ConfirmOperationPopupWindow(Context context, int width, int height) {
        super(context);
        init(context);
        setWidth(width);
        setHeight(height);
    }

    /**
     * Call this before showing. If it is never called, OK reports position 0, the int default.
     */
    public void setData(int itemPos, String msg) {
        this.mItemPos = itemPos;
        if (mMsgTv != null) {
            mMsgTv.setText(msg);
        }
    }

    private void init(Context context) {
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);

        mContentView = LayoutInflater.from(context).inflate(R.layout.pop_confirm_operation, null);
        setContentView(mContentView);

        mMsgTv = mContentView.findViewById(R.id.id_msg_tv);
        mCancelTv = mContentView.findViewById(R.id.id_cancel_tv);
        mOkTv = mContentView.findViewById(R.id.id_ok_tv);

        mCancelTv.setOnClickListener(view -> dismiss());
        mOkTv.setOnClickListener(view -> {
            // Dismissing first means the listener runs with the window already closed.
            dismiss();

            if (listener != null) {
                listener.onConfirmOperation(mItemPos);
            }
        });
    }

    public interface IConfirmOperationPopupListener {
        void onConfirmOperation(int pos);
    }

    public void setConfirmOperationPopupListener(IConfirmOperationPopupListener listener) {
        this.listener = listener;
    }
}
