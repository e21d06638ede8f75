// Stand-in for PickerView (org.jaaksi.pickerview): a picker made of columns laid side by side in
// one horizontal view, shown through an IPickerDialog; concrete pickers add the columns and
// report the choice in onConfirm().
package org.jaaksi.pickerview.picker;

import android.content.Context;
import android.widget.LinearLayout;

import org.jaaksi.pickerview.dialog.IPickerDialog;

public abstract class BasePicker {

    private final LinearLayout mPickerContainer;
    private final IPickerDialog mDialog;
    private boolean mDialogCreated;

    protected BasePicker(Context context, IPickerDialog dialog) {
        mPickerContainer = new LinearLayout(context);
        mPickerContainer.setOrientation(LinearLayout.HORIZONTAL);
        mDialog = dialog;
    }

    public LinearLayout view() {
        return mPickerContainer;
    }

    /** Whether a choice can be taken now; the columns here settle at once, so always. */
    public boolean canSelected() {
        // Unlike PickerView, where this is false while any column is still scrolling, this stub
        // never holds a choice back.
        return true;
    }

    public void show() {
        if (!mDialogCreated) {
            mDialog.onCreate(this);
            mDialogCreated = true;
        }
        mDialog.showDialog();
    }

    /** Reports the current choice. */
    public abstract void onConfirm();
}
