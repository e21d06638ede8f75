/*
 * Shows a 295dp-wide dialog over a dimmed backdrop after a topic save. Its close view stores the
 * checkbox choice, logs a click, dismisses, writes several preference flags including the album
 * id, then starts another installed app's launcher activity and calls ActivityStack.finishAll. The
 * icon close view only dismisses. The static showAlbumGuide helper does not touch this dialog; it
 * opens AuthAlbumGuideDialog and logs a show event.
 */
package com.qualavel.duoduo.square.topic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.brinotia.jb.makeexpression.util.DensityUtil;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.dialog.AuthAlbumGuideDialog;

import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.utils.ActivityStack;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class TopicSaveSuccessDialog extends BaseDialog {


    /**
     * Static, so one value is shared by every instance; closeAndLaunchWeChat passes it on to be
     * stored under key_alubum_id.
     */
    private static int albumId;
    private CheckBox tipCheckBox;
    /**
     * Set to true when the user closes with the checkbox ticked; this class only writes it and
     * never reads it.
     */
    private final static String noShowKey = "NO_TopicSaveSuccessDialog";

    /**
     * Private, so instances can be created only inside this class; the view is built at once,
     * before any show().
     */
    private TopicSaveSuccessDialog(Context context) {
        super(context);
        initView(context);

    }

    /**
     * Shows the album guide and logs a show event, then always returns true.
     */
    public static boolean showAlbumGuide(Context context) {
        AuthAlbumGuideDialog.showGuide(context);
        CountUtil.doShow(9, 2892);
        return true;
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_topic_save_success, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        tipCheckBox = view.findViewById(R.id.topic_tip_check);
        View view1 = view.findViewById(R.id.id_close_view);
        view1.setOnClickListener(v -> {
            closeAndLaunchWeChat(context, v);
        });

        view.findViewById(R.id.id_close_iv).setOnClickListener(v -> dismiss());
    }

    /**
     * The checkbox is read before dismiss(), and the app switch runs last, after the preference
     * write and the click event.
     */
    private void closeAndLaunchWeChat(Context context, View v) {

        if (tipCheckBox.isChecked()) {
            SPUtils.putBoolean(context, noShowKey, true);
        }
        // The logged content is "0" when the box is ticked and "1" when it is not.
        Map<String, String> params = new HashMap<>();
        params.put("content", tipCheckBox.isChecked() ? "0" : "1");
        CountUtil.doClick(9, 2894, params);
        dismiss();
        openAlbumInWeChat(albumId);
    }

    @Override
    public void show() {
        // Window attributes are changed only after super.show(); any exception is swallowed, so a
        // styling failure never stops the dialog from showing.
        super.show();
        try {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // A color of 0 gives a fully transparent background behind the layout.
                window.setBackgroundDrawable(new ColorDrawable(0));
                // 295dp in pixels; for example, 885px at density 3.0.
                attributes.width = DensityUtil.dip2px(getContext(), 295.0F);
                attributes.dimAmount = 0.7F;
                window.setAttributes(attributes);
            }
        } catch (Exception e) {
        }
    }

    private void openAlbumInWeChat(int albumId) {
        // These preferences are written even when the target app turns out to be missing.
        SPUtils.putInt(BaseApp.getContext(), "key_alubum_id", albumId);
        SPUtils.putBoolean(BaseApp.getContext(), "key_show_album_kind", true);
        SPUtils.put(getContext(),"emotion_scroll_to_local",true);
        SPUtils.put(getContext(),"SHOW_EMPTY_EXPRESSION",true);
        // Null when no app with this package is installed; then nothing is launched and the
        // activity stack is left as it is.
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent != null) {
            // Builds a fresh MAIN/LAUNCHER intent aimed at the same component. NEW_TASK lets it
            // start from a context that is not an activity.
            Intent wxClose = new Intent("android.intent.action.MAIN");
            wxClose.addCategory("android.intent.category.LAUNCHER");
            wxClose.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = intent.getComponent();
            wxClose.setComponent(cn);
            getContext().startActivity(wxClose);
            // Reached only after the launch was requested.
            ActivityStack.getInstance().finishAll();
        }
    }
}
