// Stand-in for PickerView (org.jaaksi.pickerview): the dialog that hosts a picker's view.
package org.jaaksi.pickerview.dialog;

import org.jaaksi.pickerview.picker.BasePicker;

public interface IPickerDialog {

    /** Builds the dialog around picker.view(); called once, before the first show. */
    void onCreate(BasePicker picker);

    void showDialog();
}
