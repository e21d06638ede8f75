/*
 * Toast-like prompt after a topic upload, with a close button and a button that opens
 * MyUploadSecretActivity. Only the close button reports to the caller, through
 * IClickListener.onClose before dismissing; the other button dismisses and starts the activity
 * without notifying. show() gives the window a fixed width and transparent background.
 */
package com.brinotia.jb.makeexpression.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.ui.MyUploadSecretActivity;
import com.brinotia.jb.makeexpression.util.DensityUtil;

public class UploadTopicToastDialog extends Dialog {

    private TextView confirmButton;
    private TextView mGoNetBtn;
    /**
     * Optional; while null the close button only dismisses.
     */
    private UploadTopicToastDialog.IClickListener mListener;

    public UploadTopicToastDialog(Context context) {
        super(context);
        init();
    }

    public UploadTopicToastDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected UploadTopicToastDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upload_topic_toast, null);
        setContentView(view);

        setCanceledOnTouchOutside(true);

        mGoNetBtn = view.findViewById(R.id.id_go_next);
        confirmButton = findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(view1 -> {
            if (mListener != null) {
                mListener.onClose();
            }
            dismiss();
        });

        mGoNetBtn.setOnClickListener(view1 -> {
            dismiss();
            // NEW_TASK allows the start from a dialog context that may not be an Activity.
            Intent intent = new Intent(getContext(), MyUploadSecretActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        });
    }

    @Override
    public void show() {
        // Exceptions from super.show() propagate to the caller here.
        super.show();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width comes from DensityUtil.dip2px with 300.
        lp.width = DensityUtil.dip2px(getContext(), 300);
        window.setAttributes(lp);
    }

    public void setListener(UploadTopicToastDialog.IClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * onClose fires only from the close button, not when an outside touch or the back key cancels
     * the dialog.
     */
    public interface IClickListener {
        void onClose();
    }
}
