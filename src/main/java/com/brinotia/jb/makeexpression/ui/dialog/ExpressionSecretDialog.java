/*
 * Displays a notice that cannot be closed by tapping outside, and keeps a count of made
 * expressions in shared preferences to decide when the notice appears. Callers increment the
 * stored count with setMakeExpressionCount and check needShowDialog before showing. Any dismissal
 * writes false under KEY_EXPRESSION_SECRET.
 */
package com.brinotia.jb.makeexpression.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brinotia.jb.makeexpression.R;

import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;

public class ExpressionSecretDialog extends BaseDialog {

    public static final String KEY_EXPRESSION_SECRET = "key_expression_secret";
    public static final String KEY_MAKE_EXPRESSION_COUNT = "KEY_MAKE_EXPRESSION_COUNT";

    private OnConfirmClickListener mOnConfirmClickListener;

    public ExpressionSecretDialog(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_expression_secret, null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        // The confirm tap notifies the optional listener, dismisses, writes the flag and reports a
        // click. The show event is reported at construction.
        view.findViewById(R.id.id_goto_next_tv).setOnClickListener(v -> {
            if (mOnConfirmClickListener != null) {
                mOnConfirmClickListener.onConfirmClick();
            }
            dismiss();
            setKeyExpressionSecret();
            CountUtil.doClick(3, 2707);
        });
        CountUtil.doShow(3, 2706);
        // Covers dismissal by back press or by code, so the flag is written however the dialog
        // closes. A confirm tap writes it both directly and through this listener.
        setOnDismissListener(dialog -> setKeyExpressionSecret());
    }

    /**
     * Reads the stored counter (default 0), increments it and writes it back. For example, a
     * stored 4 becomes 5.
     */
    public static void setMakeExpressionCount() {
        int count = getMakeExpressionCount();
        count++;
        SPUtils.put(BaseApp.getContext(), KEY_MAKE_EXPRESSION_COUNT, count);
    }

    public static int getMakeExpressionCount() {
        return SPUtils.getInt(BaseApp.getContext(), KEY_MAKE_EXPRESSION_COUNT, 0);
    }

    /**
     * A count of 0 or less gives false, and 1 gives true. From 2 upward, only multiples of 5 give
     * true: 2 to 4 give false, while 5 and 10 give true.
     */
    public static boolean needShowDialog() {
        int count = getMakeExpressionCount();
        if (count <= 0) {
            return false;
        } else if (count == 1) {//弹窗1轮
            return true;
        } else {
            return count % 5 == 0;//制作第五个，第10个，第15个...显示弹窗
        }
    }

    private void setKeyExpressionSecret() {
        SPUtils.put(BaseApp.getContext(), KEY_EXPRESSION_SECRET, false);
    }

    /**
     * Returns the same result as needShowDialog and does not read KEY_EXPRESSION_SECRET.
     */
    public static boolean isFirstShowExpressionSecret() {
        return needShowDialog();
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
    }

    @Override
    public void show() {
        super.show();
        // Exceptions from window styling are swallowed, so they do not propagate out of show after
        // the dialog is already showing.
        try {
            //adjustWindowStyle
            Window window = getWindow();
            if (null != window) {
                WindowManager.LayoutParams lp = window.getAttributes();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
        } catch (Exception e) {

        }
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
