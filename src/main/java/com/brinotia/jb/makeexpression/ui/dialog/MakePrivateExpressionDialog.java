/*
 * Builds a dialog that offers two ways to make an expression: a picture-list screen reached
 * through RouteActivity, and a topic-square activity looked up by class name. newInstance goes
 * through Builder.create, which configures the window before the dialog is shown. onCreate then
 * inflates the layout, resizes the window and wires the buttons. Each navigation click starts its
 * target with a new-task flag, dismisses the dialog and records a click count, while creating the
 * dialog records a show count.
 */
package com.brinotia.jb.makeexpression.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.ui.RouteActivity;

import common.support.base.BaseDialog;
import common.support.utils.CountUtil;

public class MakePrivateExpressionDialog extends BaseDialog {

    public MakePrivateExpressionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        CountUtil.doShow(9, 2811);
        // The layout is inflated with a null parent, so the root's own layout params are dropped,
        // and the window size is set explicitly right after.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_make_private_expression, null);
        setContentView(contentView);
        // This runs after Builder.create has set the height to WRAP_CONTENT, so this later call
        // makes the window match the parent in both directions.
        setLayoutFullScreen();

        contentView.findViewById(R.id.id_go_pic_list_tv).setOnClickListener(v -> {
            // Each click builds a fresh intent, so the extras added here never reach the
            // topic-square branch.
            Intent intent = getRouteIntent();
            intent.putExtra("type", 1);
            intent.putExtra("fromAppTask", false);
            intent.putExtra("USER_UPLOAD_FROM", 5);
            getContext().startActivity(intent);
            dismiss();
            CountUtil.doClick(9, 2812);
        });

        contentView.findViewById(R.id.id_go_topic_tv).setOnClickListener(v -> {
            // If the class cannot be found or the start fails, the exception is caught, nothing is
            // started, the dialog stays open and no click is counted.
            try {
                // The topic square lives in another module, so it is resolved by class name
                Class<?> topicSquare = Class.forName("com.qualavel.duoduo.square.topic.ExpressionTopicSquareActivity");
                Intent intent = new Intent(getContext(), topicSquare);
                intent.putExtra("intent_topic_from", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                dismiss();
                CountUtil.doClick(9, 2813);
            } catch (Exception e){}
        });

        contentView.findViewById(R.id.id_close_iv).setOnClickListener(v -> dismiss());
    }

    private void setLayoutFullScreen() {
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context, which the dialog's
     * context may be.
     */
    public Intent getRouteIntent() {
        Intent intent = new Intent(getContext(), RouteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * anchorView may be null, in which case no token is copied and the window keeps its
         * default token.
         */
        public MakePrivateExpressionDialog create(View anchorView) {
            MakePrivateExpressionDialog dialog = new MakePrivateExpressionDialog(context);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Sub-window type placed above sub panels, attached to the anchor's window token
                lp.type = 1005;
                if (anchorView != null) {
                    lp.token = anchorView.getWindowToken();
                }
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.horizontalMargin = 0;
                lp.verticalMargin = 0;
                lp.gravity = Gravity.CENTER;
                window.setAttributes(lp);
                // The transparent background, together with the zero margins, leaves the inflated
                // layout as the only visible content.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            // Touches outside the dialog do not close it, so it is left through the close icon or
            // one of the two navigation buttons.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }

    /**
     * This is a shortcut for new Builder(context).create(anchorView), and the caller still has to
     * call show().
     */
    public static MakePrivateExpressionDialog newInstance(Context context, View anchorView) {
        return new MakePrivateExpressionDialog.Builder(context).create(anchorView);
    }
}
