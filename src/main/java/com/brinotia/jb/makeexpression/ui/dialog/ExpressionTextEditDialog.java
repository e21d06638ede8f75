/*
 * Shows a bottom-anchored editor for an expression caption, where a checkbox switches between the
 * soft keyboard and a shortcut list of suggested phrases. Text that is typed or picked is mirrored
 * into an ExpressionTextView preview and capped at 12 characters. The complete button hands the
 * current text to the listener and closes. The showKeyboard flag holds the shared mode:
 * changeInputMethod shows the keyboard and hides the list, or the reverse. The context must be an
 * Activity, because it is cast to register a soft-keyboard listener that toggles the preview.
 */
package com.brinotia.jb.makeexpression.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.ExpressionTextAdapter;
import com.brinotia.jb.makeexpression.make.widget.ExpressionTextView;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;

import common.support.tools.SoftKeyBoardListener;
import common.support.utils.KeyBoardUtils;
import com.brinotia.lib.utils.LifecycleUtils;

import java.util.List;

public class ExpressionTextEditDialog extends Dialog {

    private CheckBox changeDb;
    private EditText inputView;
    private RecyclerView recyclerView;
    private TextView completeTv;
    private ExpressionTextAdapter adapter;
    private OnExpressionSelectDialogListener mOnExpressListener;
    private ExpressionTextView mExpressionTextView;
    /**
     * True for keyboard mode and false for the shortcut list. It starts true, is flipped by the
     * checkbox, and is sent with the complete event as 1 or 0.
     */
    private boolean showKeyboard;
    /**
     * Used for the Activity cast and for the keyboard utility calls.
     */
    private Context mContext;

    public ExpressionTextEditDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ExpressionTextEditDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected ExpressionTextEditDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        MonitorHelper.showHotIcon();
        mContext = context;
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_expression_select, null);

        setContentView(view);
        setCanceledOnTouchOutside(true);

        changeDb = view.findViewById(R.id.change_cb);
        inputView = view.findViewById(R.id.input);
        recyclerView = view.findViewById(R.id.recycler_view);
        completeTv = view.findViewById(R.id.complete_tv);
        mExpressionTextView = view.findViewById(R.id.id_expression_etv);
        adapter = new ExpressionTextAdapter();
        recyclerView.setAdapter(adapter);

        // 默认显示输入键盘
        showKeyboard = true;

        // Tapping the preview closes the whole dialog.
        mExpressionTextView.setOnClickListener(v -> dismiss());

        // A picked phrase is applied only when a listener is set. The listener hears it first,
        // then the preview and the input field take the text without moving the cursor.
        adapter.setTextCheckListener(new ExpressionTextAdapter.TextCheckListener() {
            @Override
            public void onTextChecked(String text) {
                if (mOnExpressListener != null) {
                    mOnExpressListener.onTextSelected(text);
                    mExpressionTextView.setKeyWord(text);
                    setEditText(text, false);
                }
            }

            @Override
            public void onNoTextChecked() {

            }
        });

        // Checked means shortcut mode: the keyboard hides and the list appears after 300 ms, while
        // unchecked returns to keyboard mode. The preview is hidden first and reappears through
        // the delayed post in showExpressionTextView.
        changeDb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mExpressionTextView.setVisibility(View.INVISIBLE);
            showKeyboard = !isChecked;
            changeInputMethod(showKeyboard);
            MonitorHelper.clickHotIcon();
        });

        // Without a listener, the button does nothing, not even dismiss.
        completeTv.setOnClickListener(v -> {
            String text = inputView.getText().toString();
            if (mOnExpressListener != null) {
                mOnExpressListener.completeClick(text);
                dismiss();
                MonitorHelper.clickTextEditCompleted(showKeyboard ? 1 : 0, text);
            }
        });

        // In shortcut mode, tapping the field unchecks the box, and the checkbox listener then
        // switches back to the keyboard.
        inputView.setOnClickListener(v -> {
            if (!showKeyboard) {
                changeDb.setChecked(false);
            }
        });

        // Runs after every dismissal, including back press and outside taps, so the keyboard and
        // the list are cleared either way.
        setOnDismissListener(dialog -> {
            hideKeyboard();
            hideShortcut();
        });

        // Looked up on the dialog rather than on the inflated view; this finds it because the view
        // is already set as the content.
        final View delView = findViewById(R.id.id_del_iv);
        delView.setVisibility(View.GONE);

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Empty text hides the delete icon and clears the preview. Text over 12 characters is
            // cut back and the cursor moved to the end. For example, pasting 15 characters sets
            // the first 12, which fires this watcher again with length 12 and stops there.
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (!TextUtils.isEmpty(str)) {
                    delView.setVisibility(View.VISIBLE);
                    mExpressionTextView.setKeyWord(str);
                    if (str.length() > 12) {
                        setEditText(str.substring(0, 12), true);
                    }
                } else {
                    delView.setVisibility(View.GONE);
                    mExpressionTextView.setKeyWord("");
                }
            }
        });

        delView.setOnClickListener(v -> inputView.setText(""));

        // 为Activity添加键盘改变监听
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener((Activity) mContext);
        // The cast of mContext above throws ClassCastException for a non-Activity context.
        // Keyboard visibility then drives the preview: it shows with the keyboard and turns
        // invisible, still holding its space, when the keyboard closes.
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mExpressionTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void keyBoardHide(int height) {
                mExpressionTextView.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void setOnExpressListener(OnExpressionSelectDialogListener listener) {
        mOnExpressListener = listener;
    }

    public void setTextList(List<String> textList) {
        adapter.setTextList(textList);
    }

    /**
     * Does nothing when LifecycleUtils reports the context inactive. Any exception while showing
     * or styling is printed instead of thrown.
     */
    @Override
    public void show() {
        if (!LifecycleUtils.isActive(getContext())) {
            return;
        }
        try {
            super.show();
            adjustWindowStyle();
            if (showKeyboard) {
                // 显示键盘，显示导入式文字面板
                showExpressionTextView();
                // The keyboard request is posted to run 10 ms later, after the window is shown.
                inputView.postDelayed(() -> changeInputMethod(true), 10);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Null or empty input leaves the field unchanged; clearing happens through the delete icon,
     * which calls inputView.setText directly. Failures while moving the cursor are swallowed.
     */
    public void setEditText(String input, boolean needCursorToEndFlag) {
        if (!TextUtils.isEmpty(input)) {
            inputView.setText(input);
            if (needCursorToEndFlag) {
                try {
                    inputView.setSelection(input.length());
                } catch (Exception e) {
                }
            }
        }
    }

    public interface OnExpressionSelectDialogListener {
        /**
         * 完成按钮点解
         * 参数是文本框输入或设置的文字
         */
        void completeClick(String text);

        void onTextSelected(String text);
    }

    /**
     * Hides the keyboard before the window goes away; the dismiss listener hides it again along
     * with the list.
     */
    @Override
    public void dismiss() {
        hideKeyboard();
        super.dismiss();
    }

    private void adjustWindowStyle() {
        Window window = getWindow();
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Each branch shows one input surface and hides the other, so the keyboard and the list are
     * not shown together.
     */
    private void changeInputMethod(boolean showKeyboard) {
        if (showKeyboard) {
            showKeyboard();
            hideShortcut();
        } else {
            hideKeyboard();
            showShortcut();
        }
    }

    private void showKeyboard() {
        showExpressionTextView();
        if (inputView != null) {
            inputView.setFocusable(true);
            inputView.setFocusableInTouchMode(true);
            inputView.requestFocus();
            KeyBoardUtils.openKeybord(inputView, mContext);
        }
    }

    /**
     * Turns focusability off before closing the keyboard. Only showKeyboard turns it back on.
     */
    private void hideKeyboard() {
        if (inputView != null) {
            inputView.setFocusable(false);
            inputView.setFocusableInTouchMode(false);
            inputView.requestFocus();
            KeyBoardUtils.closeKeybord(inputView, mContext);
        }
    }

    /**
     * The list appears 300 ms after the call, the same delay as the preview.
     */
    private void showShortcut() {
        showExpressionTextView();
        inputView.postDelayed(() -> recyclerView.setVisibility(View.VISIBLE), 300);
    }

    private void hideShortcut() {
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Posted through inputView, so it runs on the UI thread after 300 ms even if the mode changes
     * in between.
     */
    private void showExpressionTextView() {
        inputView.postDelayed(() -> mExpressionTextView.setVisibility(View.VISIBLE), 300);
    }
}
