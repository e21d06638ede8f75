/*
 * Shows a blocking upload progress dialog with an animated GIF that the caller switches to a
 * success view through showSuccessView(). Outside touches do not close it, while the back key
 * closes both the dialog and, for an Activity context, the host Activity.
 */
package com.brinotia.jb.makeexpression.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brinotia.jb.makeexpression.R;

import common.support.base.BaseDialog;
import common.support.widget.PowerfulImageView;

public class PortraitUploadDialog extends BaseDialog {
    private Context context;
    private View successView;
    private View loadingView;

    public PortraitUploadDialog(Context context) {
        super(context, R.style.LoadingDialog);
        this.context = context;
        Window window = getWindow();
        // Adds FLAG_TRANSLUCENT_STATUS to the dialog's own window.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 更新成功页面
     */
    public void showSuccessView() {
        // Both views are found in onCreate, so calls made before the dialog is first shown do
        // nothing.
        if (loadingView != null && successView != null) {
            loadingView.setVisibility(View.GONE);
            successView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portrait_upload_dialog);
        loadingView = findViewById(R.id.loading_layout);
        successView = findViewById(R.id.success_layout);
        PowerfulImageView loading = findViewById(R.id.portrait_upload);
        String loadingUrl = "http://image.assets-host.example/app_assets/portrait_upload.gif";
        loading.displayGif(loadingUrl);
        // Each onCreate starts in the loading state.
        loadingView.setVisibility(View.VISIBLE);
        successView.setVisibility(View.GONE);
        setCanceledOnTouchOutside(false);

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Auto-repeated back events from a held key are skipped; returning false leaves
                // every key event to the dialog's normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    dismiss();
                    // Also leaves the upload screen when the dialog was built with an Activity
                    // context.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
                return false;
            }
        });

    }

}
