/*
 * Builds a non-cancelable 305dp dialog that makes the user choose between complete and basic user
 * mode. Two UserModeGuideView options act as a radio pair, with complete preselected; clicking
 * either one selects it and clears the other. Confirm stores the selected mode through
 * UserModeUtils, while Refuse always stores basic mode and shows a toast. Both buttons report the
 * same click code, with content "1" or "0", and then dismiss. A show event is reported once init
 * finishes.
 */
package com.qualavel.client.pinyin.guide.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.guide.UserModeGuideView;

import common.support.base.BaseDialog;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.utils.UserModeUtils;

import java.util.HashMap;
import java.util.Map;

public class UserModeGuideDialog extends BaseDialog {

    /**
     * Kept as fields because each option's click listener updates both views, and confirm reads
     * their selection state.
     */
    private UserModeGuideView completeModeView;
    private UserModeGuideView basicModeView;
    private TextView confirmView;
    private TextView refuseView;

    public UserModeGuideDialog(Context context, View targetView) {
        super(context);
        init(context, targetView);

        // Reported at construction, even if show() is never called.
        CountUtil.doShow(1, 3314);
    }


    private void init(Context context, View targetView) {
        // Back presses and outside taps do not close the dialog, so it closes only through confirm
        // or refuse.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams p = window.getAttributes();
            int dp2px = DisplayUtil.dp2px(305);
            p.width = dp2px;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            if (targetView != null) {
                p.token = targetView.getWindowToken();
                p.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            }
            window.setAttributes(p);
            // Keeps the dialog from becoming the input method's target.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_user_mode_guide, null));

        // The layout must hold a UserModeGuideView with this id, or the cast or the calls that
        // follow fail.
        completeModeView = (UserModeGuideView) findViewById(R.id.view_complete_mode);
        completeModeView.setModeSelected(true);
        completeModeView.setTitle("同意上述条款，开启完整体验模式");
        completeModeView.setContent("为您提供高效的输入和表达体验，部分输入的拼音、文字、使用场景将会上传至云端，仅用于为您提供更精确的云词库和皮肤、表情、语弹等更丰富的功能。");
        // This listener uses basicModeView, which is assigned further down; that is safe because
        // clicks can only arrive after init has returned.
        completeModeView.setOnClickListener(v -> {
            completeModeView.setModeSelected(true);
            basicModeView.setModeSelected(false);

            CountUtil.doClick(1, 3315);
        });

        basicModeView = (UserModeGuideView) findViewById(R.id.view_basic_mode);
        basicModeView.setModeSelected(false);
        basicModeView.setTitle("拒绝上述条款，开启基础打字模式");
        basicModeView.setContent("不收集任何数据即可使用文字、符号基本打字服务，但会导致部分功能缺失，如：皮肤、表情、语音、翻译等。");
        basicModeView.setOnClickListener(v -> {
            completeModeView.setModeSelected(false);
            basicModeView.setModeSelected(true);

            CountUtil.doClick(1, 3316);
        });

        confirmView = findViewById(R.id.btn_confirm);
        confirmView.setOnClickListener(v -> {
            // If neither option is selected, a toast appears and the dialog stays open. If
            // complete is selected, it wins over basic.
            if (!completeModeView.isModeSelected() && !basicModeView.isModeSelected()) {
                ToastUtils.showToast(context, "请选择一种模式");
                return;
            }
            if (completeModeView.isModeSelected()) {
                UserModeUtils.setCompleteUserMode(context);
            } else {
                UserModeUtils.setBasicUserMode(context);
            }

            Map<String, String> par = new HashMap<>();
            // Content "1" marks the confirm path; refuse sends "0" under the same click code,
            // 3317.
            par.put("content", "1");
            CountUtil.doClick(1, 3317, par);

            dismiss();
        });

        refuseView = findViewById(R.id.btn_refuse);
        refuseView.setOnClickListener(v -> {
            // Refuse ignores the current selection and always stores basic mode.
            UserModeUtils.setBasicUserMode(context);
            ToastUtils.showToast(context, "已选择基础打字模式，如需使用表情、皮肤等功能请开启完全访问模式");

            Map<String, String> par = new HashMap<>();
            par.put("content", "0");
            CountUtil.doClick(1, 3317, par);

            dismiss();
        });
    }
}
