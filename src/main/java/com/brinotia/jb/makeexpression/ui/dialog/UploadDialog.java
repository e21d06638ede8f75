/*
 * Confirmation dialog whose title the caller sets with setSureTitle and whose cancel and confirm
 * taps go to SureDialogListener. Its layout, ids and style come from the com.fennetec R class.
 * Neither button dismisses the dialog, so the listener has to close it.
 */
package com.brinotia.jb.makeexpression.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennetec.R;

import common.support.base.BaseDialog;

public class UploadDialog extends BaseDialog {

    private TextView mTitleTv;
    private SureDialogListener mListener;

    public UploadDialog(Context context) {
        // The style comes from the com.fennetec R class, like the layout and ids below.
        super(context, R.style.dialog);
    }

    public void setOnSureDialogListener(SureDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sure, null);
        setContentView(dialogView);
        // Found in onCreate, so setSureTitle works only after the dialog has been created.
        mTitleTv = dialogView.findViewById(R.id.id_title_tv);
        dialogView.findViewById(R.id.id_cancel_tv).setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onCancel();
            }
        });
        dialogView.findViewById(R.id.id_sure_tv).setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onSure();
            }
        });
        if (getWindow() != null) {
            // Color 0 is fully transparent, so the layout's own shape shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    public void setTitle() {


    }

    public void setSureTitle(String s) {
        mTitleTv.setText(s);
    }

    public interface SureDialogListener {

        void onCancel();

        void onSure();
    }
}
