/*
 * Keeps the finish button in step with the input field: after each change it disables and greys
 * the button when the field is empty, and enables and colours it otherwise.
 */
package com.qualavel.duoduo.ui.phrase;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class EditTextWatcher implements TextWatcher {
    final EditDialogConvertListener outer;
    final TextView confirmView;
    final EditText inputText;

    EditTextWatcher(EditDialogConvertListener outer, TextView confirmView, EditText inputText) {
        this.outer = outer;
        this.confirmView = confirmView;
        this.inputText = inputText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int len = s.length();
        confirmView.setEnabled(len == 0 ? false : true);
        confirmView.setTextColor(Color.parseColor(len == 0 ? "#ffCCCCCC" : "#7675FF"));
        // Setting the selection to len after every edit puts the caret back at the end, even after
        // an insertion in the middle of the text.
        inputText.setSelection(len);
    }
}
