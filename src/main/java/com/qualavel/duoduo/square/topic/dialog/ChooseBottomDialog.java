/*
 * A bottom-anchored, full-width dialog offering three choices for a topic: make a new expression,
 * pick from the album, or cancel. The topic id, source code and topic name passed to the
 * constructor are read by the click handlers. Create first logs a click and opens
 * MakeExpressionEntranceDialog. Album logs a click and starts the album screen through an implicit
 * intent that carries the topic id. The window is styled in show, after the dialog is displayed.
 */
package com.qualavel.duoduo.square.topic.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.brinotia.jb.makeexpression.ui.dialog.MakeExpressionEntranceDialog;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.topic.help.TopicMonitorHelper;

import common.support.base.BaseDialog;
import common.support.widget.dialog.PermissionTipHelper;

public class ChooseBottomDialog extends BaseDialog {
    private long topicId;
    private int outFrom;
    private String topicName;

    public ChooseBottomDialog(Context context, long topicId, int outFrom, String topicName) {
        super(context);
        this.topicId = topicId;
        this.outFrom = outFrom;
        this.topicName = topicName;
        init();
    }

    private void init() {
        // Android requires window features to be requested before content is set, so this line
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose_bottom, null));

        findViewById(R.id.id_go_create_tv).setOnClickListener(view -> {
            // When the permission helper returns true, the click ends here: no tracking call is
            // made and no dialog opens.
            if (PermissionTipHelper.handleStoragePermission(getContext(), findViewById(R.id.id_go_create_tv))) {
                return;
            }

            TopicMonitorHelper.clickUploadMake(topicId, topicName);

            // The new dialog is shown before this one is dismissed, so the user moves straight
            // from one dialog to the next.
            MakeExpressionEntranceDialog dialog = MakeExpressionEntranceDialog.newInstance(getContext(), outFrom);
            dialog.setTopicId(topicId, 1);
            dialog.show();
            dismiss();
        });

        // Unlike the create path, this handler does no permission check and does not dismiss the
        // dialog.
        findViewById(R.id.id_from_alum_tv).setOnClickListener(view -> {
            TopicMonitorHelper.clickUploadAlum(topicId, topicName);
            Intent intent = new Intent("com.qualavel.duoduo.album.ExpressionAlbumActivity");
            intent.putExtra("expanded", false);
            intent.putExtra("needTakePhoto", true);
            intent.putExtra("fromAppTask", true);
            // Only outFrom equal to 2 maps to template source 10; every other value, including 0,
            // sends 17.
            if (outFrom == 2) {
                intent.putExtra("out_from_template", 10);
            } else {
                intent.putExtra("out_from_template", 17);
            }
            intent.putExtra("make_expression_from", 1);
            intent.putExtra("topicId", topicId);
            // The context here may not be an Activity, and starting an activity from a
            // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        });

        findViewById(R.id.id_cancel_tv).setOnClickListener(view -> dismiss());
    }

    @Override
    public void show() {
        super.show();
        // The window is styled after super.show so these attributes are applied to the window that
        // is now displayed.
        adjustWindowStyle();
    }

    private void adjustWindowStyle() {
        Window window = getWindow();
        // With no window, the dialog keeps its default position and background.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0));//取消dialog默认的背景
        // Together with bottom gravity, matching the parent's width makes the dialog a full-width
        // sheet along the screen's bottom edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
}
