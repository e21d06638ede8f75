// Stand-in for PickerView (org.jaaksi.pickerview): told when the picker dialog is confirmed or
// cancelled; onConfirm returning false keeps the dialog open.
package org.jaaksi.pickerview.dialog;

public interface OnPickerChooseListener {

    boolean onConfirm();

    void onCancel();
}
