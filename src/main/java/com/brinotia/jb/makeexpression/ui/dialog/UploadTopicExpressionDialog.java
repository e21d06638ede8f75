/*
 * Post-upload prompt for a topic expression: the confirm button only closes it, and the other
 * button closes it and opens MyUploadSecretActivity. Views and click handlers are wired in each
 * constructor, so nothing has to be set before show(), which swallows BadTokenException and gives
 * the window a fixed width and transparent background.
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

public class UploadTopicExpressionDialog extends Dialog {

    private TextView confirmButton;
    private TextView mGoNetBtn;

    public UploadTopicExpressionDialog(Context context) {
        super(context);
        init();
    }

    public UploadTopicExpressionDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected UploadTopicExpressionDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upload_topic_expression, null);
        setContentView(view);

        setCanceledOnTouchOutside(true);

        mGoNetBtn = view.findViewById(R.id.id_go_next);
        confirmButton = findViewById(R.id.confirm_button);
        // Only closes; nothing is reported to the caller.
        confirmButton.setOnClickListener(view1 -> {
            dismiss();
        });

        mGoNetBtn.setOnClickListener(view1 -> {
            dismiss();
            // Starting an activity from a context that is not an Activity requires NEW_TASK, and
            // the dialog's context may be one.
            Intent intent = new Intent(getContext(), MyUploadSecretActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        });
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.width = DensityUtil.dip2px(getContext(), 280);
        window.setAttributes(lp);
    }

}
