/*
 * Asks the user to confirm deleting a number of expressions, shows that count in its message and
 * reports the choice through an optional listener. Callers register the listener, show the dialog,
 * then call setCount. Both buttons dismiss the dialog first and then notify the listener if one is
 * set.
 */
package com.brinotia.jb.makeexpression.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;

import common.support.base.BaseDialog;

public class ExpressionDeleteDialog extends BaseDialog {

    /**
     * Optional; when null, both buttons only dismiss.
     */
    private SureDialogListener mListener;
    private TextView mDescTv;
    private int mCount;

    public ExpressionDeleteDialog(@NonNull Context context) {
        super(context);
    }

    public ExpressionDeleteDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ExpressionDeleteDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setOnSureDialogListener(SureDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_expression_delete, null);
        setContentView(view);

        // Assigned only here, so it stays null until the dialog has been created.
        mDescTv = view.findViewById(R.id.id_desc_tv);

        // The button ids come from com.fennetec.R, so the inflated layout must contain views
        // with those ids or findViewById returns null.
        view.findViewById(com.fennetec.R.id.id_cancel_tv).setOnClickListener(v -> {
            // In both buttons the dismiss happens before the listener callback.
            dismiss();
            if (mListener != null) {
                mListener.onCancel();
            }
        });

        view.findViewById(com.fennetec.R.id.id_sure_tv).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onSure();
            }
        });

        if (null != getWindow()) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Must be called after the dialog is created, for example after show, because mDescTv is null
     * before onCreate. For example, count 3 gives 确认删除这3个表情？
     */
    public void setCount(int count) {
        mCount = count;
        mDescTv.setText("确认删除这" + mCount + "个表情？");
    }

    public interface SureDialogListener {
        void onCancel();

        void onSure();
    }
}
