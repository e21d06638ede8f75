/*
 * Shows a two-button confirmation dialog whose cancel and confirm taps are forwarded to a
 * SureDialogListener.
 */
package com.fennetec.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennetec.R;

import common.support.base.BaseDialog;

public class SureDialog extends BaseDialog {
    private TextView mRightTv;
    private SureDialogListener mListener;
    private TextView mTitleTv;

    public SureDialog(Context context) {
        super(context, R.style.dialog);
    }


    /**
     * 左边文字
     */
    public void setLeftTv() {
    }


    /**
     * 设置标题
     *
     * @param content
     */
    public void setSureTitle(String content) {
        // The views exist only after onCreate, which runs when the dialog is first shown or
        // created, so a call made earlier does nothing and the text is not kept.
        if (mTitleTv == null) {
            return;
        }
        mTitleTv.setText(content);
    }

    /**
     * 设置右边文字
     *
     * @param content
     */
    public void setRightText(String content) {
        // Same rule as setSureTitle: ignored until onCreate has found the view.
        if (mRightTv == null) {
            return;
        }
        mRightTv.setText(content);
    }


    /**
     * 按钮监听
     *
     */
    public interface SureDialogListener {
        /**
         * 左按钮的方法
         */
        void onCancel();

        /**
         * 右按钮的方法
         */
        void onSure();

    }

    public void setOnSureDialogListener(SureDialogListener listener) {
        mListener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sure, null);
        this.setContentView(mView);
        mTitleTv = mView.findViewById(R.id.id_title_tv);
        mRightTv = mView.findViewById(R.id.id_sure_tv);

        // Neither button dismisses the dialog itself; the listener decides, and with no listener
        // set a tap does nothing.
        mView.findViewById(R.id.id_cancel_tv).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCancel();
            }
        });

        mRightTv.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSure();
            }
        });
        // A transparent window background leaves only the layout's own background visible.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

}
