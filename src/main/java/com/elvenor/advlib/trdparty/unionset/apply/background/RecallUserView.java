package com.elvenor.advlib.trdparty.unionset.apply.background;

import android.app.Activity;
import android.content.Intent;

import com.elvenor.advlib.trdparty.unionset.apply.BackgroundDialogActivityWrapper;

/**
 * 召回用户：打开本应用的启动页后关闭。
 */
public class RecallUserView extends EmptyView {

    public RecallUserView() {
        super(BackgroundDialogActivityWrapper.TYPE_RECALL_USER);
    }

    @Override
    public void onCreate(Activity activity) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch != null) {
            activity.startActivity(launch);
        }
        activity.finish();
    }
}
