/*
 * Asks the user which of two cloud services to turn on, expression and cloud input, and writes the
 * choice to settings. Confirm needs at least one box ticked and stores both choices. The cancel
 * button and any cancel of the dialog write the reset values through resetCloudService instead.
 * Each tick and each button press is also reported through CountUtil.
 */
package com.qualavel.client.pinyin.widiget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Settings;

import common.support.base.BaseDialog;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class CloudServiceGuideDialog extends BaseDialog {
    /**
     * The two boxes are read only at confirm time; their listeners report ticks but change no
     * setting.
     */
    private CheckBox expressionCheckbox;
    private CheckBox cloudInputCheckbox;
    private TextView cancelButton;
    private TextView confirmButton;

    public CloudServiceGuideDialog(Context context, View view) {
        super(context);
        init(context, view);
    }

    private void init(Context context, View anchor) {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            // Fixed 295 dp width, converted to pixels for the current screen.
            params.width = DisplayUtil.dp2px(295);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (anchor != null) {
                params.token = anchor.getWindowToken();
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            }
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_cloud_service_guide, null);
        setContentView(contentView);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        expressionCheckbox = contentView.findViewById(R.id.chkbox_expression);
        cloudInputCheckbox = contentView.findViewById(R.id.chkbox_cloud_input);
        expressionCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only ticking is reported, not unticking.
                if (isChecked) {
                    CountUtil.doClick(9, 3273);
                }
            }
        });
        cloudInputCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CountUtil.doClick(9, 3274);
                }
            }
        });
        cancelButton = contentView.findViewById(R.id.dialog_leftbtn);
        confirmButton = contentView.findViewById(R.id.dialog_rightbtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes the same reset values as a cancel, so pressing cancel and backing out end
                // in the same state.
                resetCloudService();
                CloudServiceGuideDialog.this.dismiss();
                CountUtil.doClick(9, 3276);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With neither box ticked, the dialog stays open and nothing is written.
                if (!expressionCheckbox.isChecked() && !cloudInputCheckbox.isChecked()) {
                    ToastUtils.showToast(getContext(), "请先选择需要开启的服务");
                    return;
                }

                Settings.setting("setting_expression", expressionCheckbox.isChecked());
                // Writes 1 when cloud input is chosen and 2 when it is not; the reset path also
                // writes 1.
                SPUtils.putInt(getContext(), "key_cloud_setting_scene_int", cloudInputCheckbox.isChecked() ? 1 : 2);
                CloudServiceGuideDialog.this.dismiss();
                // Report code: both ticked gives 0, expression only keeps 1, and cloud input only
                // gives 2.
                int content = 1;
                if (expressionCheckbox.isChecked() && cloudInputCheckbox.isChecked()) {
                    content = 0;
                } else if (!expressionCheckbox.isChecked()) {
                    content = cloudInputCheckbox.isChecked() ? 2 : 3;
                }
                Map<String, String> params = new HashMap<>();
                params.put("content", String.valueOf(content));
                CountUtil.doClick(9, 3275, params);
            }
        });
        // Runs on back press or another cancel, not on the plain dismiss calls from the buttons,
        // so the confirm path keeps the values it just wrote.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resetCloudService();
            }
        });
    }

    /**
     * Turns expression off and writes 1 to the scene key.
     */
    private void resetCloudService() {
        Settings.setting("setting_expression", false);
        SPUtils.putInt(getContext(), "key_cloud_setting_scene_int", 1);
    }
}
