/*
 * Handles the dialog's finish button: it trims the input, ignores the click when nothing remains,
 * and otherwise sends the text to PhraseCustomManager.checkInputIsDetect, whose result listener
 * decides whether the dialog closes.
 */
package com.qualavel.duoduo.ui.phrase;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import common.support.base.dialog.BaseNiceDialog;
import common.support.phrase.PhraseCustomManager;

class EditFinishClickListener implements View.OnClickListener {
    final EditDialogConvertListener outer;
    final EditText inputText;
    final BaseNiceDialog dialog;

    EditFinishClickListener(EditDialogConvertListener outer, EditText inputText, BaseNiceDialog dialog) {
        this.outer = outer;
        this.inputText = inputText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        final String phrase = inputText.getText().toString().trim();
        // Input of only spaces trims to empty and returns here, leaving the dialog open.
        if(TextUtils.isEmpty(phrase)){
            return;
        }
        PhraseCustomManager.checkInputIsDetect(phrase,new EditCheckResultListener(this,phrase));
    }
}
