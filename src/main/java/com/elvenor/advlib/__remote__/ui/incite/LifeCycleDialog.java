package com.elvenor.advlib.__remote__.ui.incite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * 跟随页面生命周期的弹窗：页面已结束时不再显示，避免窗口泄漏
 */
public class LifeCycleDialog extends Dialog {

    public LifeCycleDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        Context context = getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        super.show();
    }
}
