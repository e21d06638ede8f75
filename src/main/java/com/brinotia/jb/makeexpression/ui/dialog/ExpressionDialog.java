/*
 * A reusable dialog 280 wide that shows a title plus either a plain message or a text input, with
 * cancel and confirm buttons whose actions the caller supplies. Every constructor inflates and
 * binds the views in init, so the setters can be called before show. setType switches between
 * message and input mode. In input mode, show posts a keyboard request 300 ms later so that the
 * input view takes focus after the window appears. The input text grows from 14 to 15 once the
 * field holds any text.
 */
package com.brinotia.jb.makeexpression.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.util.DensityUtil;

public class ExpressionDialog extends Dialog {

    /**
     * Mode constants for setType: TYPE_MESSAGE shows the message view, and any other value shows
     * the input field.
     */
    public final static int TYPE_MESSAGE = 0;
    public final static int TYPE_INPUT = 1;

    /**
     * Read by show to decide whether to open the keyboard. It changes only through setType, which
     * also updates which view is visible.
     */
    private int type = TYPE_MESSAGE;
    private TextView titleView;
    private TextView messageView;
    private EditText inputView;
    private TextView cancelButton;
    private TextView confirmButton;

    public ExpressionDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public ExpressionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected ExpressionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_expression_view, null);

        setContentView(view);
        setCanceledOnTouchOutside(true);

        titleView = view.findViewById(R.id.title);
        messageView = view.findViewById(R.id.message);
        cancelButton = view.findViewById(R.id.cancel_button);
        confirmButton = view.findViewById(R.id.confirm_button);
        inputView = view.findViewById(R.id.input);
        // The font size depends only on whether the field is empty. For example, typing 'a' sets
        // 15, and deleting it back to empty sets 14.
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    inputView.setTextSize(15);
                } else {
                    inputView.setTextSize(14);
                }
            }
        });
    }

    /**
     * Any value other than TYPE_MESSAGE, including an unknown int, is treated as input mode.
     */
    public void setType(int type) {
        this.type = type;
        if (type == TYPE_MESSAGE) {
            messageView.setVisibility(View.VISIBLE);
            inputView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.GONE);
            inputView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setInputHint(String hint) {
        inputView.setHint(hint);
    }

    /**
     * Replaces all existing input filters with a single length limit. A later setText replaces it
     * again with a 12-character limit.
     */
    public void setMaxLength(final int maxLength) {
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public String getInputText() {
        return inputView.getText().toString();
    }

    /**
     * Binds cancel to a plain dismiss. A later setCancelClickListener replaces this, since a view
     * holds only one click listener.
     */
    public void setDismissOnCancelClick() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * The length threshold setText uses to place the cursor. It defaults to 30 and is set through
     * setMaxTextSize.
     */
    private int minSize = 30;
    public void setMaxTextSize(int minSize) {
        this.minSize = minSize;
    }

    /**
     * Sets a 12-character limit and fills the field. The cursor then goes to the end when the text
     * length is at most minSize, and to the start otherwise. For example, 'hello' with minSize 30
     * gives position 5.
     */
    public void setText(String input) {
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        inputView.setText(input);
        int position = 0; //if position:0 hence beginning of the string.
        if (inputView.getText().length() <= minSize) {
            position = inputView.getText().length();
        }
        inputView.setSelection(position);
    }

    public void setCancelClickListener(View.OnClickListener cancelListener) {
        cancelButton.setOnClickListener(cancelListener);
    }

    public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
        confirmButton.setOnClickListener(confirmClickListener);
    }

    public void setConfirmButtonText(String text) {
        confirmButton.setText(text);
    }

    /**
     * Makes the input focusable by touch, takes focus, then asks the input method manager to show
     * the soft keyboard for it.
     */
    private void showKeyboard() {
        if (inputView != null) {
            inputView.setFocusable(true);              //设置输入框可聚集
            inputView.setFocusableInTouchMode(true);     //设置触摸聚焦
            inputView.requestFocus();                    //请求焦点
            InputMethodManager inputManager = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(inputView, 0);
        }
    }

    @Override
    public void show() {
        // Window attributes are changed after super.show. The value 280 passes through
        // DensityUtil.dip2px before it becomes the width.
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.width = DensityUtil.dip2px(getContext(), 280f);
        window.setAttributes(lp);

        // Only input mode opens the keyboard. The request is posted on the input view and runs 300
        // ms after show returns.
        if (type == TYPE_INPUT) {
            inputView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            }, 300);
        }
    }
}
