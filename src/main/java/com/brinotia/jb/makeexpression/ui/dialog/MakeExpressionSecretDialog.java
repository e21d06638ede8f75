/*
 * Shows a fixed-width notice with two actions. The confirm button only closes it; the other closes
 * it and opens MyUploadSecretActivity in a new task. Views are inflated and wired inside every
 * constructor, so they exist before show is called.
 */
package com.brinotia.jb.makeexpression.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class MakeExpressionSecretDialog extends Dialog {

    private TextView confirmButton;

    private TextView mGoNetBtn;

    public MakeExpressionSecretDialog(Context context) {
        super(context);
        init();
    }

    public MakeExpressionSecretDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected MakeExpressionSecretDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_make_expression_secret, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        mGoNetBtn = view.findViewById(R.id.id_go_next);

        // Looked up through the dialog after setContentView, which is equivalent to searching the
        // inflated view.
        confirmButton = findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(v -> {

            dismiss();
        });

        mGoNetBtn.setOnClickListener(v -> {


            // The dialog closes before the activity starts; the new-task flag allows starting from
            // a non-activity context.
            dismiss();
            //跳转我的上传私密页
            Intent intent = new Intent(getContext(), MyUploadSecretActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        });
    }

    @Override
    public void show() {
        // The width is set after super.show so it lands on the created window; 280 dp is converted
        // to pixels for the device while the height keeps its current value.
        super.show();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        params.width = DensityUtil.dip2px(getContext(), 280.0F);
        window.setAttributes(params);
    }
}
