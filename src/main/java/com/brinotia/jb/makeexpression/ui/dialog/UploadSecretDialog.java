/*
 * Two-button upload-secret prompt whose click handlers and confirm label come from the caller. The
 * layout is inflated in each constructor, so the setters can be called before show(). show() skips
 * display when the context is not active and then gives the window a fixed width and transparent
 * background.
 */
package com.brinotia.jb.makeexpression.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.util.DensityUtil;

import com.brinotia.lib.utils.LifecycleUtils;

public class UploadSecretDialog extends Dialog {

    private TextView confirmButton;
    private TextView cancelButton;

    public UploadSecretDialog(Context context) {
        super(context);
        init();
    }

    public UploadSecretDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected UploadSecretDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Runs from each constructor, so both buttons exist before any setter is used.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upload_secret, null);
        setContentView(view);

        setCanceledOnTouchOutside(true);

        cancelButton = view.findViewById(R.id.cancel_button);
        confirmButton = view.findViewById(R.id.confirm_button);
    }

    /**
     * No handler is set by default; without one a tap does nothing, not even dismiss.
     */
    public void setCancelClickListener(View.OnClickListener clickListener) {
        this.cancelButton.setOnClickListener(clickListener);
    }

    public void setConfirmClickListener(View.OnClickListener clickListener) {
        this.confirmButton.setOnClickListener(clickListener);
    }

    public void setConfirmButtonText(String text) {
        this.confirmButton.setText(text);
    }

    @Override
    public void show() {
        // Display is skipped for an inactive context, and a failure to show is printed.
        if (LifecycleUtils.isActive(getContext())) {
            try {
                super.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width comes from DensityUtil.dip2px with 280; height stays as the attributes already had
        // it.
        lp.width = DensityUtil.dip2px(getContext(), 280);
        window.setAttributes(lp);
    }

}
