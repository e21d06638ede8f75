/*
 * Shows a full-window, top-aligned editor where the user types a short caption or picks one from a
 * suggested list, and reports the result through OnExpressionSelectDialogListener. Picking a line
 * in MaterialScriptAdapter notifies onTextSelected and copies the line into the EditText. The
 * complete button hands the current input to completeClick and closes the dialog. A TextWatcher
 * keeps the input to at most 8 characters, and show() styles the window before opening the soft
 * keyboard, which dismiss() and the dismiss listener both close.
 */
package com.brinotia.jb.makeexpression.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.MaterialScriptAdapter;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.KeyBoardUtils;
import com.brinotia.lib.utils.LifecycleUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class PortraitTextEditDialog extends Dialog {

    private LinearLayout mContainerLl;

    private Context mContext;
    private RecyclerView recyclerView;
    private MaterialScriptAdapter adapter;
    private EditText inputView;
    private TextView completeTv;

    private boolean showKeyboard;

    /**
     * Receives both picked and completed text; while it is null, list taps and the complete button
     * do nothing.
     */
    private OnExpressionSelectDialogListener mOnExpressListener;

    public PortraitTextEditDialog(Context context) {
        super(context);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_portrait_text_edit_select, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);

        inputView = view.findViewById(R.id.id_edit_input_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        completeTv = view.findViewById(R.id.complete_tv);
        mContainerLl = view.findViewById(R.id.id_script_container_ll);

        adapter = new MaterialScriptAdapter();
        recyclerView.setAdapter(adapter);
        // Only ever set to true here, so each show() that gets past super.show() schedules the
        // keyboard.
        showKeyboard = true;

        adapter.setTextCheckListener(new MaterialScriptAdapter.TextCheckListener() {
            @Override
            public void onTextChecked(String text) {
                // Without a listener the tap is ignored. Otherwise the listener is told first,
                // then the line is copied into the input with the cursor at its end, and the click
                // is counted through CountUtil with the line under the key "content".
                if (mOnExpressListener != null) {
                    mOnExpressListener.onTextSelected(text);
                    setEditText(text, true);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("content", text);
                    CountUtil.doClick(49, 116071, map);
                }
            }

            @Override
            public void onNoTextChecked() {

            }
        });

        completeTv.setOnClickListener(v -> {
            // The raw input goes out as is, so an empty string reaches completeClick when nothing
            // was typed.
            String text = inputView.getText().toString();
            if (mOnExpressListener != null) {
                mOnExpressListener.completeClick(text);
                dismiss();
            }
        });

        setOnDismissListener(dialogInterface -> {
            hideKeyboard();
        });

        view.findViewById(R.id.id_back_iv).setOnClickListener(v -> dismiss());
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // Clearing the field is allowed and skips the length check.
                if (TextUtils.isEmpty(text)) {
                    return;
                }

                // Longer input is cut to its first 8 chars: pasting "123456789" leaves "12345678"
                // with the cursor at the end. The setText inside setEditText fires this watcher
                // again, but 8 chars pass the check, so it stops after one round. Length counts
                // UTF-16 chars.
                if (text.length() > 8) {
                    setEditText(text.substring(0, 8), true);
                    ToastUtils.showToast(BaseApp.getContext(), "最多只能输入8个字哦");
                }
            }
        });

    }

    public void setOnExpressListener(OnExpressionSelectDialogListener listener) {
        mOnExpressListener = listener;
    }

    public void setTextList(List<String> list) {
        if (mContainerLl == null) {
            return;
        }
        // A null or empty list hides the suggestion area with INVISIBLE, which keeps its space,
        // and leaves the adapter's previous list untouched.
        if (list != null && list.size() > 0) {
            mContainerLl.setVisibility(View.VISIBLE);
            adapter.setTextList(list);
        } else {
            mContainerLl.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void show() {
        // Nothing is shown for an inactive context, and exceptions from showing are printed rather
        // than thrown.
        if (!LifecycleUtils.isActive(getContext())) {
            return;
        }
        try {
            super.show();
            adjustWindowStyle();
            if (showKeyboard) {
                // Posted 10 ms later on the input view, so it runs after show() returns and the
                // view can take focus.
                inputView.postDelayed(() -> changeInputMethod(true), 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEditText(String text, boolean resetSelection) {
        // Null or empty text is ignored, so this method cannot clear the field.
        if (!TextUtils.isEmpty(text)) {
            inputView.setText(text);
            if (resetSelection) {
                try {
                    // For text over 8 chars the watcher has already cut the field during setText,
                    // so this index can pass the end; that exception is swallowed.
                    inputView.setSelection(text.length());
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void dismiss() {
        // Closes the keyboard while the input view is still attached.
        hideKeyboard();
        super.dismiss();
    }

    private void adjustWindowStyle() {

        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void changeInputMethod(boolean isShowInput) {
        if (isShowInput) {
            showKeyboard();
        } else {
            hideKeyboard();
        }
    }

    private void showKeyboard() {
        if (inputView != null) {
            // Focusability is restored because hideKeyboard turns it off; otherwise a dialog shown
            // again could not focus the input.
            inputView.setFocusable(true);
            inputView.setFocusableInTouchMode(true);
            inputView.requestFocus();
            KeyBoardUtils.openKeybord(inputView, mContext);
        }
    }

    private void hideKeyboard() {
        if (inputView != null) {
            inputView.setFocusable(false);
            inputView.setFocusableInTouchMode(false);
            inputView.requestFocus();
            KeyBoardUtils.closeKeybord(inputView, mContext);
        }
    }

    /**
     * completeClick gets the typed text on the complete button; onTextSelected gets a picked line
     * before it is copied into the input.
     */
    public interface OnExpressionSelectDialogListener {
        void completeClick(String text);

        void onTextSelected(String text);
    }

}
