/*
 * Closes the edit dialog without applying anything: it hides the soft keyboard for the input field
 * first and then dismisses the dialog, so the typed text is discarded.
 */
package com.qualavel.duoduo.ui.phrase;

import android.view.View;
import android.widget.EditText;

import common.support.base.dialog.BaseNiceDialog;
import common.support.utils.KeyBoardUtils;

class EditCloseClickListener implements View.OnClickListener {
    final EditDialogConvertListener outer;
    final EditText inputText;
    final BaseNiceDialog dialog;

    EditCloseClickListener(EditDialogConvertListener outer, EditText inputText, BaseNiceDialog dialog) {
        this.outer = outer;
        this.inputText = inputText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        KeyBoardUtils.closeKeybord(inputText,outer.activity);
        dialog.dismiss();
    }
}
