/*
 * Decides when to show a one-time prompt over the keyboard's window that asks the user to turn on
 * the accessibility service, and builds that prompt. checkStatus resets the static per-day
 * counters. showAssistDialog runs on each tap of the expression icon and shows the dialog only on
 * the second counted tap. Dismissing the dialog with its checkbox ticked stores a flag that stops
 * it for good. The open button sends the user to the system accessibility settings and then to a
 * hint screen.
 */
package com.qualavel.client.pinyin.widiget.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.utils.InputPermissionUtils;

import common.support.base.BaseDialog;
import common.support.model.config.ParameterConfig;
import common.support.route.ARouterManager;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class AssistExpressionDialog extends BaseDialog {
    /**
     * Preference key for the permanent opt-out; once it is true, showAssistDialog returns false
     * before any other check.
     */
    private static final String KEY_ASSIST_EXPRESSION_DIALOG_SHOWN = "key_assit_expression_dialog_shown";

    /**
     * Counts the taps that reach the tap check; checkStatus resets it to 0 once a day has passed.
     */
    private static int clickExpressionCount = 0;  //从启动到本次类别点击表情图标次数

    /**
     * Cleared only by the daily reset in checkStatus.
     */
    private static boolean dialogHasShown = false; //本次启动是否已弹窗过

    /**
     * Returns true only when it shows the dialog. The opt-out and QQ checks return before the
     * counter, so those taps are not counted. Trace: the first counted tap finds 0, bumps it to 1
     * and returns false; the second finds 1 and goes on. If accessibility is already on, it
     * returns false with the count left at 1, so each later tap checks again.
     */
    public static boolean showAssistDialog(Context context, View anchor) { //是否弹窗过辅助功能开启弹窗
        boolean hasAssistDialogShown = SPUtils.getBoolean(context, KEY_ASSIST_EXPRESSION_DIALOG_SHOWN, false);
        if (dialogHasShown || hasAssistDialogShown) { //已经弹窗过
            dialogHasShown = true;
            return false;
        }

        ParameterConfig config = ConfigUtils.getConfig();
        if (context instanceof InputMethodService) {
            InputMethodService inputMethodService = (InputMethodService) context;
            // A null config counts as the new image interface being enabled, so the prompt is also
            // skipped in that case.
            if (InputServiceHelper.isNewEnhancedInputmethod(inputMethodService) && InputServiceHelper.isInQQChat(inputMethodService.getCurrentInputEditorInfo()) &&
                    (config == null || config.jddNewImageSendInterfaceQQEnable == 1)) {
                return false; //新版增强输入法在QQ聊天中且启用新发图接口时不弹窗
            }
        }

        if (clickExpressionCount != 1) { //只在第二次点开表情时弹窗
            clickExpressionCount++;
            return false;
        }

        if (InputPermissionUtils.isAccessibilitySettingsOn(context)) //已开启辅助功能，不弹窗
            return false;

        new AssistExpressionDialog(context, anchor).show();
        dialogHasShown = true;
        // Reports the show event; the close and open buttons report their own clicks.
        CountUtil.doShow(9, 2520);
        return true;
    }

    /**
     * Clears the counter and the session flag when the stored time is more than a day old or lies
     * ahead of now (clock moved back), and stores the current time. Because the stored default is
     * 1000 ms, the first run always looks expired, so it resets and saves the time. It skips
     * everything in the same QQ case that showAssistDialog skips.
     */
    public static void checkStatus(InputMethodService inputMethodService) {
        ParameterConfig config = ConfigUtils.getConfig();
        if (InputServiceHelper.isNewEnhancedInputmethod(inputMethodService) &&
                InputServiceHelper.isInQQChat(inputMethodService.getCurrentInputEditorInfo()) &&
                (config == null || config.jddNewImageSendInterfaceQQEnable == 1)) {
            return; //新版增强输入法在QQ聊天中且启用新发图接口时不处理
        }

        long lastOpenTime = (long) SPUtils.get(inputMethodService, "APP_OPEN_TIME", 1000L);
        long currentOpenTime = System.currentTimeMillis();
        // 24*60*60*1000 = 86,400,000 ms, which is one day.
        if (currentOpenTime < lastOpenTime || currentOpenTime - lastOpenTime > 24 * 60 * 60 * 1000L) { //两统计时间间隔超过一天，重置计数
            SPUtils.put(inputMethodService, "APP_OPEN_TIME", currentOpenTime);
            clickExpressionCount = 0;
            dialogHasShown = false;
        }
    }

    public AssistExpressionDialog(Context context, View anchor) {
        super(context);
        init(context, anchor);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        CheckBox checkBox = findViewById(R.id.check_status);
        if (checkBox != null && checkBox.isChecked()) {
            SPUtils.putBoolean(getContext(), KEY_ASSIST_EXPRESSION_DIALOG_SHOWN, true);
        }
    }

    private void init(Context context, View anchor) {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // With an anchor, the dialog borrows the anchor's window token and uses the
            // attached-dialog type. This lets it show from a service context such as the input
            // method, which has no activity token.
            if (anchor != null) {
                params.token = anchor.getWindowToken();
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            }
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(true);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_assist_expression, null);
        setContentView(contentView);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // dismiss has already saved the opt-out if the box was ticked; this step only
                // reports the box state as 1 or 0.
                CheckBox checkBox = contentView.findViewById(R.id.check_status);
                Map<String, String> params = new HashMap<>();
                params.put("content", checkBox.isChecked() ? "1" : "0");
                CountUtil.doClick(9, 2522, params);
            }
        });
        final ImageView imageView = contentView.findViewById(R.id.iv_guide);
        // Only a GIF result is shown; it plays twice and then stops. Any other drawable type
        // leaves the image view unchanged.
        Glide.with(imageView).load("http://images.example/f45697275d2cbd7584c7bd1237521ca0.gif")
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (resource instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) resource;
                            gifDrawable.setLoopCount(2);
                            imageView.setImageDrawable(resource);
                            gifDrawable.start();
                        }
                    }
                });
        contentView.findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // contentView serves as the view on which the delayed hint is posted.
                gotoSetAccessibility(context, contentView);
                CountUtil.doClick(9, 2521);
            }
        });
    }

    /**
     * Returns without opening anything when checkOpenPermission reports true.
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity. On versions
     * after M, the hint screen starts right away. On M and earlier, it is posted 500 ms later on
     * the anchor view, so it opens after the settings screen.
     */
    private void gotoSetAccessibility(final Context context, View anchor) {
        try {
            if (InputPermissionUtils.checkOpenPermission(context)) return;
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                ARouterManager.gotoAssistOpenHintActivity(context);
                return;
            }
            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ARouterManager.gotoAssistOpenHintActivity(context);
                }
            }, 500);
        } catch (Exception e) {

        }
    }
}
