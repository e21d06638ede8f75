/*
 * A bottom-anchored sheet for one comment with comment, delete and cancel entries; the first two
 * are reported through OnCommentClickListener. showDelete is read only in onCreate, so it must be
 * set before the dialog is first shown to decide whether the delete entry appears. Delete does not
 * call the listener directly: it opens a shared two-button confirmation from PublicDialogUtils and
 * closes this sheet, and only the confirm button calls onDelete. show() makes the window full
 * width at the bottom after the base show.
 */
package com.qualavel.duoduo.square.authAlbum.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qualavel.duoduo.square.R;

import common.support.base.BaseDialog;
import common.support.widget.dialog.PublicDialogUtils;

public class AlbumCommentDialog extends BaseDialog {
    public boolean showDelete;
    public OnCommentClickListener commentClickListener;

    public AlbumCommentDialog(Context context) {
        super(context);
    }

    private void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_comment);
        findViewById(R.id.id_comment_tv).setOnClickListener(this::onCommentClicked);
        if (showDelete) {
            findViewById(R.id.id_del_tv).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.id_del_tv).setVisibility(View.GONE);
        }
        findViewById(R.id.id_del_tv).setOnClickListener(this::onDeleteClick);
        findViewById(R.id.id_cancel_tv).setOnClickListener(this::onCancelClick);
    }

    private void onCommentClicked(View view) {
        dismiss();
        if (commentClickListener != null) {
            // The callback is posted 20 ms later on a Handler for the current thread, so onComment
            // runs after the dismiss above instead of inside the click handling.
            new Handler().postDelayed(this::invokeCommentCallback, 20L);
        }
    }

    private void invokeCommentCallback() {
        commentClickListener.onComment();
    }

    private void onDeleteClick(View view) {
        // The confirmation opens before this sheet is dismissed. Both of its buttons close it
        // through the shared PublicDialogUtils instance, and the confirm button also calls
        // onDelete when a listener is set.
        PublicDialogUtils.getInstance().showTowButtonDialogAndCloseWithoutTitle(getContext(),
                "是否确认删除？", "", "", this::confirmDelete,
                AlbumCommentDialog::onCancelDelete);
        dismiss();
    }

    private void confirmDelete(View view) {
        if (commentClickListener != null) {
            commentClickListener.onDelete();
        }
        PublicDialogUtils.getInstance().dismissDialog();
    }

    private static void onCancelDelete(View view){
        PublicDialogUtils.getInstance().dismissDialog();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    @Override
    public void show() {
        // The window attributes are changed after super.show(). The background is set to
        // ColorDrawable(0), which is fully transparent, so only the layout's own background is
        // visible, and the window is stretched to full width and pinned to the bottom.
        super.show();
        Window w = getWindow();
        if (w != null) {
            WindowManager.LayoutParams layoutParams = w.getAttributes();
            w.setBackgroundDrawable(new ColorDrawable(0));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.BOTTOM;
            w.setAttributes(layoutParams);
        }
    }

    /**
     * Applies the same window setup as show(), returning early when the dialog has no window.
     */
    private void applyWindowParams() {
        Window w = getWindow();
        if (w == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = w.getAttributes();
        w.setBackgroundDrawable(new ColorDrawable(0));
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        w.setAttributes(layoutParams);
    }

    private void setCommentClickListener(OnCommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    /**
     * onComment is reached from the comment entry after a short delay, and onDelete only from the
     * confirm button of the delete confirmation.
     */
    public interface OnCommentClickListener {
        void onComment();
        void onDelete();
    }
}
