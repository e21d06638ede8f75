/*
 * Shows a dialog 280 wide, closable by tapping outside, with a contact line built from
 * ParameterConfig and a confirm button. Constructing it reports a display event through
 * UploadMonitorHelper. Tapping confirm dismisses it and reports a click.
 */
package com.brinotia.jb.makeexpression.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.monitor.UploadMonitorHelper;
import com.brinotia.jb.makeexpression.util.DensityUtil;

import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;

public class ExpressionMoreDialog extends Dialog {

    private TextView confirmButton;

    public ExpressionMoreDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public ExpressionMoreDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected ExpressionMoreDialog(@NonNull Context context, boolean cancelable,  @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_expression_more, null);

        setContentView(view);
        setCanceledOnTouchOutside(true);

        confirmButton = view.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(v -> {
            dismiss();
            UploadMonitorHelper.clickMoreExpression();
        });

        // Reported from init, so the display event is counted when the dialog is constructed, even
        // if show is never called.
        UploadMonitorHelper.showMoreExpression();

        TextView contact = view.findViewById(R.id.contact);

        // With no config, the contact view keeps its layout text. A null or empty account yields
        // （微信号：).
        ParameterConfig config = ConfigUtils.getConfig();
        if (config != null) {
            contact.setText("（微信号：" + (TextUtils.isEmpty(config.weChatAccount) ? "" : config.weChatAccount) + ")");
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // With no window, it returns before sizing and keeps the default width and background.
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.width = DensityUtil.dip2px(getContext(), 280f);
        window.setAttributes(lp);
    }
}
