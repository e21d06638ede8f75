/*
 * Builds a 295dp dialog that offers switching the user mode to complete mode. The constructor runs
 * init once: it sizes the window, optionally attaches it to the target view's window, inflates the
 * layout, wires the close and confirm buttons, bolds fixed character ranges of two text views, and
 * reports a show event. Confirming stores complete mode through UserModeUtils, dismisses the
 * dialog, then reports a click.
 */
package com.qualavel.client.pinyin.guide.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinotia.inputmethod.R;

import common.support.base.BaseDialog;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.UserModeUtils;

//基础模式关于完整模式切换的弹窗
public class BasicUserModeGuideDialog extends BaseDialog {

    public BasicUserModeGuideDialog(Context context, View targetView) {
        super(context);
        init(context,targetView);
    }

    private void init(Context context, View targetView) {
        // A tap outside the dialog dismisses it, just as the close icon does.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams p = window.getAttributes();
            int dp2px = DisplayUtil.dp2px(295);
            p.width = dp2px;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // With a targetView, the dialog takes that view's window token and the attached-dialog
            // type, so it is placed over the window holding the view; with null, the default token
            // and type stay.
            if (targetView != null) {
                p.token = targetView.getWindowToken();
                p.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            }
            window.setAttributes(p);
            // Keeps the dialog from becoming the input method's target.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        if (getWindow() != null) {
            // A transparent background lets the inflated layout's own shape show instead of the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The layout is inflated with a null parent, so its root layout params are dropped and the
        // window width set above governs the size.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_basic_user_guide, null));

        findViewById(R.id.id_close_dialog_iv).setOnClickListener(v -> dismiss());

        // The mode is stored before the dialog is dismissed, and the click is reported last.
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            UserModeUtils.setCompleteUserMode(context);
            dismiss();
            CountUtil.doClick(9,3301);
        });

        TextView contentTv = findViewById(R.id.id_content_tv);
        TextView toastTv = findViewById(R.id.id_content_toast_tv);
        String s = contentTv.getText().toString();

        SpannableString spannableString = new SpannableString(s);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // Bolds characters 16 through 33, since the end index is exclusive. The text must hold at
        // least 34 characters or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(styleSpan, 16, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.setText(spannableString);

        String s1 = toastTv.getText().toString();
        SpannableString spannableString1 = new SpannableString(s1);
        StyleSpan styleSpan1 = new StyleSpan(Typeface.BOLD);
        // Bolds from index 51 to the end. For example, a 60-character text gets its last 9
        // characters bold; text shorter than 51 characters makes setSpan throw.
        spannableString1.setSpan(styleSpan1, 51, s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        toastTv.setText(spannableString1);

        // The show event is reported when the dialog is built, not when show() is called.
        CountUtil.doShow(9,3300);
    }

    @Override
    public void show() {
        super.show();
    }
}
