package com.elvenor.advlib.__remote__.framework.Ch4omeFw.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * 不会因宿主 Activity 已结束而崩溃的对话框：宿主结束后不再显示，关闭时忽略窗口已移除的异常
 */
public class SafeDialog extends Dialog {

    public SafeDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        Context context = getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
