/*
 * A guide dialog whose constructors are all private, so instances can only be made inside this
 * class. Every constructor calls setupWindow, which sizes the window, clears its background, loads
 * the guide layout and wires that layout's button to dismiss the dialog. showGuide does not build
 * this dialog; it passes the context to the showGuide on FunExpressionCollectionDialog's
 * companion.
 */
package com.qualavel.duoduo.square.authAlbum.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.brinotia.jb.makeexpression.ui.dialog.FunExpressionCollectionDialog;
import com.qualavel.duoduo.square.R;

import common.support.utils.DisplayUtil;
import common.support.widget.ViewOnClickListener;

public class AuthAlbumGuideDialog extends Dialog {
    static final String FIRST_SHOW_KEY = "KEY_FIRST_SHOW_DIALOG_NEW";

    private AuthAlbumGuideDialog(Context context) {
        super(context);
        setupWindow();
    }

    private AuthAlbumGuideDialog(Context context, int themeResId) {
        super(context, themeResId);
        setupWindow();
    }

    private AuthAlbumGuideDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupWindow();
    }

    private void setupWindow() {
        Window window = this.getWindow();
        if (window != null) {
            // Zeroing the decor view padding keeps the window's default insets from shrinking the
            // content inside the 295 dp width set below.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DisplayUtil.dp2px(295.0F);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            // Without FLAG_NOT_FOCUSABLE, this flag marks the window as not needing the input
            // method, so the dialog can sit above an open soft keyboard.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The content view must be set before findViewById, or the button lookup finds no view.
        setContentView(R.layout.auth_album_list_use_guide_dialog);
        findViewById(R.id.dialog_btn).setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                AuthAlbumGuideDialog.this.dismiss();
            }
        });
    }

    /**
     * Delegates to the companion of FunExpressionCollectionDialog, passing the context unchanged.
     */
    public static void showGuide(Context context) {
        FunExpressionCollectionDialog.Companion.showGuide(context);
    }
}
