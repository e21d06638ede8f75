/*
 * Shows a modal confirm dialog with OK and cancel buttons and reports the choice through an
 * OnConfirmListener set with setOnConfirmListener. Touches outside are ignored, and back dismisses
 * without any callback. OK calls onOkListener before dismissing, while cancel dismisses first and
 * then calls onCancelListener.
 */
package com.brinotia.jp.expression_skin.nui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.brinotia.jp.expression_skin.R;

import common.support.base.BaseDialog;

public class ConfimDialog extends BaseDialog {

    private Context context;

    public ConfimDialog(Context context) {
        super(context, R.style.LoadingDialog);
        this.context = context;
    }

    private OnConfirmListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cus_skin_confirm_dialog);

        setCanceledOnTouchOutside(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back event is acted on; returning false leaves the key
                // unconsumed, so the dialog's default back handling still runs.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dismiss();
                }
                return false;
            }
        });
        findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, OK neither reports nor dismisses, so the dialog stays
                // open.
                if (mListener != null) {
                    mListener.onOkListener();
                    dismiss();
                }
            }
        });

        findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mListener != null) {
                    //取消的回调
                    mListener.onCancelListener();
                }
            }
        });


    }


    /**
     * Callbacks for the two buttons; neither fires when the dialog is closed with back.
     */
    public interface OnConfirmListener {
        void onOkListener();

        void onCancelListener();
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }

}
