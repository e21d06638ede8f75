/*
 * Full-width sheet offering three ways to start a post for a subject: open the user's collection,
 * pick a template, or make an expression. Each choice passes the stored subject id along, closes
 * the sheet and records a click with its own event number. setSubjectId must run before a choice
 * is tapped, or 0 is sent. Only the constructor that takes a root view sets mRootView, which the
 * make option hands to the entrance dialog.
 */
package com.qualavel.jm.community.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brinotia.jb.makeexpression.ui.dialog.MakeExpressionEntranceDialog;
import com.qualavel.jm.community.R;
import com.qualavel.jm.community.activity.CommunityCollectionActivity;
import com.qualavel.jm.community.activity.CommunityTemplateActivity;

import common.support.base.BaseDialog;
import common.support.utils.CountUtil;

public class ChoosePostsDialog extends BaseDialog {

    private View mRootView;
    private int subjectId;

    public ChoosePostsDialog(Context context, View rootView) {
        super(context);
        this.mRootView = rootView;
    }

    /**
     * These two constructors leave mRootView null.
     */
    public ChoosePostsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ChoosePostsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_posts);
        findViewById(R.id.id_my_collection_tv).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), CommunityCollectionActivity.class);
            // Passed as an int extra under subject_id, and it is 0 if setSubjectId was never
            // called.
            intent.putExtra("subject_id",subjectId);
            getContext().startActivity(intent);
            dismiss();
            CountUtil.doClick(200, 3389);
        });
        findViewById(R.id.id_select_template_tv).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), CommunityTemplateActivity.class);
            intent.putExtra("subject_id",subjectId);
            getContext().startActivity(intent);
            dismiss();
            CountUtil.doClick(200, 3390);
        });
        findViewById(R.id.id_make_self_tv).setOnClickListener(v -> {
            // The entrance dialog is created and shown before this sheet is dismissed.
            MakeExpressionEntranceDialog makeExpressionEntranceDialog = MakeExpressionEntranceDialog.newInstance(getContext(), mRootView,
                    15);
            makeExpressionEntranceDialog.setUserUploadFrom(6);
            makeExpressionEntranceDialog.setSubjectId(subjectId);
            makeExpressionEntranceDialog.show();
            dismiss();
            CountUtil.doClick(200, 3391);
        });
        findViewById(R.id.ic_close_dialog).setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    public void show() {
        super.show();
        // Attributes are set after super.show() so they apply to the created window; unlike the
        // comment sheet, no gravity is set here.
        adjustWindowStyle();
    }

    private void adjustWindowStyle() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();

        window.setBackgroundDrawable(new ColorDrawable(0));
        windowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(windowLayoutParams);
    }

    /**
     * Read only when a choice is tapped, so it can be set at any point before then.
     */
    public void setSubjectId(int subjectId){
        this.subjectId = subjectId;
    }
}
