/*
 * A one-time guide dialog that sends the user to the dictionary settings screen to import
 * contacts. The constructor builds the whole dialog. It sizes the window to 284dp wide and content
 * height, inflates the layout, and wires two buttons. The cancel button only dismisses. The go
 * button dismisses, opens DictSettingActivity and counts the click. hasShown and markShown share
 * one boolean preference that callers check and set; the dialog never sets it itself.
 */
package com.qualavel.duoduo.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qualavel.client.ui.setting.DictSettingActivity;
import com.qualavel.duoduo.R;

import common.support.base.BaseDialog;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;

public class ImportContactGuideDialog extends BaseDialog {

    private static final String SHOWN_KEY = "key_import_contact_guide_has_shown";

    private View cancelView;
    private View goView;

    public ImportContactGuideDialog(Context context) {
        super(context);
        setupDialog(context);
    }

    private void setupDialog(Context context) {
        Window window = getWindow();
        if (window != null) {
            // Clears the decor view padding so the inflated layout gets the full 284dp width.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DisplayUtil.dp2px(284);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            // Since FLAG_NOT_FOCUSABLE is not set, this flag stops the dialog window from
            // interacting with the input method.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_import_contact, null);
        setContentView(rootView);
        Window win = getWindow();
        if (win != null) {
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touching outside also dismisses the dialog, like the cancel button, without counting
        // anything.
        setCanceledOnTouchOutside(true);
        cancelView = rootView.findViewById(R.id.dialog_cancel);
        goView = rootView.findViewById(R.id.dialog_go);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        goView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before starting the activity and passes the extra "from" with value 1
                // to DictSettingActivity.
                dismiss();
                Intent intent = new Intent(context, DictSettingActivity.class);
                intent.putExtra("from", 1);
                context.startActivity(intent);
                CountUtil.doClick(8, 2744);
            }
        });
    }

    /**
     * Reads false until markShown has stored true under the same key.
     */
    public static boolean hasShown(Context context) {
        return SPUtils.getBoolean(context, SHOWN_KEY, false);
    }

    public static void markShown(Context context) {
        SPUtils.putBoolean(context, SHOWN_KEY, true);
    }
}
