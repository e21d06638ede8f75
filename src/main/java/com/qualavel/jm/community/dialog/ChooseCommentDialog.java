/*
 * Bottom-anchored action sheet for a comment, offering reply, delete and cancel. Callers set
 * setCanDelete and setOnCommentClickListener before the first show. onCreate reads canDelete only
 * then to decide whether the delete row is visible, and the click handlers read the ids and the
 * listener at tap time. Reply closes the sheet and then notifies the listener. Delete reports the
 * click and opens a separate confirmation dialog, and onDelete runs only if the user confirms
 * there.
 */
package com.qualavel.jm.community.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.qualavel.jm.community.R;
import com.qualavel.jm.community.util.ReportUtils;

import common.support.base.BaseDialog;
import common.support.widget.dialog.PublicDialogUtils;

public class ChooseCommentDialog extends BaseDialog {

    private OnCommentClickListener mListener;
    private boolean canDelete;
    private String commentId;
    private String subjectId;

    public ChooseCommentDialog(Context context) {
        super(context);
    }

    /**
     * Stores the delete permission and the ids used for reporting; it takes effect on visibility
     * only if called before the first show.
     */
    public void setCanDelete(boolean canDelete, String commentId, String subjectId) {
        this.canDelete = canDelete;
        this.commentId = commentId;
        this.subjectId = subjectId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_comment);
        findViewById(R.id.id_comment_tv).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                // Posts the callback 20 ms later on the current thread's looper, so it runs after
                // dismiss has returned rather than inside the click.
                new Handler().postDelayed(() -> {
                    mListener.onComment();
                }, 20);
            }
        });
        if (canDelete) {
            findViewById(R.id.id_del_tv).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.id_del_tv).setVisibility(View.GONE);
        }
        findViewById(R.id.id_del_tv).setOnClickListener(v -> {
            // Without a subject id the report is skipped, but the confirmation still appears.
            if (!TextUtils.isEmpty(subjectId)) {
                ReportUtils.report3446(subjectId, commentId);
            }
            // Confirm notifies the listener and then closes the shared confirmation dialog; cancel
            // only closes it.
            PublicDialogUtils.getInstance().showTowButtonDialogAndCloseWithoutTitle(getContext(),
                    "是否确认删除？", "删除", "取消", (View.OnClickListener) confirmView -> {
                        if (mListener != null) {
                            mListener.onDelete();
                        }
                        PublicDialogUtils.getInstance().dismissDialog();
                    },
                    (View.OnClickListener) cancelView -> PublicDialogUtils.getInstance().dismissDialog());

            // This sheet closes right after the confirmation opens, so onDelete arrives after the
            // sheet is already gone.
            dismiss();
        });
        findViewById(R.id.id_cancel_tv).setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    public void show() {
        super.show();
        // Window attributes are applied after super.show(), once the window exists and its content
        // is set.
        adjustWindowStyle();
    }

    private void adjustWindowStyle() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();

        // A transparent background, full width and bottom gravity make the window sit as a sheet
        // along the bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(0));
        windowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        windowLayoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowLayoutParams);
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        mListener = listener;
    }

    public interface OnCommentClickListener {
        void onComment();

        void onDelete();

    }
}
