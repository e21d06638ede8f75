/*
 * Displays a dimmed notice with an icon, title, message, a main button and an optional cancel
 * button. Window styling runs before super.onCreate, and then the layout is set and the views are
 * looked up. Each button dismisses the dialog before calling the listener supplied for it. The
 * text and icon setters write straight into those views, so they need the dialog to have been
 * created first.
 */
package com.brinotia.jb.makeexpression.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;

import common.support.base.BaseDialog;

public class PortraitDialog extends BaseDialog {

    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private TextView button;
    private TextView cancelButton;
    /**
     * Stored listeners are read only at click time, so they may be set before or after show.
     */
    private View.OnClickListener buttonClickListener;
    private View.OnClickListener cancelButtonClickListener;
    /**
     * Only the (context, boolean) constructor sets this. Every other constructor leaves it false,
     * which hides the cancel button.
     */
    private boolean cancelButtonShow;

    /**
     * titleView is null until onCreate runs, so this and the other text and icon setters must be
     * called after the dialog is created, for example after show.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setCancelButtonText(String text) {
        cancelButton.setText(text);
    }

    public void setImageIcon(int res) {
        iconView.setImageResource(res);
    }

    public void setButtonClick(View.OnClickListener listener) {
        this.buttonClickListener = listener;
    }

    public void setCancelButtonClick(View.OnClickListener listener) {
        this.cancelButtonClickListener = listener;
    }

    public PortraitDialog(Context context) {
        super(context);
    }

    public PortraitDialog(Context context, boolean cancelButtonShow) {
        super(context);
        this.cancelButtonShow = cancelButtonShow;
    }

    public PortraitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PortraitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transparent background and dim are applied before the content is created.
        adjustWindowStyle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_portrait);
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_message);
        button = findViewById(R.id.dialog_button);
        cancelButton = findViewById(R.id.dialog_cancel_button);
        // Visibility is fixed once, at creation, from the constructor flag.
        cancelButton.setVisibility(cancelButtonShow ?  View.VISIBLE : View.GONE);
        iconView = findViewById(R.id.dialog_image);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the listener runs; a null listener just closes it.
                dismiss();
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(v);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelButtonClickListener != null) {
                    cancelButtonClickListener.onClick(v);
                }
            }
        });
    }

    private void adjustWindowStyle() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Darkens what lies behind the dialog to 70 percent, on a scale where 0 means no dimming
        // and 1 means fully dark.
        params.dimAmount = 0.7F;
        window.setAttributes(params);
    }
}
