/*
 * Asks the user to confirm moving a number of expressions to the private collection, reporting
 * cancel and confirm through SureDialogListener. setCount fills in the question and needs onCreate
 * to have run, since the text view is found there.
 */
package com.brinotia.jb.makeexpression.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;

import common.support.base.BaseDialog;

public class Public2PrivateDialog extends BaseDialog {

    private TextView mDescTv;
    private SureDialogListener mListener;

    public Public2PrivateDialog(Context context) {
        super(context);
    }

    public Public2PrivateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected Public2PrivateDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setOnSureDialogListener(SureDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_public_private, null);
        setContentView(dialogView);
        mDescTv = dialogView.findViewById(R.id.id_desc_tv);

        // Button ids come from the com.fennetec R class and must exist in this inflated layout.
        dialogView.findViewById(com.fennetec.R.id.id_cancel_tv).setOnClickListener(view -> {
            // Both buttons dismiss first and only then notify the listener, if one is set.
            dismiss();
            if (mListener != null) {
                mListener.onCancel();
            }
        });
        dialogView.findViewById(com.fennetec.R.id.id_sure_tv).setOnClickListener(view -> {
            dismiss();
            if (mListener != null) {
                mListener.onSure();
            }
        });
        if (getWindow() != null) {
            // Transparent window background, so only the inflated layout is drawn.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setCount(int count) {
        // mDescTv is null until onCreate, so calling this earlier throws. A count of 3 puts the
        // number 3 between the two fixed parts of the question.
        mDescTv.setText("确认这" + count + "个表情移到私人表情？");
    }

    public interface SureDialogListener {

        void onCancel();

        void onSure();
    }
}
