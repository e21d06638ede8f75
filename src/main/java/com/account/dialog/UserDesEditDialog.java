/*
 * Edits a personal description. The field shows a live "current/30" character counter and hands
 * the text to OnChangeDesListener on submit. The confirm button goes to submit(), while the cancel
 * and close views go through onClick, which only dismisses. dismiss() first hides the soft
 * keyboard when a text view has focus. submit() neither closes the dialog nor checks length, so
 * the 30 in the counter is only displayed and longer text is still passed on.
 */
package com.account.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.account.R;

import common.support.base.BaseDialog;

/**
 * 编辑个人说明
 */

public class UserDesEditDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Public so callers can set it directly; setListener is private.
     */
    public OnChangeDesListener listener;
    private TextView lengthText;
    /**
     * Public, so callers can reach the field after the dialog has been created; it is null until
     * onCreate has run.
     */
    public EditText desEdit;

    public UserDesEditDialog(Context context) {
        super(context);
    }

    private UserDesEditDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void setListener(OnChangeDesListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_edit_des_dialog, null);
        setContentView(view);
        // Views are looked up from the inflated view, so these lookups work only after the layout
        // is set.
        desEdit = (EditText) view.findViewById(R.id.id_username_et);

        lengthText = (TextView) view.findViewById(R.id.tvLengthChange);

        view.findViewById(R.id.id_cancel_tv).setOnClickListener(this);
        view.findViewById(R.id.id_close_dialog_iv).setOnClickListener(this);
        // The confirm button uses a method reference instead of this, so onClick never receives
        // its id.
        view.findViewById(R.id.id_sure_tv).setOnClickListener(this::submit);

        desEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // The counter shows the length after each edit. For example, "hello" shows "5/30",
                // and 35 characters show "35/30", because nothing clamps the value.
                int currentLength = s.length();
                String length = String.valueOf(currentLength);
                String maxLength = "30";
                lengthText.setText(String.format("%s/%s", length, maxLength));
            }
        });
    }


    /**
     * Passes the full text as typed, including an empty string or untrimmed spaces, and leaves the
     * dialog open.
     */
    private void submit(View view) {
        String desc = desEdit.getText().toString();

        // With no listener the tap has no effect.
        if (listener != null) {
            listener.setOnDescription(desc);
        }
    }


    /**
     * setText() fires the watcher above, which updates the counter; the caret is then put at the end.
     * requestFocus() makes the field the current focus for dismiss().
     */
    private void fillDescription(String desc) {
        desEdit.setText(desc);
        desEdit.setSelection(desEdit.length());
        desEdit.requestFocus();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the cancel and close views are registered with this listener; any other id does
        // nothing.
        if (id == R.id.id_cancel_tv || id == R.id.id_close_dialog_iv) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The focused view is read before the dialog closes, because its window token is needed to
        // hide the keyboard. EditText is a TextView, so the description field is covered. A null
        // focus fails the instanceof test and skips the step.
        View view = getCurrentFocus();
        if (view instanceof TextView) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // The dialog is dismissed after the keyboard has been asked to hide, while the token still
        // belongs to a live window.
        super.dismiss();
    }

    @Override
    public void show() {
        // super.show() first, so the window exists and onCreate has run before the layout params
        // are changed.
        super.show();

        Window window = getWindow();

        if (window == null) {
            return;
        }

           /*
            * 获取窗口的属性
            */
        WindowManager.LayoutParams params = window.getAttributes();

           /*
            * 透明背景
            */
        window.setBackgroundDrawable(new ColorDrawable(0));

           /*
            * 宽度填充屏幕
            */
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        //设置窗口属性
        window.setAttributes(params);

    }

    /**
     * 适配dialog
     */
    private void setupWindow() {
        // Same transparent, full-width window setup as show(); it returns without change if there
        // is no window.
        Window window = getWindow();

        if (window == null) {
            return;
        }

           /*
            * 获取窗口的属性
            */
        WindowManager.LayoutParams params = window.getAttributes();

           /*
            * 透明背景
            */
        window.setBackgroundDrawable(new ColorDrawable(0));

           /*
            * 宽度填充屏幕
            */
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        //设置窗口属性
        window.setAttributes(params);
    }

    /**
     * Receives the description text exactly as typed when confirm is tapped.
     */
    public interface OnChangeDesListener {
        void setOnDescription(String desc);
    }

}
