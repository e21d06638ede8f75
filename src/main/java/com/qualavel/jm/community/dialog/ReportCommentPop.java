/*
 * Popup with a single report row; a tap calls the registered listener, if any, and then closes the
 * popup.
 */
package com.qualavel.jm.community.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.qualavel.jm.community.R;

import common.support.base.BasePopupWindow;

public class ReportCommentPop extends BasePopupWindow {

    private IReportCommentClickListener listener;

    public ReportCommentPop(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // A background drawable is set together with outside touch so that taps outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        // Inflated with no parent, so the layout root's own layout parameters are not applied.
        View rootView = LayoutInflater.from(context).inflate(R.layout.pop_report_comment, null);
        setContentView(rootView);
        rootView.findViewById(R.id.id_report_ll).setOnClickListener(v -> {
            if (listener != null) {
                listener.report();
            }
            // The popup dismisses even when no listener is registered.
            dismiss();
        });
    }

    public interface IReportCommentClickListener {
        void report();
    }

    public void setReportCommentClickListener(IReportCommentClickListener listener) {
        this.listener = listener;
    }

}
