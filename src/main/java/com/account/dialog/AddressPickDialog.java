/*
 * Implements the picker library's IPickerDialog by placing the picker's view in a bottom-anchored
 * dialog with a title, a cancel button and a confirm button. onCreate builds the dialog and must
 * run before showDialog, which would otherwise call show on a null dialog. Button clicks are
 * ignored while the picker reports it cannot select. Confirm lets the listener veto by returning
 * false; otherwise the dialog closes and the picker confirms. Cancel closes the dialog and then
 * notifies the listener.
 */
package com.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.account.R;

import org.jaaksi.pickerview.dialog.IPickerDialog;
import org.jaaksi.pickerview.dialog.OnPickerChooseListener;
import org.jaaksi.pickerview.picker.BasePicker;

public class AddressPickDialog implements View.OnClickListener, IPickerDialog {

    public Dialog dialog;
    public TextView titleView;
    protected OnPickerChooseListener chooseListener;
    /**
     * Static, so a change affects every instance whose onCreate runs afterwards; the value is read
     * once, when the dialog is built.
     */
    public static boolean cancelOnTouchOutside = true;
    private TextView cancelButton;
    private TextView confirmButton;
    private BasePicker picker;


    public final void setChooseListener(OnPickerChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    private View getCancelButton() {
        return this.cancelButton;
    }

    private View getConfirmButton() {
        return this.confirmButton;
    }

    private TextView getTitleView() {
        return this.titleView;
    }

    private Dialog getDialog() {
        return dialog;
    }

    private void dismissDialog() {
        dialog.dismiss();
    }

    @Override
    public void onCreate(final BasePicker picker) {
        this.picker = picker;
        final LinearLayout pickerView = picker.view();
        final Context context = pickerView.getContext();
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_address_pick, null);
        cancelButton = (TextView) dialogView.findViewById(R.id.btn_cancel);
        confirmButton = (TextView) dialogView.findViewById(R.id.btn_confirm);
        titleView = (TextView) dialogView.findViewById(R.id.tv_title);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Inserted at child index 2, after the first two children of the inflated layout, which
        // must therefore have at least two children.
        dialogView.addView(pickerView, 2);
        this.dialog = new Dialog(context, R.style.dialog_pickerview) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Reads the outer field, which is already assigned by the time the dialog is shown
                // and this callback runs.
                Window window = AddressPickDialog.this.dialog.getWindow();
                if (window != null) {
                    window.setWindowAnimations(R.style.picker_dialog_anim);
                    // Full screen width, height of the content, anchored to the bottom edge.
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setGravity(Gravity.BOTTOM);
                }

            }
        };
        this.dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        this.dialog.setContentView(dialogView);
    }

    @Override
    public void showDialog() {
        this.dialog.show();
    }

    @Override
    public void onClick(View view) {
        // While the picker cannot select, both buttons do nothing, so the dialog stays open.
        if (!this.picker.canSelected()) {
            return;
        }
        if (view == this.confirmButton) {
            // A listener returning false keeps the dialog open and skips the picker's confirm.
            if (this.chooseListener != null && !this.chooseListener.onConfirm()) {
                return;
            }
            this.dialog.dismiss();
            this.picker.onConfirm();
        } else if (view == this.cancelButton) {
            this.dialog.dismiss();
            if (this.chooseListener != null) {
                this.chooseListener.onCancel();
            }
        }

    }
}
