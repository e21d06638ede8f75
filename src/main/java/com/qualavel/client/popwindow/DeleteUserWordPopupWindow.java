/*
 * Shows a popup asking the user to confirm deleting a self-made word. The caller builds it, calls
 * setData with a candidate position and the word, and registers a listener. The cancel button only
 * dismisses the popup. The OK button dismisses it, then passes the stored position to the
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

public class DeleteUserWordPopupWindow extends BasePopupWindow {
    private TextView mUserWordTv;
    private TextView mCancelTv;
    private TextView mOkTv;
    /**
     * Set only by setData and returned on OK, so it stays 0 if setData is never called.
     */
    private int mCandPos;
    private View mContentView;
    private IDeleteUserWordPopupListener listener;

    public DeleteUserWordPopupWindow(Context context, int width, int height) {
        super(context);
        init(context);
        setWidth(width);
        setHeight(height);
    }

    /**
     * Stores the position and rewrites the prompt so it quotes the given word.
     */
    public void setData(int candPos, String word) {
        mCandPos = candPos;
        if (mUserWordTv != null) {
            mUserWordTv.setText("确定要删除自造词语“" + word + "”吗？");
        }
    }

    private void init(Context context) {
        // An empty ColorDrawable gives a transparent background, which lets outside touches
        // dismiss the window.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        mContentView = LayoutInflater.from(context).inflate(R.layout.pop_delete_user_word, null);
        setContentView(mContentView);
        mUserWordTv = mContentView.findViewById(R.id.id_user_word_tv);
        mCancelTv = mContentView.findViewById(R.id.id_cancel_tv);
        mOkTv = mContentView.findViewById(R.id.id_ok_tv);
        mCancelTv.setOnClickListener(view -> dismiss());
        // The popup closes before the callback runs, and a missing listener just means no deletion
        // is reported.
        mOkTv.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onDeleteUserWord(mCandPos);
            }
        });
    }

    /**
     * Replaces any earlier listener, and null turns the OK callback off.
     */
    public void setDeleteUserWordPopupListener(IDeleteUserWordPopupListener listener) {
        this.listener = listener;
    }

    public interface IDeleteUserWordPopupListener {
        void onDeleteUserWord(int candPose);
    }
}
