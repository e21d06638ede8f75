package com.elvenor.advlib.trdparty.unionset.apply.background;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * 悬浮窗权限引导：点击提示打开本应用的悬浮窗权限设置。
 */
public class FloatPermissionDialogView extends AdBackgroundView {

    @Override
    protected int adType() {
        return 0;
    }

    @Override
    protected String message() {
        return "开启悬浮窗权限，及时收到提醒（点此去开启）";
    }

    @Override
    public void onCreate(final Activity activity) {
        super.onCreate(activity);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
                finish();
            }
        });
    }
}
